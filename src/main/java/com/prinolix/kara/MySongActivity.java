/*
 * Lists the songs saved in the local SQLiteMySongBase and lets a tapped song be requested,
 * inserted or removed. Each onResume rebuilds the list through refreshsong, which closes the old
 * cursor and binds a new one. A row click moves songCursor to the tapped position and copies the
 * row's video file and name into fields. The SelectSong dialog then sends these through
 * SysParApplication or deletes by them. The volume keys page through the list instead of changing
 * the volume.
 */
package com.prinolix.kara;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MySongActivity extends Activity {
	
	private SQLiteMySongBase sqLiteMySongBase;
	private Cursor songCursor;
	private WebView webview;
	private String selvideofilename,selsongname;
	private ListView lvmysong;
	private int _id;
	private String selsongnum;
	final CharSequence[] popmenuitems = { "Select 点播", "Insert 插播", "Delete 删除",
			"Cancel 取消" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mysong);
		lvmysong = (ListView) findViewById(R.id.lvmysong);
		sqLiteMySongBase = new SQLiteMySongBase(MySongActivity.this);

		lvmysong.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is built on this same cursor, so list position equals cursor
				// position; songCursor is set by refreshsong in onResume.
				songCursor.moveToPosition(position);
				// Column 0 is read as the row id.
				_id = songCursor.getInt(0);
				selvideofilename=songCursor.getString(songCursor.getColumnIndex("videofile"));
				selsongname = songCursor.getString(songCursor.getColumnIndex("songname"));
				SelectSong(songCursor.getString(songCursor.getColumnIndex("songname")));
				
			}
			
		});
		
		lvmysong.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The cast assumes the adapter returns its cursor, positioned on the selected row,
				// as the item.
				SQLiteCursor sc = (SQLiteCursor) parent.getSelectedItem();
				_id = sc.getInt(0);

			}

			@Override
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
		
		// Reloading here means songs saved while another tab was shown appear on return.
		refreshsong();
		
		super.onResume();
	}

	public void SelectSong(final String songname) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("SongName: "+songname);
		builder.setItems(popmenuitems,new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item) {
				 SysParApplication sysparapplication = ((SysParApplication) getApplicationContext()); 
				switch (item) {
				case 0://点播
					// sendsong's second argument selects the mode: 0 requests the song, 1 inserts
					// it; the toast reports its boolean result.
					if(sysparapplication.sendsong(selvideofilename,0)==true)
					{Toast.makeText(MySongActivity.this.getApplicationContext(),"Select: "+
							selsongname, Toast.LENGTH_SHORT).show();}
					else
					{Toast.makeText(MySongActivity.this.getApplicationContext(),"Error: "+
							selsongname, Toast.LENGTH_SHORT).show();}
					break;
				case 1://插播
					if(sysparapplication.sendsong(selvideofilename,1)==true)
					{Toast.makeText(MySongActivity.this.getApplicationContext(),"Insert: "+
						selsongname, Toast.LENGTH_SHORT).show();}
					else
					{Toast.makeText(MySongActivity.this.getApplicationContext(),"Error: "+selsongname
							, Toast.LENGTH_SHORT).show();}
					 break;
					case 2:// 从数据库删除
					 // Rows are deleted by video file name, then the list is reloaded to drop
					 // them.
					 sqLiteMySongBase.delsong(selvideofilename);
					 refreshsong();
					 break;
				default:
					break;
				} 
		
			}
		});
		builder.show();

	}
	
	//从数据库更新已点列表显示
	public void refreshsong() {
		
		// The old cursor is closed only when the new adapter is about to replace it, so the list
		// never reads a closed cursor.
		if (songCursor != null) songCursor.close();
		songCursor = sqLiteMySongBase.showallsong();		
		SimpleSongImageCursorAdapter songCursorAdapter = new SimpleSongImageCursorAdapter(MySongActivity.this,
				R.layout.listitemsong,songCursor,
				new String[] { "songname", "singer", "songclass" },
				new int[] {R.id.listitemsongname, R.id.listitemsongsinger,R.id.listitemsingerclass});
		lvmysong.setAdapter(songCursorAdapter);
		TextView textView = (TextView)findViewById(R.id.mysong_addsongtip);
		// The add-song tip is shown only when the saved-song count is zero.
		if(sqLiteMySongBase.totalsongcount()>0)
		textView.setVisibility(View.INVISIBLE);
		else
		textView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Integer rangInteger;
		// Only the volume keys page the list; every other key gets the default handling.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);
		
		// Page size is the visible rows minus one; e.g. first 10, last 17 gives 6, so page down
		// selects 16 and page up selects 4.
		rangInteger=lvmysong.getLastVisiblePosition()-lvmysong.getFirstVisiblePosition()-1;
		
		// Skipped when exactly one row is visible, since the page size would be -1.
		if(rangInteger!=-1&&(lvmysong.getCount()>rangInteger))
		{
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP://上翻页
				// Near the top (first visible below the page size), page up moves back by one row;
				// e.g. first 3 selects 2.
				if(lvmysong.getFirstVisiblePosition()<rangInteger)
					rangInteger=1;
				lvmysong.setSelection(lvmysong.getFirstVisiblePosition()-rangInteger);
				
			break;
			case KeyEvent.KEYCODE_VOLUME_DOWN://下翻页
				rangInteger=lvmysong.getFirstVisiblePosition()+rangInteger;
				lvmysong.setSelection(rangInteger);
				
			break;
			default:
			break;
			}
		}
		// The volume keys are reported as handled here.
		return true;
	}

}
