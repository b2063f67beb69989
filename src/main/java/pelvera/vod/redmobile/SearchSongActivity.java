/*
 * Shows a searchable song list from SQLiteSongBase and lets the user select, insert or save a
 * chosen song through the SysParApplication instance. Each search path (typing, the editor action,
 * the search button, the class and language filter buttons, and the reload in onResume) closes
 * songCursor, runs a new query and sets a newly built adapter on lvsong, so songCursor stays the
 * cursor behind the list. Tapping a row copies its columns into the sel* fields first. SelectSong
 * then opens a dialog whose handlers read those fields. Volume keys page through the list.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchSongActivity extends Activity {
	private Button button, btnfilter;
	private ListView lvsong;
	private SQLiteSongBase sqLiteSongBase;
	private Cursor songCursor;
	private int _id;
	private SimpleSongImageCursorAdapter simpleSongImageCursorAdapter;
	private EditText editText;
	private InputMethodManager imm;
	/**
	 * Hold the last tapped row's file, name, singer and version, copied from songCursor in
	 * onItemClick; the dialog handlers read them later, so they must be filled before SelectSong
	 * runs.
	 */
	private String selvideofilename, selsongname, selsinger;
	private Integer selsongver;
	/**
	 * Labels for the single-version menu; each entry's index is the item number dliselsong
	 * switches on, so reordering entries changes which action runs.
	 */
	final CharSequence items[] = { "Select 点播", "Insert 插播", "Save 收藏",
			"Cancel 取消" };
	/**
	 * Labels for the multi-version menu, read by the listener in SelectSong: 0 select, 1 insert, 2
	 * opens SearchMultSong, 3 saves, and 4 has no case so it only dismisses.
	 */
	final CharSequence items2[] = { "Select 点播", "Insert 插播", "Multiversion 多版本",
			"Save 收藏", "Cancel 取消" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsong);
		lvsong = (ListView) findViewById(R.id.lvsong);
		lvsong.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll hides the keyboard; fling and idle states leave it
				// as it is.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The database helper lives for the whole activity and is replaced only in onResume after
		// a database update.
		sqLiteSongBase = new SQLiteSongBase(this);
		// The first list is the showtopsong result; this cursor stays open until a search replaces
		// it.
		songCursor = sqLiteSongBase.showtopsong();

		// 绑定数据
		SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(simpleSongImageCursorAdapter);
		lvsong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
				// position indexes songCursor directly because the adapter on lvsong was built
				// from this same cursor, so every search must swap both together.
				songCursor.moveToPosition(position);
				// Column 0 of the query is taken as the row id.
				_id = songCursor.getInt(0);
				selvideofilename = songCursor.getString(songCursor
						.getColumnIndex("videofile"));
				selsongname = songCursor.getString(songCursor
						.getColumnIndex("songname"));
				selsinger = songCursor.getString(songCursor
						.getColumnIndex("singer"));
				selsongver = songCursor.getInt(songCursor
						.getColumnIndex("songver"));
				SelectSong(selsongname);
				// Clearing the box fires afterTextChanged, which skips empty text, so the list
				// keeps its current results.
				editText.setText("");
			}
		});

		lvsong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keyboard or trackball selection returns the cursor itself as the item; only the
				// id is taken, so the sel* fields keep the last tapped row.
				SQLiteCursor sc = (SQLiteCursor) parent.getSelectedItem();
				_id = sc.getInt(0);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
			}

		});
		// editText is assigned after the listeners above that use it, which is fine because they
		// only run on later user events.
		editText = (EditText) findViewById(R.id.edtkeystrsong);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		TextWatcher tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty change runs a quick search, one per keystroke; empty text is
				// skipped so clearing the box leaves the list unchanged.
				if (!editText.getText().toString().equals(""))
					quiccksearchsong(editText.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		};
		editText.addTextChangedListener(tw);
		TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor also carry out its default handling of the
				// action.
				searchsong();
				return false;
			}
		};
		editText.setOnEditorActionListener(searchActionListener);
		// Filter buttons are bound after setContentView, since their lookups need the inflated
		// layout.
		InitBindFilterButton();
	}

	public void clickstartsearchsong(View source) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS
		// hides it only when the user did not open it explicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void SelectSong(String songname) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Song Name:  " + songname);
		// songismultver picks the menu, and with it which listener maps the tapped index to an
		// action.
		if(sqLiteSongBase.songismultver(songname))
		{
		builder.setItems(items2, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
				switch (item) {
				case 0:
					// The tapped index, 0 or 1, is passed as sendsong's second argument, so select
					// and insert differ only by that value; a false return shows an error toast.
					if (sysparapplication.sendsong(selvideofilename, item))
						Toast.makeText(getApplicationContext(),
								"Select:" + selsongname, Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(getApplicationContext(),
								"Error: " + selsongname, Toast.LENGTH_SHORT)
								.show();
					break;
				case 1:
					if (sysparapplication.sendsong(selvideofilename, item))
						Toast.makeText(getApplicationContext(),
								"Insert: " + selsongname, Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(getApplicationContext(),
								"Error:  " + selsongname, Toast.LENGTH_SHORT)
								.show();
					break;
				case 2:
					Intent intent = new Intent();
					// SearchMultSong receives the chosen song name under the key "songname".
					intent.putExtra("songname",selsongname);
					intent.setClass(SearchSongActivity.this, SearchMultSong.class);
					startActivity(intent);
					break;					
				case 3:
					// Saves the current sel* values; no result is checked here, so the toast shows
					// either way.
					sysparapplication.insertmysong(selsongname, selsinger,
					selvideofilename,selsongver);	
					Toast.makeText(getApplicationContext(),
							"Save: " + selsongname + selsinger,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		}
		else
		{
			// dliselsong handles the four-item menu; its cases 0 to 2 match the order of items.
			builder.setItems(items, new dliselsong());
		}
		builder.show();
	}

	public static boolean checkNetworkConnection(Context context) {
		// connect manager
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WIFI manager
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// mobile network
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True when either Wi-Fi or mobile reports available; isAvailable tells whether a
		// connection could be made, not that one is up.
		return (wifi.isAvailable() || mobile.isAvailable());

	}

	public void quiccksearchsong(String keyString) {
		// The branch picks the query from isChinese. The key is lowercased for both. The list's
		// previous cursor is closed first.
		songCursor.close();
		if(isChinese(keyString))
			songCursor = sqLiteSongBase.quicksearchcnsong(keyString
				.toLowerCase());
		else
			songCursor = sqLiteSongBase.quicksearchsong(keyString
					.toLowerCase());

		// A new adapter per query binds the list to the new cursor so the closed one is no longer
		// behind lvsong.
		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);
	}

	public void searchsong() {
		Vibrator vibrator = (Vibrator) this
				.getSystemService(VIBRATOR_SERVICE);
		// With repeat index -1 the pattern plays once: 1000 ms off, 50 ms on, 1000 ms off, 50 ms
		// on, 1000 ms off, giving two short pulses over about 2.1 seconds.
		long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1);
		editText.clearFocus();
		String keystr = new String();
		keystr = editText.getText().toString();
		// The previous query's cursor is released before reassignment; the old adapter still
		// points at it until setAdapter below.
		songCursor.close();
		songCursor = sqLiteSongBase.searchsong(keystr);

		simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this,
				R.layout.listitemsong, songCursor, new String[] { "songname",
						"singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(simpleSongImageCursorAdapter);

		// The imm field is looked up on first use and reused after that.
		if (imm == null)
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘
		// The toast puts the row count between two string resources, e.g. 42 rows gives
		// tip_totalcount, then "42", then tip_shou.
		Toast.makeText(getApplicationContext(),
				this.getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ this.getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void InitBindFilterButton() {
		btnfilter = (Button) findViewById(R.id.filter_class_liuxing);
		// Class buttons get Btnclassfilter and language buttons Btnlangfilter; the Malay, Thai and
		// Myanmar buttons carry filter_class ids yet are wired as language filters, and
		// Btnlangfilter has cases for those ids.
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_malay);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_duichang);
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_thai);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_zhufu);
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_myanmar);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_erge);
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_hi);
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.filter_class_movice);
		btnfilter.setOnClickListener(new Btnclassfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_china);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_english);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_japen);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_korean);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_mingnan);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_yueyu);
		btnfilter.setOnClickListener(new Btnlangfilter());
		btnfilter = (Button) findViewById(R.id.btn_filter_lang_vietnam);
		btnfilter.setOnClickListener(new Btnlangfilter());
		// btnfilter now holds the Vietnamese button, so only that button gets the long-press
		// handler.
		btnfilter.setOnLongClickListener(new Btnsetsyspar());
	}

	public void Searchsongclass(String songclass) {
		editText.clearFocus();
		songCursor.close();
		// With text in the box the class filter narrows the keyword search; with an empty box it
		// lists every song of that class.
		if (!editText.getText().toString().equals("")) {
			String keystr = new String();
			keystr = editText.getText().toString();
			songCursor = sqLiteSongBase.searchsongclass(keystr, songclass);
		} else
			songCursor = sqLiteSongBase.searchallclasssong(songclass);
		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);
		Toast.makeText(getApplicationContext(),
				this.getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ this.getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	public void Searchsonglang(String songlang) {
		editText.clearFocus();
		songCursor.close();
		// Same rule as Searchsongclass, applied to language: keyword plus language, or the whole
		// language when the box is empty.
		if (!editText.getText().toString().equals("")) {
			String keystr = new String();
			keystr = editText.getText().toString();
			songCursor = sqLiteSongBase.searchsonglang(keystr, songlang);
		} else
			songCursor = sqLiteSongBase.searchalllangsong(songlang);
		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);
		Toast.makeText(getApplicationContext(),
				this.getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ this.getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	public void showmicsong(View source) {
		Intent intent = new Intent();
		intent.setClass(this, MicSong.class);
		startActivity(intent);
	}

	public void clicksearchsong(View source) {
		editText.clearFocus();
		String keystr = new String();
		keystr = editText.getText().toString();
		songCursor.close();
		songCursor = sqLiteSongBase.searchsong(keystr);
		simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this,
				R.layout.listitemsong, songCursor, new String[] { "songname",
						"singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(simpleSongImageCursorAdapter);
		Toast.makeText(getApplicationContext(),
				this.getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ this.getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(getApplicationContext(),
				this.getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ this.getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Returns true, choosing the Chinese query, when the whole string parses as an int, or when
	 * any character lies outside 1 to '}', or falls in ' '..'@' (space, digits, punctuation) or
	 * '['..'`'. Examples: "123" is true via parseInt, "Love" is false, "love me" is true because
	 * of the space, "abc1" is true because '1' lies in ' '..'@'. An empty string gives false.
	 */
	public static Boolean isChinese(String name) {
		Boolean flag = false;
		try {
			Integer.parseInt(name);
			return true;
		} catch (Exception e) {
			char[] cs = name.toCharArray();
			for (char c : cs) {
				if (!(c > 0 && c < '~')) {
					return true;
				} else if ((c >= ' ' && c <= '@') || (c >= '[' && c <= '`'))
					return true;
			}
		}

		return flag;
	}

	/**
	 * Maps the clicked button's id to its class-name string resource, vibrates, then runs
	 * Searchsongclass with that name.
	 */
	class Btnclassfilter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String keystrString = new String();
			switch (v.getId()) {
			case R.id.filter_class_liuxing:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_liuxing);
				break;

			case R.id.filter_class_movice:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_movice);
				break;
			case R.id.filter_class_hi:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_hi);
				break;
			case R.id.filter_class_zhufu:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_zhufu);
				break;
			case R.id.filter_class_erge:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_erge);
				break;
			case R.id.filter_class_duichang:
				keystrString = SearchSongActivity.this
				.getString(R.string.field_class_duichang);
				break;
			}
			Vibrator vibrator = (Vibrator) SearchSongActivity.this
					.getSystemService(VIBRATOR_SERVICE);
			long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);
			SearchSongActivity.this.Searchsongclass(keystrString);

		}

	}

	/**
	 * Like Btnclassfilter but for language; the Myanmar, Thai and Malay cases read field_class_*
	 * resources yet still go to Searchsonglang.
	 */
	class Btnlangfilter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String keystrString = new String();
			switch (v.getId()) {
			case R.id.btn_filter_lang_china:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_chain);
				break;
			case R.id.btn_filter_lang_english:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_english);
				break;
			case R.id.btn_filter_lang_japen:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_japen);
				break;
			case R.id.btn_filter_lang_korean:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_korean);
				break;
			case R.id.btn_filter_lang_mingnan:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_mingnan);
				break;
			case R.id.btn_filter_lang_yueyu:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_yueyu);
				break;
			case R.id.btn_filter_lang_vietnam:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_lang_vietnam);
				break;
			case R.id.filter_class_myanmar:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_myanmar);
				break;
			case R.id.filter_class_thai:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_thai);
				break;
			case R.id.filter_class_malay:
				keystrString = SearchSongActivity.this
						.getString(R.string.field_class_malay);
				break;	
			}
			Vibrator vibrator = (Vibrator) SearchSongActivity.this
					.getSystemService(VIBRATOR_SERVICE);
			long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);
			SearchSongActivity.this.Searchsonglang(keystrString);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onResume() {
		// The static flag marks a changed song database; the helper is reopened, the list returns
		// to showtopsong, and the flag is cleared so the reload runs once per update.
		if (SysParApplication.updatesongdb == true) {
			songCursor.close();
			// The cursor is closed before its database helper so nothing reads through a closed
			// database.
			sqLiteSongBase.close();
			sqLiteSongBase = new SQLiteSongBase(this);
			songCursor = sqLiteSongBase.showtopsong();
			SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
					this, R.layout.listitemsong, songCursor, new String[] {
							"songname", "singer", "songclass" }, new int[] {
							R.id.listitemsongname, R.id.listitemsongsinger,
							R.id.listitemsingerclass });
			lvsong.setAdapter(simpleSongImageCursorAdapter);
			SysParApplication.updatesongdb = false;
		}
		super.onResume();
	}

	/**
	 * Handles the four-item menu: 0 select and 1 insert both call sendsong with that index, 2
	 * saves, and 3 (Cancel) matches no case so the dialog just closes.
	 */
	class dliselsong implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int item) {
			SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
			switch (item) {
			case 0:
				if (sysparapplication.sendsong(selvideofilename, item))
					Toast.makeText(getApplicationContext(),
							"Select: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(getApplicationContext(),
							"Error: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				break;
			case 1:
				if (sysparapplication.sendsong(selvideofilename, item))
					Toast.makeText(getApplicationContext(),
							"Insert: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(getApplicationContext(),
							"Error: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				break;

			case 2:
				sysparapplication.insertmysong(selsongname, selsinger,
						selvideofilename,selsongver);
				Toast.makeText(getApplicationContext(),
						"Save: " + selsongname, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	class Btnsetsyspar implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Opens appsetting only when the search box holds exactly "110"; returning false
			// leaves the long press unconsumed, so the button's click listener can still fire on
			// release.
			if (editText.getText().toString().equals("110")) {
				startActivity(new Intent(SearchSongActivity.this, appsetting.class));
			}
			
			return false;
		}

	}

	// Volume keys page through the song list
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key but the volume keys gets the default handling, so Back closes the screen.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);
		// Page step is the visible row span minus one: rows 10 through 18 visible gives 18 - 10 -
		// 1 = 7.
		Integer rangInteger = lvsong.getLastVisiblePosition()
				- lvsong.getFirstVisiblePosition() - 1;
		// A step of -1 means the first and last visible positions coincide, and the step must be
		// below the item count, so no paging happens in either case.
		if (rangInteger != -1 && lvsong.getCount() > rangInteger) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Near the top the step shrinks to 1: first visible 10 with step 7 selects 3, but
				// first visible 4 with step 7 becomes step 1 and selects 3.
				if (lvsong.getFirstVisiblePosition() < rangInteger)
					rangInteger = 1;
				lvsong.setSelection(lvsong.getFirstVisiblePosition()
						- rangInteger);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Down moves only when the target index exists: first visible 10 with step 7
				// selects 17 if the list has at least 18 items, otherwise the list stays put.
				if (rangInteger + lvsong.getFirstVisiblePosition() < lvsong
						.getCount()) {
					rangInteger = lvsong.getFirstVisiblePosition()
							+ rangInteger;
					lvsong.setSelection(rangInteger);
				}
			}
		}

		// Returning true marks the volume keys as handled, so they page the list instead of
		// changing the volume.
		return true;
	}
}
