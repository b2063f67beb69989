/*
 * Binds each singer row: it stripes the row background by cursor position, clears the singer
 * picture, and tries to load a picture named by the "filename" column. When that load throws, it
 * shows a built-in picture chosen from the "singerclass" column instead. The column reads inside
 * bindView go through the cursor kept from the constructor, not the cursor argument, so they
 * depend on that cursor standing at the row being bound.
 */
package pelvera.vod.redmobile;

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
	 * Cursor kept from construction; every column read in bindView uses it instead of the
	 * argument.
	 */
	private Cursor _cursor;
	private String singerclass;
	public  SimpleSingerImageCursorAdapter(Context context, int layout, Cursor c, 
			String[] from, int[] to){
		super(context, layout, c, from, to);
		_cursor=c;
	}
	public void bindView(View view, Context context, Cursor cursor) {
		// Even positions (0, 2, 4...) get the row2 background and odd ones the other, which
		// alternates the row colours.
		if(cursor.getPosition()%2==0){
			view.findViewById(R.id.singeritembackground).setBackgroundResource(R.drawable.listsongitemview_background_row2);
		}else{
			view.findViewById(R.id.singeritembackground).setBackgroundResource(R.drawable.listsongitemview_background);
		}

		ImageView imageView = (ImageView)view.findViewById(R.id.imgsinger);
		// Clear first, so a reused row view shows no picture when this row has no file name.
		imageView.setImageDrawable(null);
		// A null or empty "filename" skips loading and leaves the picture blank.
		if(!_cursor.isNull(_cursor.getColumnIndex("filename")) && !_cursor.getString(_cursor.getColumnIndex("filename")).equals("")){
			String filename=_cursor.getString(_cursor.getColumnIndex("filename"));
			try{			
				filename="http://192.168.0.110:8080/singer/"+filename;
				FileInputStream fis = new FileInputStream(filename); 
				imageView.setImageBitmap(BitmapFactory.decodeStream(fis));
			}catch(Exception e){
				// Fall back to a generic image chosen by singer class
				if (! _cursor.isNull(_cursor.getColumnIndex("singerclass"))) {
					// Default picture for any non-null class. "Female" or "Band" overwrite it
					// below, and a null class leaves the view empty.
					imageView.setImageResource(R.drawable.anybody);
					singerclass=_cursor.getString(_cursor.getColumnIndex("singerclass"));
					if(singerclass.equals("Female")){
						imageView.setImageResource(R.drawable.singer_class_woman);
					}
					if(singerclass.equals("Band")){
						imageView.setImageResource(R.drawable.singer_class_zhuhe);
					}
				}
			}			
		}
		// Text columns are bound after the picture, from the from/to mapping given to the
		// constructor.
		super.bindView(view, context, cursor);
	}

private Bitmap getLocalBitmap(String url) { 
	Bitmap bitmap;
	try {
		FileInputStream fis = new FileInputStream(url);
		bitmap  = BitmapFactory.decodeStream(fis);
		return bitmap; 
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return null; 
	}
}

}
