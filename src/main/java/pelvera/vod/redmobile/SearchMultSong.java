/*
 * Lists every catalogue row whose title exactly equals the songname passed in the launching
 * Intent, ordered by hotclick. Tapping a row copies that row's number, singer, file and version
 * into fields, then opens a dialog. The dialog's handler reads those fields to send the song
 * through SysParApplication, queue it ahead, or save it. The cursor stays open for the whole
 * activity because the click handler reads rows from it.
 */
package pelvera.vod.redmobile;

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
	private Cursor songcursor;
	private String songname; //Search Songname
	private String selvideofilename;
	private String selsongnum;
	private String selsinger;
	private Integer selsongver;
	private int _id;
	private SQLiteSongBase sqLiteSongBase;
	private TextView textView;
	private ListView lvsingersong;
	final CharSequence[] popmenuitems = {"Select 点播","Insert 插播", "Save 收藏","Cancel 取消"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsingersong);
		// getStringExtra returns null when the extra is absent. The query then searches for the
		// text "null" and the list comes up empty.
		songname= this.getIntent().getStringExtra("songname"); 
		this.textView=((TextView) findViewById(R.id.top_singername));
		this.textView.setText(""); 
		this.textView.setText(songname);
		lvsingersong=((ListView) findViewById(R.id.lvsingersong));
		sqLiteSongBase=new SQLiteSongBase(SearchMultSong.this);
		songcursor=sqLiteSongBase.searchmultsong(songname);
		SimpleSongImageCursorAdapter adapter=new SimpleSongImageCursorAdapter(SearchMultSong.this,
				R.layout.listitemsong,songcursor,
				new String[]{"songname","singer","songclass"},
				new int[]{R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass});
		lvsingersong.setAdapter(adapter);
		lvsingersong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is used directly as the cursor row. Column 0 is _id because
				// the table declares it first and the query selects every column.
				songcursor.moveToPosition(position);
				_id=songcursor.getInt(0);
				selvideofilename=songcursor.getString(songcursor.getColumnIndex("videofile"));
				selsongnum=songcursor.getString(songcursor.getColumnIndex("SongNum"));
				selsinger=songcursor.getString(songcursor.getColumnIndex("singer"));
				selsongver=songcursor.getInt(songcursor.getColumnIndex("songver"));
				// The sel fields must be set before the dialog appears, since its handler reads
				// them only when an item is chosen.
				SelectSong(songcursor.getString(songcursor.getColumnIndex("songname")));
			}
		});
		lvsingersong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keyboard or trackball selection changes only _id. The sel fields and the dialog
				// react only to a click.
				SQLiteCursor sc=(SQLiteCursor) parent.getSelectedItem();
				_id=sc.getInt(0); 				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			} 
		});
	}
	public void SelectSong(String songname1){
		AlertDialog.Builder builder = new AlertDialog.Builder(SearchMultSong.this);
		builder.setTitle("SongName: "+songname1);
		builder.setItems(popmenuitems, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) { 	
		    	SysParApplication sysparapplication=(SysParApplication) getApplicationContext();
		    	// Item indexes follow popmenuitems. sendsong gets 0 for the Select entry and 1 for
		    	// Insert, Save stores the tapped version in my songs, and Cancel falls to default.
		    	switch(item){
		    	case 0:
			    	sysparapplication.sendsong(selsongnum,0);
			    	// The toast confirms the action by putting a prefix in front of the chosen
			    	// menu label.
			    	Toast.makeText(getApplicationContext(),"已"+ popmenuitems[item],Toast.LENGTH_SHORT).show();
		    		break;
		    	case 1:
		    		sysparapplication.sendsong(selsongnum,1);
			    	Toast.makeText(getApplicationContext(),"已"+ popmenuitems[item],Toast.LENGTH_SHORT).show();
		    		break;
		    	case 2:
		    		// This saves under songname, the searched title. Every row on this screen
		    		// matched that title exactly, so it equals the tapped row's name.
		    		sysparapplication.insertmysong(songname,selsinger,selvideofilename,selsongver);
			    	Toast.makeText(getApplicationContext(),"已"+ popmenuitems[item],Toast.LENGTH_SHORT).show();
		    		break;
		    	default:
		    		break;
		    	}
		    }
		});
     	builder.show();
	}
	public void closeactivity(View source){
		// Ends this screen. The View argument is not read.
		finish();
	}
	
}
