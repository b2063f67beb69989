/*
 * Shows one singer's songs, named by the launching Intent's "singername" extra, and lets the user
 * narrow the list by typed text or by a song-name word-count button. All query paths share one
 * cursor field: each replaces it and installs a fresh adapter over it, so the row-click handler
 * reads from whichever cursor is current. Tapping a row copies its columns into the sel* fields
 * and opens a dialog whose choices send the video file to the application object to play or
 * insert, or save it as a favourite. onCreate calls showsinger first, which creates the database
 * helper and the first cursor that the later paths rely on.
 */
package com.prinolix.kara;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
	private SQLiteSongBase sqLiteSongBase;
	private Cursor singersongcursor;
	private TextView textView;
	private EditText editText;
	private String singername;
	private Integer selsongver;
	private String selvideofilename;
	private String selsongname;
	private String selsinger;
	private int _id;
	private Button btnfilter;
	
	
	/**
	 * Dialog labels; the index of each is the item number the dialog listener switches on, and
	 * Cancel (3) has no case, so choosing it only dismisses the dialog.
	 */
	final CharSequence[] items = {
		    "Select 点播",//0
		    "Insert 插播",//1
		    "Save 收藏",//2
		    "Cancel 取消"//3
		    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsingersong);
		// A missing extra leaves singername null, and that null is passed to every query below.
		singername = getIntent().getStringExtra("singername");
		//绑定显示当前歌手
		textView = (TextView)findViewById(R.id.top_singername);
		textView.setText("");
		textView.setText(singername);
		lvsingersong = (ListView)findViewById(R.id.lvsingersong);		
		showsinger(singername);
		//绑定歌曲过滤按钮
		InitBindFilterButton();
		
		lvsingersong.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		        
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		lvsingersong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The list position equals the cursor row because the current adapter is built
				// over this same cursor.
				singersongcursor.moveToPosition(position);
				// Column 0 is read by index, not by name, so the query's first column must be the
				// row key.
				_id = singersongcursor.getInt(0);
				selvideofilename = singersongcursor.getString(singersongcursor.getColumnIndex("videofile"));
				selsongname = singersongcursor.getString(singersongcursor.getColumnIndex("songname"));
				selsinger = singersongcursor.getString(singersongcursor.getColumnIndex("singer"));
				selsongver = singersongcursor.getInt(singersongcursor.getColumnIndex("songver"));
				// The dialog title uses the song name, but the dialog actions use the sel* fields
				// set just above.
				SelectSong(singersongcursor.getString(singersongcursor.getColumnIndex("songname")));
				}
		 });	
		lvsingersong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With a cursor adapter, the selected item is the shared cursor moved to the
				// selected row.
				SQLiteCursor sc = (SQLiteCursor)parent.getSelectedItem();
				_id = sc.getInt(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		editText = (EditText)findViewById(R.id.edtkeystrsingersong);
		
		TextWatcher tw = new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit reruns the query, and clearing the box restores the singer's full
					// list instead of searching for an empty key.
					if (!editText.getText().toString().equals(""))
					{
						quiccksearchsong(editText.getText().toString());
					} else {
						showsinger(singername);
						
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			    
			    };
			    editText.addTextChangedListener(tw);
			    
				TextView.OnEditorActionListener onEditorActionListener = 
			    	    new TextView.OnEditorActionListener() {	    	

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (!editText.getText().toString().equals(""))
								{
									quiccksearchsong(editText.getText().toString());
								} else {
									showsinger(singername);									
								}
								 					    	
							// Returning false leaves the editor action unhandled, so the default
							// IME behaviour still runs.
							return false;
						}
					};
				editText.setOnEditorActionListener(onEditorActionListener);
	}
	//显示歌手
		@SuppressWarnings("deprecation")
		public void showsinger(String singername)
		{
			lvsingersong = (ListView)findViewById(R.id.lvsingersong);
			if (sqLiteSongBase == null)
			{
				// On first use only, the static database-selection call runs before the helper is
				// constructed.
				SQLiteSongBase.AutoSelectSongDataBase();
				sqLiteSongBase = new SQLiteSongBase(this);
			}			
			// The old cursor is closed before it is replaced; it is null on the first call from
			// onCreate.
			if (singersongcursor != null) singersongcursor.close();
			singersongcursor = sqLiteSongBase.searchsingersong(singername);
			SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this, 
					R.layout.listitemsong,
					singersongcursor, //数据库游标
				    new String[] {"songname","langclass","songclass"}, 	
					new int[] {R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass }); //控制一个视图的布局值
							
			lvsingersong.setAdapter(simpleSongImageCursorAdapter);
		}	

	public void quiccksearchsong(String keyString)
	{
		// Assumes showsinger already set the cursor and helper, since this closes the cursor
		// without a null check.
		singersongcursor.close();
		// The key is lowercased in both branches, and isChinese picks the hz or py query.
		if (isChinese(keyString))
		{
			singersongcursor = sqLiteSongBase.searchsingersongbyhz(singername,keyString.toLowerCase());			
		} else {
			singersongcursor = sqLiteSongBase.searchsingersongbypy(singername,keyString.toLowerCase());
		}		
		SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this, 
				R.layout.listitemsong,
				singersongcursor, //数据库游标
			    new String[] {"songname","langclass","songclass"}, 	
				new int[] {R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass }); //控制一个视图的布局值
		lvsingersong.setAdapter(simpleSongImageCursorAdapter);	
	}
	//显示歌手过滤按钮
	public void InitBindFilterButton()
	{
		// Each of the six buttons gets its own listener; btnfilter ends up holding only the last
		// button.
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount0); 
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount1); 
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount2); 
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount3); 
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount4); 
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btnsingersongwourdcount5); 
		btnfilter.setOnClickListener(new Btnclassfilter());
	}
	//歌手过滤响应按钮事件	
	class Btnclassfilter implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) 
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard so the filtered list is not covered.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			
			//震动
			 Vibrator vibrator= ( Vibrator) getSystemService(SearchSingerSongActivity.VIBRATOR_SERVICE);
			 // The pattern alternates off and on times: a 1000 ms wait, a 50 ms pulse, 1000 ms, a
			 // 50 ms pulse, then 1000 ms; -1 means it plays once.
			 vibrator.vibrate(new long[]{1000,50,1000,50,1000},-1);
			// Each button id maps to its word count, 0 to 5, as handled by showsingerwordcount.
			switch(v.getId())
			{		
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
	
	public void showsingerwordcount(Integer wordcount)
	{
		lvsingersong = (ListView)findViewById(R.id.lvsingersong);
		if (sqLiteSongBase == null)
		{
			SQLiteSongBase.AutoSelectSongDataBase();
			sqLiteSongBase = new SQLiteSongBase(this);
		}
		
		// 0 lists all songs, 1 to 4 filter by that exact count, and 5 uses the multi-count query.
		// Any other value keeps the previous cursor; a replaced one is closed. A null Integer
		// throws on unboxing.
		Cursor previous = singersongcursor;
		switch(wordcount)
		{		
			case 0:
				singersongcursor = sqLiteSongBase.searchsingersong(singername);
				break;
			case 1:
				singersongcursor = sqLiteSongBase.searchsingersongbywordcount(singername, 1);
				break;
			case 2:
				singersongcursor = sqLiteSongBase.searchsingersongbywordcount(singername, 2);
				break;
			case 3:
				singersongcursor = sqLiteSongBase.searchsingersongbywordcount(singername, 3);
				break;
			case 4:
				singersongcursor = sqLiteSongBase.searchsingersongbywordcount(singername, 4);
				break;
			case 5:
				singersongcursor = sqLiteSongBase.searchsingersongbyMultwordcount(singername,5);
				break;
		}
		// The old cursor is closed only after the new one is in place, so on an unmatched value
		// the unchanged cursor stays open.
		if (previous != singersongcursor) previous.close();
				 
		
		SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this, 
				R.layout.listitemsong,
				singersongcursor, //数据库游标
			    new String[] {"songname","langclass","songclass"}, 	
				new int[] {R.id.listitemsongname,R.id.listitemsongsinger,R.id.listitemsingerclass }); //控制一个视图的布局值
						
		lvsingersong.setAdapter(simpleSongImageCursorAdapter);
		
	}	
	
	//选择歌曲
	public void SelectSong(String songname)
	{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Song Name: " + songname);
	builder.setItems(items, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int item) {
			SysParApplication sysparapplication = (SysParApplication)getApplicationContext();
			switch(item)
			{
				case 0:
					// Mode 0 is used for Select and mode 1 for Insert; the toast reports
					// sendsong's boolean result.
					if (sysparapplication.sendsong(selvideofilename,0))
					{
					Toast.makeText(getApplicationContext(), "Select: " + selsongname, Toast.LENGTH_SHORT).show();
					} else
					{
					Toast.makeText(getApplicationContext(), "Error: " + selsongname, Toast.LENGTH_SHORT).show();	
					}
					
				break;
				case 1:
					if (sysparapplication.sendsong(selvideofilename,1))
					{
					Toast.makeText(getApplicationContext(), "Insert: " + selsongname, Toast.LENGTH_SHORT).show();	 
					}else
					{
					Toast.makeText(getApplicationContext(), "Error: " + selsongname, Toast.LENGTH_SHORT).show();	  
					}
				break;
				case 2:
					// Saves with no result check, so the Save toast always appears.
					sysparapplication.insertmysong(selsongname, selsinger, selvideofilename, selsongver);
					Toast.makeText(getApplicationContext(), "Save: " + selsongname, Toast.LENGTH_SHORT).show();	    						
				break;
			}	    		
	    	}
	});
	builder.show();		
	}

	
	//返回主界面
		public void closeactivity(View source)
		{
			// Starts MainActivity without finishing this activity, so this screen stays on the
			// back stack.
			Intent intent = new Intent();
	    	intent.setClass(this, MainActivity.class);
	    	startActivity(intent);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = true;
			// The step is the number of visible rows minus two: for first 10 and last 17 it is 6.
			Integer rangInteger =lvsingersong.getLastVisiblePosition()
			- lvsingersong.getFirstVisiblePosition() - 1;
			// With one visible row (-1) or too few items, any key but Back is consumed without
			// moving the list.
			if (keyCode != KeyEvent.KEYCODE_BACK && (rangInteger == -1 || lvsingersong.getCount() <= rangInteger)) {
				return flag;
			}
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Near the top the step drops to 1 so the selection does not go far below zero;
				// for example, first 3 gives setSelection(2), and first 10 gives setSelection(4).
				if (lvsingersong.getFirstVisiblePosition() < rangInteger) {
					rangInteger = 1;
				}

				lvsingersong.setSelection(lvsingersong.getFirstVisiblePosition()
						- rangInteger);

				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
			
				// Moves down by the full step, so for first 10 and step 6 the selection becomes
				// 16.
				lvsingersong.setSelection(lvsingersong.getFirstVisiblePosition()
						+ rangInteger);
				break;
			case KeyEvent.KEYCODE_BACK:
					
				// Only Back reaches the default handling, so the activity can still be closed.
				flag =  super.onKeyDown(keyCode, event);
			
				break;	
			default:
				// Every other key, such as volume with no scroll needed, is consumed and does
				// nothing.
				flag= true;
				break;
			}

			return flag;
		}
	
	/**
	 * Returns true when the whole string parses as an int, or when any character is outside 1 to
	 * 125 or lies in 32 to 64 or 91 to 96 (space, digits, punctuation, @, [ to `). Otherwise it
	 * returns false, so "abc" gives false (py search), while "a1" and "123" give true. An empty
	 * string gives false.
	 */
	public static Boolean isChinese(String name) {
		Boolean flag = false;
		try {
			Integer.parseInt(name);
			flag = true;
		} catch (Exception e) {
			char[] chars = name.toCharArray();
			for (char c : chars) {
				// Characters 126 and above, including all CJK characters, fall to the else branch
				// and set the flag.
				if (c > '\0' && c < 126) {

					if (((c >= 32) && (c <= 64)) || ((c >= 91) && (c <= 96))) {
						flag = true;
						break;
					}
				} else {
					flag = true;
					break;
				}

			}

		}

		return flag;
	}
	
}
