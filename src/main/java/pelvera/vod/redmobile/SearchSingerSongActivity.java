/*
 * Lists one singer's songs from the song database in a ListView and lets the user narrow them by
 * typed keyword or by song word count, then select, insert or save a chosen song. onCreate reads
 * the singer name from the launching Intent, fills the list through showsinger and wires the
 * listeners. The text box routes to quiccksearchsong, and the six filter buttons route through
 * Btnclassfilter to showsingerwordcount; each of these sets a fresh adapter over the shared
 * singersongcursor. A row tap copies that row's columns into the sel fields, which the dialog
 * built by SelectSong reads when it sends or saves the song through the application object. The
 * volume keys page the list up and down.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchSingerSongActivity extends Activity {
	private ListView lvsingersong;
	private String singername;
	private TextView textView;
	private Cursor singersongcursor;
	private EditText editText;
	/**
	 * These sel fields are filled from the tapped row in the item-click listener and read by the
	 * dialog's click handler, so they describe the last tapped song.
	 */
	private String selsongname;
	private String selvideofilename;
	private SQLiteSongBase sqLiteSongBase;
	private String selsinger;
	private Integer selsongver; 	
	/**
	 * Dialog choices by index: 0 and 1 send the song, 2 saves it, and 3 matches no case in
	 * SelectSong and only closes the dialog, so reordering this array changes what each entry
	 * does.
	 */
	final CharSequence[] items = {"Select 点播", "Insert 插播","Save 收藏","Cancel 取消"};
	private int _id; 
	private Button btnfilter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsingersong);
		singername=this.getIntent().getStringExtra("singername");
		textView= (TextView) findViewById(R.id.top_singername);
	   	textView.setText("");
	   	textView.setText(singername);	   	
	   	lvsingersong = (ListView) findViewById(R.id.lvsingersong);
	   	showsinger(singername);
	   	InitBindFilterButton();
	   	
	   	// Any scroll state change hides the soft keyboard; editText is read when the callback
	   	// runs, after onCreate has assigned it further down.
	   	lvsingersong.setOnScrollListener(new AbsListView.OnScrollListener(){
	      	@Override        
	      	public void onScrollStateChanged(AbsListView view, int scrollState) {    
	      		//软键盘
	      		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	      		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);    
	      	}
  
	      	@Override
	      	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {    
	      	}    
	    });       	
	   	
	   	lvsingersong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The click position indexes straight into singersongcursor, which lines up with
				// the rows because every query method sets its adapter over the same cursor it
				// stores. The fields must be set before SelectSong, since the dialog reads them
				// rather than the cursor.
				singersongcursor.moveToPosition(position);
				_id=singersongcursor.getInt(0);
				selvideofilename=singersongcursor.getString(singersongcursor.getColumnIndex("videofile"));
				selsongname=singersongcursor.getString(singersongcursor.getColumnIndex("songname"));
				selsinger=singersongcursor.getString(singersongcursor.getColumnIndex("singer"));
				selsongver=singersongcursor.getInt(singersongcursor.getColumnIndex("songver"));
				SelectSong(singersongcursor.getString(singersongcursor.getColumnIndex("songname")));
			}
		});
	   	lvsingersong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		   @Override
		   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			   // 获取被选中 Item 的行号
			   SQLiteCursor sc =(SQLiteCursor) adapterView.getSelectedItem();
			   _id=sc.getInt(0);
		   }			
		   @Override
		   public void onNothingSelected(AdapterView<?> adapterView) {	
		   }
	   	});
	   	editText=(EditText) findViewById(R.id.edtkeystrsingersong);
	   	TextWatcher tw = new TextWatcher() {
	   		@Override
	   		public void afterTextChanged(Editable s) {
	   			// Empty text restores the singer's full list, and any other text reruns the
	   			// keyword filter on each edit.
	   			if (!editText.getText().toString().equals(""))
	   				quiccksearchsong(editText.getText().toString());
	   			else
	   				showsinger(singername);
	   		}
	   		@Override
	   		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	   		}
	   		@Override
	   		public void onTextChanged(CharSequence s, int start, int before, int count) {
	   		}
	   	};
	   	editText.addTextChangedListener(tw);	   		
	   	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
	   		@Override
	   		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	   			if (!editText.getText().toString().equals(""))
	   				quiccksearchsong(editText.getText().toString());
	   			else
	   				showsinger(singername);
	   			// Returning false leaves the editor action unconsumed, so the default IME handling
	   			// still runs.
	   			return false;
	   		}
	   	};   
	   	editText.setOnEditorActionListener(onEditorActionListener);
	}
	
	public void showsinger(String singername){
	   	lvsingersong = (ListView) findViewById(R.id.lvsingersong);
	   	// The database helper is created on first use, with the static AutoSelectSongDataBase call
	   	// made before the constructor.
	   	if (sqLiteSongBase==null){
	   		SQLiteSongBase.AutoSelectSongDataBase();
	   		sqLiteSongBase=new SQLiteSongBase(this);
	   	}
	   	// Each refresh closes the previous query's cursor before storing the new one.
	   	if (singersongcursor!=null) singersongcursor.close();
	   	singersongcursor= sqLiteSongBase.searchsingersong(singername);
	   	// Columns songname, langclass and songclass fill the three row views in that order.
	   	SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
	   			this,
	   			R.layout.listitemsong,
	   			singersongcursor,
	   			new String[] { "songname", "langclass", "songclass" },
	   			new int[] { R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass});		
	   	lvsingersong.setAdapter(simpleSongImageCursorAdapter);	   	
	}
	
	public void quiccksearchsong(String keyString){
		singersongcursor.close();
		// isChinese picks the query: text with digits, a space, most punctuation or any char from
		// '~' up, such as "a1" or a Chinese character, goes to searchsingersongbyhz, while plain
		// letters like "zjl" go to searchsingersongbypy. Both get the key lower-cased.
		if (isChinese(keyString))
		   	singersongcursor= sqLiteSongBase.searchsingersongbyhz(singername, keyString.toLowerCase());
		else
		   	singersongcursor= sqLiteSongBase.searchsingersongbypy(singername, keyString.toLowerCase());
	   	SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
	   			this,
	   			R.layout.listitemsong,
	   			singersongcursor,
	   			new String[] { "songname", "langclass", "songclass" },
	   			new int[] { R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass});		
	   	lvsingersong.setAdapter(simpleSongImageCursorAdapter);
	}
	
	public void InitBindFilterButton(){
		// Each of the six buttons gets its own Btnclassfilter instance; btnfilter is reused as a
		// scratch variable and ends up holding the last button.
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount0);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount1);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount2);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount3);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount4);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount5);
		btnfilter.setOnClickListener(new SearchSingerSongActivity.Btnclassfilter());	
	}	
	
	public void showsingerwordcount(Integer wordcount){
	   	lvsingersong = (ListView) findViewById(R.id.lvsingersong);
	   	if (sqLiteSongBase==null){
	   		SQLiteSongBase.AutoSelectSongDataBase();
	   		sqLiteSongBase=new SQLiteSongBase(this);
	   	}
	   	// Values outside 0..5 leave the previous cursor and rebuild the adapter on it. Case 5 uses
	   	// a separate query method. A replaced cursor is closed.
	   	Cursor previous=singersongcursor;
	   	switch (wordcount) {
		case 0:
		   	singersongcursor= sqLiteSongBase.searchsingersong(singername);
			break;
		case 1:
		   	singersongcursor= sqLiteSongBase.searchsingersongbywordcount(singername,1);
			break;
		case 2:
		   	singersongcursor= sqLiteSongBase.searchsingersongbywordcount(singername,2);
			break;
		case 3:
		   	singersongcursor= sqLiteSongBase.searchsingersongbywordcount(singername,3);
			break;
		case 4:
		   	singersongcursor= sqLiteSongBase.searchsingersongbywordcount(singername,4);			
			break;
		case 5:
		   	singersongcursor= sqLiteSongBase.searchsingersongbyMultwordcount(singername,5);
			break;
			
		default:
			break;
		}
	   	if (previous!=singersongcursor) previous.close();
	   	SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
	   			this,
	   			R.layout.listitemsong,
	   			singersongcursor,
	   			new String[] { "songname", "langclass", "songclass" },
	   			new int[] { R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass});		
	   	lvsingersong.setAdapter(simpleSongImageCursorAdapter);	   	
	}
	
	public void SelectSong(String songname){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Song Name: " + songname);
		// The item argument is the index into items, and tapping any entry closes the dialog.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
				switch (item) {
					case 0:
						// sendsong's second argument is 0 for Select and 1 for Insert, and its
						// boolean result picks the success or error toast.
						if (sysparapplication.sendsong(selvideofilename,0))
							Toast.makeText(getApplicationContext(), "Select: "+selsongname, Toast.LENGTH_SHORT).show();
						  else
							Toast.makeText(getApplicationContext(), "Error: "+selsongname, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						if (sysparapplication.sendsong(selvideofilename,1))
							Toast.makeText(getApplicationContext(), "Insert: "+selsongname, Toast.LENGTH_SHORT).show();
						  else
							Toast.makeText(getApplicationContext(), "Error: "+selsongname, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// Save always shows its toast; no result is checked here.
						sysparapplication.insertmysong(selsongname, selsinger, selvideofilename,selsongver);
						Toast.makeText(getApplicationContext(), "Save: "+selsongname, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		});
		builder.show();
	}	

	public void closeactivity(View source){
		Intent intent = new Intent();
		// Starts MainActivity by explicit class without finishing this activity.
		intent.setClass(SearchSingerSongActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	//事件函数  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		Boolean handled=true;
		// rangInteger is the visible row count minus two and serves as the paging step; for
		// example, rows 10 to 19 visible gives 19 - 10 - 1 = 8.
		Integer rangInteger=lvsingersong.getLastVisiblePosition()-lvsingersong.getFirstVisiblePosition()-1 ; 
		// Every key but Back is consumed while one or no row is visible or the list is no longer
		// than the page.
		if (keyCode != KeyEvent.KEYCODE_BACK && (rangInteger == -1 || lvsingersong.getCount() <= rangInteger)) return handled;
		switch (keyCode){  
		case KeyEvent.KEYCODE_VOLUME_UP :					
			// Near the top the step drops to 1: with the first visible row at 5 and a step of 8
			// the selection moves to 4, while from row 10 it jumps to 2.
			if (lvsingersong.getFirstVisiblePosition() < rangInteger) rangInteger=1;
			lvsingersong.setSelection(lvsingersong.getFirstVisiblePosition() - rangInteger);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN :
			// Down pages by the same step: with the first visible row at 10 and a step of 8, row
			// 18 is selected.
			rangInteger = lvsingersong.getFirstVisiblePosition() + rangInteger;
			lvsingersong.setSelection(rangInteger);
			break;
		case KeyEvent.KEYCODE_BACK:
			handled= super.onKeyDown(keyCode, event);
			break;
		// Other keys are reported as handled without reaching the superclass.
		default:
			break;
		}  
		return handled;
	}
	/**
	 * Returns true for a string that parses as an int, or that holds a char at or below '\0', at
	 * or above '~', or in codes 32 to 64 or 91 to 96. For example, "abc" gives false while "123"
	 * and "a b" give true, and an empty string gives false.
	 */
	public static Boolean isChinese(String name) { 
		Boolean flag = false;
		try{
			Integer.parseInt(name);		
			flag=true;
		}catch (Exception e){
			char[] tags = name.toCharArray();
			for (char a : tags){ 
				if (a<='\0' || a>='~') //中文
					{flag = true;break;}
				else if ((a >= 32 && a <= 64) || (a >=91 && a <= 96))
					{flag = true;break;}
			}
		}
	    return flag; 
	}	

	/**
	 * Shared click handler for the six word-count buttons: it hides the soft keyboard, vibrates,
	 * then maps the button id to a count from 0 to 5 for showsingerwordcount.
	 */
	class Btnclassfilter implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) { 
			//软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The pattern alternates off and on times in milliseconds, starting with a delay: wait
			// 1000, buzz 50, wait 1000, buzz 50, then 1000 more. The -1 plays it once without
			// repeating.
			long[] pattern = { 1000, 50, 1000, 50, 1000};
			vibrator.vibrate(pattern, -1);					
			switch (v.getId()) {
				case R.id.btnsingersongwourdcount0:
					showsingerwordcount(0);
					break;
				case R.id.btnsingersongwourdcount1:
					showsingerwordcount(1);
					break;
				case R.id.btnsingersongwourdcount2:
					showsingerwordcount(2);
					break;
				case R.id.btnsingersongwourdcount3:
					showsingerwordcount(3);
					break;
				case R.id.btnsingersongwourdcount4:
					showsingerwordcount(4);
					break;
				case R.id.btnsingersongwourdcount5:
					showsingerwordcount(5);
					break;
			}
		}
	}
	
}
