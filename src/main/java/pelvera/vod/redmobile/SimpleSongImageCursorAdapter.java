/*
 * Binds each song row. It stripes the background by position, picks a version icon from the
 * "songver" column, and then lets the superclass fill the mapped text columns. Afterwards it
 * writes a fixed placeholder into the singer label when the row has no singer. The version is read
 * through the constructor's cursor, but the singer is read through the bindView argument.
 */
package pelvera.vod.redmobile;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class SimpleSongImageCursorAdapter extends SimpleCursorAdapter {
	private Cursor _cursor;
	public  SimpleSongImageCursorAdapter(Context context, int layout, Cursor c, 
			String[] from, int[] to){
		super(context, layout, c, from, to);
		_cursor=c;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		if(cursor.getPosition()%2==0){
			view.findViewById(R.id.songitembackground).setBackgroundResource(R.drawable.listsongitemview_background_row2);
		}else{
			view.findViewById(R.id.songitembackground).setBackgroundResource(R.drawable.listsongitemview_background);
		}
		// Read through the cursor kept at construction, so it relies on that cursor sitting on the
		// row being bound.
		Integer songver=_cursor.getInt(_cursor.getColumnIndex("songver"));
		ImageView songverview = (ImageView) view.findViewById(R.id.songver);
		// Values 1 to 6 pick the matching icon. Anything else, for example 0 or 7, falls back to
		// the version 1 icon.
		switch(songver){
		case 1:songverview.setImageResource(R.drawable.ver1);break;
		case 2:songverview.setImageResource(R.drawable.ver2);break;
		case 3:songverview.setImageResource(R.drawable.ver3);break;
		case 4:songverview.setImageResource(R.drawable.ver4);break;
		case 5:songverview.setImageResource(R.drawable.ver5);break;
		case 6:songverview.setImageResource(R.drawable.ver6);break;
		default:songverview.setImageResource(R.drawable.ver1);break;
		}
		// Runs before the singer check, so the placeholder written below is the last write to that
		// label.
		super.bindView(view, context, cursor);
		String singernameString=cursor.getString(cursor.getColumnIndex("singer"));
		// Only a null or empty singer gets the placeholder. Any other value keeps the text the
		// superclass bound.
		if(singernameString==null||singernameString.equals("")){
			TextView listitemsongsinger=(TextView)view.findViewById(R.id.listitemsongsinger);
			listitemsongsinger.setText("佚名");
		}
	}
}
