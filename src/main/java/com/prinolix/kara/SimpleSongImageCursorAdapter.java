/*
 * Binds song rows: alternates the background by position, maps the integer "songver" column to one
 * of six version icons, then lets the superclass fill the mapped text views. After that it
 * overwrites the singer text with a fixed label when the "singer" column is null or empty. The
 * label must be set after super.bindView, or the superclass binding would replace it.
 */
package com.prinolix.kara;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class SimpleSongImageCursorAdapter extends SimpleCursorAdapter {

    private Cursor _cursor;

    public SimpleSongImageCursorAdapter(Context context, int layout, Cursor c,
                                        String[] from, int[] to) {
        super(context, layout, c, from, to);
        _cursor = c;
    }

    @SuppressWarnings("NullArgumentToVariableArgMethod")
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        if ((cursor.getPosition() % 2) == 0) {
            // Even position: alternate row background
            view.findViewById(R.id.songitembackground).setBackgroundResource(R.drawable.listsongitemview_background_row2);
        } else
            // Odd position: default row background
            view.findViewById(R.id.songitembackground).setBackgroundResource(R.drawable.listsongitemview_background);

        // Read through the cursor kept from construction, not the bindView argument.
        Integer songver= _cursor.getInt(_cursor.getColumnIndex("songver"));

        ImageView prodImage =(ImageView) view.findViewById(R.id.songver);
        // Values 1 to 6 pick the matching icon; anything else, for example 0 or 7, falls to the
        // default, which shows the same icon as 1.
        switch (songver)  {
            case 1:
                prodImage.setImageResource(R.drawable.ver1);
                break;
            case 2:
                prodImage.setImageResource(R.drawable.ver2);
                break;
            case 3:
                prodImage.setImageResource(R.drawable.ver3);
                break;
            case 4:
                prodImage.setImageResource(R.drawable.ver4);
                break;
            case 5:
                prodImage.setImageResource(R.drawable.ver5);
                break;
            case 6:
                prodImage.setImageResource(R.drawable.ver6);
                break;
            default:
                prodImage.setImageResource(R.drawable.ver1);
                break;
        }
        // Runs before the singer check so the placeholder below is the last write to that text
        // view.
        super.bindView(view, context, cursor);
        String singernameString = cursor.getString(cursor.getColumnIndex("singer"));
        // Both null and empty names get the fixed label; any other name keeps the text the
        // superclass bound.
        if(singernameString==null || singernameString.equals("")) {
            TextView singernametxt = (TextView) view.findViewById(R.id.listitemsongsinger);
            singernametxt.setText("佚名");
        }
    }
}
