/*
 * Colours each song row of a SimpleAdapter list in stripes: the stock adapter binds the map fields
 * first, then even positions get the row2 background and odd ones the plain one.
 */
package com.prinolix.kara;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class MicSongSimpleAdapter extends SimpleAdapter {

    public MicSongSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background is set on every call because a recycled convertView keeps the background
        // of the row it showed last.
        View view = super.getView(position, convertView, parent);
        if ((position % 2) == 0) {
            // Even position: alternate row background
            view.findViewById(R.id.micsongitembackground).setBackgroundResource(R.drawable.listsongitemview_background_row2);
        } else
            // Odd position: default row background
            view.findViewById(R.id.micsongitembackground).setBackgroundResource(R.drawable.listsongitemview_background);
        return view;
    }
}
