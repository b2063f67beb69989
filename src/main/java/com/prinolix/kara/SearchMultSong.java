/*
 * Lists every version of one song name, passed in the songname extra, by way of searchmultsong,
 * and lets the user act on a tapped version. A tap copies that row's file name, song number,
 * singer and version into fields, then SelectSong shows a menu. Its choices send the song number
 * to the application object for playing or inserting, or save the song to the user's list.
 */
package com.prinolix.kara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchMultSong extends Activity {
	private ListView lvsingersong;
	private SQLiteSongBase sqLiteSongBase;
	private TextView textView;
	/**
	 * Stays open for the activity's lifetime; the click handler reads rows straight from it by
	 * list position.
	 */
	private Cursor songcursor;
	private int _id;	
	private String songname;
    private String selvideofilename;// 选中的视频文件名
    private String selsongnum;// 选中的歌号
    private String selsinger;
    private Integer selsongver;
    /**
     * Menu order matters: the index passed to the dialog listener picks the case in SelectSong,
     * and index 3 has no case, so Cancel only closes the dialog.
     */
    final CharSequence[] popmenuitems = {"Select 点播", "Insert 插播", "Save 收藏", "Cancel 取消"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsingersong);
		songname = getIntent().getStringExtra("songname");		
		textView = (TextView) findViewById(R.id.top_singername);
		textView.setText("");
		textView.setText(songname);
		lvsingersong = (ListView) findViewById(R.id.lvsingersong);
		sqLiteSongBase = new SQLiteSongBase(this);
		songcursor = sqLiteSongBase.searchmultsong(songname);

		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songcursor, new String[] {
						"songname","singer","songclass" },
				new int[] { R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass });

		lvsingersong.setAdapter(adapter);

		lvsingersong
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {			// 选中ListiView列表中某个歌曲		

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The shared cursor must be moved to the clicked position before any
						// getter, and the fields must be filled before SelectSong because the
						// dialog's listener reads them later, when an item is chosen.
						songcursor.moveToPosition(position);
						// Column 0 is _id, the first column of the songbase table.
						_id = songcursor.getInt(0);
						selvideofilename = songcursor.getString(songcursor
								.getColumnIndex("videofile"));
						selsongnum = songcursor.getString(songcursor
								.getColumnIndex("SongNum"));
						selsinger = songcursor.getString(songcursor.getColumnIndex("singer"));
						selsongver = songcursor.getInt(songcursor.getColumnIndex("songver"));
						SelectSong(songcursor.getString(songcursor
								.getColumnIndex("songname")));
					
					}

				});
		lvsingersong
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 当选中某个歌曲时，记录该歌曲的_id
																				

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Keyboard or trackball selection only records _id; the cast holds only if
						// the adapter's items are SQLiteCursor rows.
						SQLiteCursor sc = (SQLiteCursor) parent
								.getSelectedItem();
						_id = sc.getInt(0);	
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}	
	public void SelectSong(String songname) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("SongName: " + songname);
		builder.setItems(popmenuitems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
	                SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
	                switch (item) {
	                    case 0:
	                        // The second argument is the only difference between Select and
	                        // Insert: 0 for the former, 1 for the latter.
	                        sysparapplication.sendsong(selsongnum, 0);
	                        Toast.makeText(getApplicationContext(), "已" + popmenuitems[item], Toast.LENGTH_SHORT).show();
	                        break;
	                    case 1:
	                        sysparapplication.sendsong(selsongnum, 1);
	                        Toast.makeText(getApplicationContext(), "已" + popmenuitems[item], Toast.LENGTH_SHORT).show();
	                        break;
	                    case 2:
	                        // songname here is the SelectSong parameter, the clicked row's name,
	                        // which shadows the field holding the extra.
	                        sysparapplication.insertmysong(songname, selsinger, selvideofilename, selsongver);
	                        Toast.makeText(getApplicationContext(), "已" + popmenuitems[item], Toast.LENGTH_SHORT).show();
	                        break;
	                }
	            }
	        });
	        builder.show();
	}
	
	
	public void closeactivity(View source) {
		finish();
	}
	

}
