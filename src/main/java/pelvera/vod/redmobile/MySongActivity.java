/*
 * Lists the songs stored in the local SQLiteMySongBase and lets the user request, insert or delete
 * one. onResume reloads through refreshsong. It closes the previous cursor, queries all songs,
 * binds a SimpleSongImageCursorAdapter and shows the empty-list tip by song count. Tapping a row
 * moves the shared songCursor to that position and copies the row's id, video file and name into
 * fields for the SelectSong dialog. Request and insert go to the application's sendsong; delete
 * removes the song and reloads. Volume keys page through the list.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MySongActivity extends Activity {
	private ListView lvmysong;
	private int _id;
	private String selvideofilename;
	private String selsongnum;
	private String selsongname;

	private WebView webview;  
	private SQLiteMySongBase sqLiteMySongBase;
	/**
	 * Owned here and replaced only in refreshsong; the tap handler indexes it by list position, so
	 * it must be the cursor the current adapter shows.
	 */
	private Cursor songCursor;
	
	final CharSequence[] popmenuitems = {"Select 点播", "Insert 插播", "Delete 删除", "Cancel 取消"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mysong);
		this.lvmysong = (ListView)this.findViewById(R.id.lvmysong);
		// Created before the first onResume, which calls refreshsong and needs it.
		sqLiteMySongBase    = new SQLiteMySongBase(this);
		
		lvmysong.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				songCursor.moveToPosition(position);
				_id = songCursor.getInt(0);
				selvideofilename = songCursor.getString(songCursor.getColumnIndex("videofile"));
				selsongname = songCursor.getString(songCursor.getColumnIndex("songname"));
				SelectSong(songCursor.getString(songCursor.getColumnIndex("songname")));
				
			}
			
		});
		lvmysong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// With a cursor adapter the selected item is the cursor moved to that row, so
				// getInt(0) reads that row's first column.
				SQLiteCursor sc = (SQLiteCursor)parent.getSelectedItem();
				_id = sc.getInt(0);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	@Override 
	protected void onStart() { 
			super.onStart();
	}
	@Override 
	protected void onResume() { 
			// Reloads each time the screen returns to the foreground.
			refreshsong();
			super.onResume();
	}
	
	
	public void SelectSong(String songname){
		AlertDialog.Builder builder = new AlertDialog.Builder(MySongActivity.this);
		builder.setTitle("SongName: "+songname);
		
		builder.setItems(popmenuitems, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int item) {
	 		    
	    	    SysParApplication sysparapplication= (SysParApplication)MySongActivity.this.getApplicationContext();
	    	    switch(item)
	    	    {
	    	    case 0: //Send
				// sendsong's second argument is 0 here and 1 for Insert; its boolean result picks
				// the toast.
				if (sysparapplication.sendsong(selvideofilename, 0)){
	    	    Toast.makeText(MySongActivity.this.getApplicationContext(), "Select: "+selsongname, Toast.LENGTH_SHORT).show();
	    	    }else{
	    	    	Toast.makeText(MySongActivity.this.getApplicationContext(), "Error: "+selsongname, Toast.LENGTH_SHORT).show(); 
					}
	    	    break;
	    	    case 1: 	
    			if (sysparapplication.sendsong(selvideofilename, 1)){
        	    Toast.makeText(MySongActivity.this.getApplicationContext(), "Insert: "+selsongname, Toast.LENGTH_SHORT).show();
        	    }else{
        	    	Toast.makeText(MySongActivity.this.getApplicationContext(), "Error: "+selsongname, Toast.LENGTH_SHORT).show(); 
    				}
	    	    break;	
	    	    case 2: 
		    		sqLiteMySongBase.delsong(selvideofilename);
		    	    // Reloading also replaces the cursor, so later taps map to the rows that
		    	    // remain.
		    	    refreshsong();
		    	    break;	
			
	    	    default:
	    	    	break;
	    	    }
	 		    
	 	    }
	 	});
		builder.show();
		
	}
	
	
	
	public void refreshsong(){
		// Closes the old cursor before querying a new one, so each refresh leaves only one open.
		if (songCursor != null) songCursor.close();
		songCursor = sqLiteMySongBase.showallsong();
		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(this,
				R.layout.listitemsong, songCursor, 
				new String[]{"songname","singer","songclass"} ,
				new int[]{R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass});
		lvmysong.setAdapter(adapter);

		TextView textView = (TextView)findViewById(R.id.mysong_addsongtip);
		// The add-song tip shows only when the table has no songs.
		if(sqLiteMySongBase.totalsongcount() > 0){
			textView.setVisibility(View.INVISIBLE);
		}else{
			textView.setVisibility(View.VISIBLE);
		}
		
	}
	
	// Volume keys page the song list up and down
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);
		// The step is the visible row count minus two: with first 10 and last 17 it is 6, so Up
		// selects 4 and Down selects 16. A single visible row gives -1, and nothing moves.
		Integer rangInteger = lvmysong.getLastVisiblePosition() - lvmysong.getFirstVisiblePosition()-1;
		if (rangInteger != -1 && lvmysong.getCount() > rangInteger){
			switch (keyCode){
				case KeyEvent.KEYCODE_VOLUME_UP:
					// Near the top, when fewer rows than a step lie above, Up moves one row
					// instead: first 3 with step 6 selects 2.
					if (lvmysong.getFirstVisiblePosition() < rangInteger) {
						rangInteger = 1;
						}
					lvmysong.setSelection(lvmysong.getFirstVisiblePosition()-rangInteger);
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					rangInteger = lvmysong.getFirstVisiblePosition()+rangInteger;
					lvmysong.setSelection(rangInteger);
					
					break;
				}		
			}
			// The volume keys are marked handled here, so they never change the system volume;
			// other keys got the default handling above.
			return true;
	}	
    
}
