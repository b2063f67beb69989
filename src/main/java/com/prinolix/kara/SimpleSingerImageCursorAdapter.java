/*
 * Binds singer rows from a cursor into list item views. It alternates the row background by cursor
 * position, then tries to load the singer's picture named by the "filename" column. If loading
 * throws, it falls back to a drawable chosen by the "singerclass" column. The superclass binding
 * runs last to fill the remaining mapped columns.
 */
package com.prinolix.kara;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class SimpleSingerImageCursorAdapter extends SimpleCursorAdapter {

    /**
     * The cursor given at construction; the image step reads its columns, while the background
     * step uses the cursor passed to bindView.
     */
    private Cursor _cursor;
    private String singerclass;


    public SimpleSingerImageCursorAdapter(Context context, int layout, Cursor c,
                                          String[] from, int[] to) {
        super(context, layout, c, from, to);
        _cursor = c;
    }

    @SuppressWarnings("NullArgumentToVariableArgMethod")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Position 0 gets row2, 1 the default, 2 row2 again, and so on; both branches set a
        // resource, so a recycled view never keeps the previous row's background.
        if ((cursor.getPosition() % 2) == 0) {
            // Even position: alternate row background
            view.findViewById(R.id.singeritembackground).setBackgroundResource(R.drawable.listsongitemview_background_row2);
        } else
            // Odd position: default row background
            view.findViewById(R.id.singeritembackground).setBackgroundResource(R.drawable.listsongitemview_background);

        ImageView prodImage =(ImageView) view.findViewById(R.id.imgsinger);
        // Cleared first so that a row with no filename, or with no fallback class, shows no
        // picture instead of the one a recycled view last held.
        prodImage.setImageDrawable(null);
        // The isNull test comes first, so equals is never called on a missing value; a null or
        // empty name skips the image step entirely.
        if(!_cursor.isNull(_cursor.getColumnIndex("filename")) && !_cursor.getString(_cursor.getColumnIndex("filename")).equals(""))
        {
            String fileName= _cursor.getString(_cursor.getColumnIndex("filename"));

            try {
                fileName = "http://192.168.0.110:8080/singer/" + fileName;
                FileInputStream fis = new FileInputStream(fileName);
                prodImage.setImageBitmap(BitmapFactory.decodeStream(fis));
            }
            catch (Exception e)
            {
                // Any exception from opening or decoding lands here; a null singerclass leaves the
                // image cleared, otherwise "anybody" is the default and is replaced only on an
                // exact, case-sensitive "Female" or "Band".
                if (!_cursor.isNull(_cursor.getColumnIndex("singerclass"))) {
                    prodImage.setImageResource(R.drawable.anybody);
                    singerclass = _cursor.getString(_cursor.getColumnIndex("singerclass"));
                    if (singerclass.equals("Female")) {
                        prodImage.setImageResource(R.drawable.singer_class_woman);
                    }
                    if (singerclass.equals("Band"))
                     {
                        prodImage.setImageResource(R.drawable.singer_class_zhuhe);
                    }
                }
            }
        }

        super.bindView(view, context, cursor);
    }
    /**
     * Opens the path as a local file and decodes it; a FileNotFoundException yields null instead
     * of propagating.
     */
    private Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
