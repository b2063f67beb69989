/*
 * Shows a searchable song list backed by SQLiteSongBase cursors and hands a chosen song to the
 * SysParApplication object to be selected, inserted or saved. Each search path (typing, the editor
 * action, the filter buttons, a resume after a database update) closes the shared songCursor, runs
 * a new query and binds a fresh SimpleSongImageCursorAdapter to lvsong, so the click handler reads
 * the same rows the list shows. An item click copies that row's columns into the sel* fields and
 * then calls SelectSong, whose dialog listeners read those fields. Volume keys page through the
 * list, and a long press on one filter button can open the appsetting screen.
 */
package com.prinolix.kara;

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

	private EditText editText;
	private Button button;
	private ListView lvsong;
	private SQLiteSongBase sqLiteSongBase;
	/**
	 * Cursor behind the list now on screen; each search closes it before replacing it, and
	 * onItemClick reads rows from it by list position.
	 */
	private Cursor songCursor;

	/**
	 * Created lazily by searchsong; the other handlers fetch their own InputMethodManager each
	 * time.
	 */
	private InputMethodManager imm;
	/**
	 * Only clicksearchsong and searchsong assign this field; the other paths bind a local adapter
	 * instead.
	 */
	private SimpleSongImageCursorAdapter simpleSongImageCursorAdapter;

	/**
	 * Reused for every lookup in InitBindFilterButton, so once that method returns it holds the
	 * last button found.
	 */
	private Button btnfilter;

	// 临时记录用于保存当前音乐的信息
	private int _id;
	/**
	 * Filled from the clicked row in onItemClick; the dialog listeners read them later, so they
	 * must be set before SelectSong shows its dialog.
	 */
	private String selsongname;
	private String selsinger;
	private String selvideofilename;
	/**
	 * Read with getInt and boxed, then passed unchanged to insertmysong.
	 */
	private Integer selsongver;

	/**
	 * Choices for a song with a single version; a choice's index is the item value dliselsong
	 * switches on, and Cancel (3) matches no case, so it only closes the dialog.
	 */
	final CharSequence[] items = { "Select 点播", "Insert 插播", "Save 收藏",
			"Cancel 取消" };
	/**
	 * Choices for multi-version songs, handled by the inline listener in SelectSong: index 2 opens
	 * SearchMultSong, and Cancel (4) matches no case.
	 */
	final CharSequence[] items2 = { "Select 点播", "Insert 插播", "Multiversion 多版本",
			"Save 收藏", "Cancel 取消" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsong);

		lvsong = (ListView) findViewById(R.id.lvsong);

		// Only the start of a touch scroll is acted on; onScroll does nothing.
		lvsong.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 开始触摸滚动时隐藏软键盘
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				}

			}

		});

		// The song base is opened first because every cursor in this class comes from it.
		sqLiteSongBase = new SQLiteSongBase(this);

		// Until the user searches, the list shows the rows returned by showtopsong.
		songCursor = sqLiteSongBase.showtopsong();

		SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });

		lvsong.setAdapter(simpleSongImageCursorAdapter);

		// 为listView设定项目点击监听器
		lvsong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						editText.getWindowToken(), 0);
				// Moves the shared cursor to the clicked row; the position lines up because the
				// adapter on lvsong was built over this same cursor.
				songCursor.moveToPosition(position);
				// Column 0 is read as the row id without a name lookup.
				_id = songCursor.getInt(0);
				selvideofilename = songCursor.getString(songCursor
						.getColumnIndex("videofile"));
				selsongname = songCursor.getString(songCursor
						.getColumnIndex("songname"));
				selsinger = songCursor.getString(songCursor
						.getColumnIndex("singer"));

				selsongver = songCursor.getInt(songCursor
						.getColumnIndex("songver"));

				// The fields above must be filled before this call, since the dialog listeners
				// read them when a choice is tapped.
				SelectSong(selsongname);

				// Clearing the text fires afterTextChanged with an empty string, which skips the
				// quick search, so the current list stays on screen.
				editText.setText("");

			}
		});

		lvsong
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A keyboard or trackball selection only records the id from the selected
						// row; it does not open the dialog.
						SQLiteCursor sc = (SQLiteCursor) parent
								.getSelectedItem();
						_id = sc.getInt(0);

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText.getWindowToken(), 0);
					}

					public void onNothingSelected(AdapterView<?> parent) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText.getWindowToken(), 0);
					}

				});

		editText = (EditText) findViewById(R.id.edtkeystrsong);

		editText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}

		});

		TextWatcher tw = new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Runs a quick search after each edit; when the box becomes empty, no query runs
				// and the last results stay.
				if (!(editText.getText().toString().equals("")))
					quiccksearchsong(editText.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		};
		editText.addTextChangedListener(tw);

		TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				searchsong();
				// Returning false leaves the editor's default action handling in place after the
				// search.
				return false;
			}
		};
		editText.setOnEditorActionListener(searchActionListener);

		InitBindFilterButton();
	}
	
	// 开始搜索歌曲
	public void clickstartsearchsong(View source) {
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 弹出窗口： 点歌,插播,(多版本,)收藏,取消
	public void SelectSong(String songname) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Song Name:  " + songname);

		// songismultver decides, by song name, which choice list and which listener the dialog
		// uses.
		if (sqLiteSongBase.songismultver(songname)) {
			builder.setItems(items2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// sendsong gets mode 0 for select and 1 for insert; its boolean result picks
					// the success or error toast.
					SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
					switch (item) {
					case 0:
						if (sysparapplication.sendsong(selvideofilename, 0)) {
							Toast.makeText(getApplicationContext(),
									"Select:" + selsongname,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Error: " + selsongname, Toast.LENGTH_SHORT)
									.show();
						}
						break;

					case 1:
						if (sysparapplication.sendsong(selvideofilename, 1)) {
							Toast.makeText(getApplicationContext(),
									"Insert: " + selsongname,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Error:  " + selsongname,
									Toast.LENGTH_SHORT).show();
						}
						break;
						
					case 2: {
						Intent intent = new Intent();
						// SearchMultSong receives the song name under the songname extra.
						intent.putExtra("songname", selsongname);
						intent.setClass(SearchSongActivity.this,
								SearchMultSong.class);
						startActivity(intent);
						break;
					}
						
					case 3:
						// The toast after saving joins name and singer with no separator.
						sysparapplication.insertmysong(selsongname, selsinger,
								selvideofilename, selsongver);
						Toast.makeText(getApplicationContext(),
								"Save: " + selsongname + selsinger,
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});

		} else {
			builder.setItems(items, new dliselsong());
		}

		builder.show();
	}

	/**
	 * Listener for the single-version list; its cases line up with the indexes in items.
	 */
	class dliselsong implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int item) {

			SysParApplication sysparapplication = (SysParApplication) getApplicationContext();
			switch (item) {
			case 0:
				if (sysparapplication.sendsong(selvideofilename, 0)) {
					Toast.makeText(getApplicationContext(),
							"Select: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Error: " + selsongname, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if (sysparapplication.sendsong(selvideofilename, 1)) {
					Toast.makeText(getApplicationContext(),
							"Insert: " + selsongname, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Error: " + selsongname, Toast.LENGTH_SHORT).show();
				}
				break;
			// Index 2 is Save here, whereas in the multi-version list it is Multiversion.
			case 2:
				sysparapplication.insertmysong(selsongname, selsinger,
						selvideofilename, selsongver);
				Toast.makeText(getApplicationContext(),
						"Save: " + selsongname, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	}

	// 检测网络状态
	public static boolean checkNetworkConnection(Context context) {

		// The device counts as connected when either the Wi-Fi or the mobile network reports
		// available; a device with neither network type gets false.
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo wifi = connMgr

		.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		final NetworkInfo mobile = connMgr

		.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 无对应网络类型的设备返回 null
		if ((wifi != null && wifi.isAvailable())
				|| (mobile != null && mobile.isAvailable())) {
			return true;
		} else {
			return false;
		}
	}

	// 快速搜索歌曲
	public void quiccksearchsong(String keyString) {

		// The key is lowercased before either query. isChinese chooses between the cn query and
		// the plain one. The list's previous cursor is closed first.
		songCursor.close();
		// Example: "abc" goes to quicksearchsong, while "ab1" or any non-ASCII text goes to
		// quicksearchcnsong.
		if (isChinese(keyString))
			songCursor = sqLiteSongBase.quicksearchcnsong(keyString
					.toLowerCase());

		else
			songCursor = sqLiteSongBase.quicksearchsong(keyString
					.toLowerCase());

		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);
	}

	// 点击搜索
	public void clicksearchsong(View source) {
		editText.clearFocus();
		String keystr = new String();
		keystr = editText.getText().toString();
		// songCursor is closed and replaced so that item clicks read from the list now shown.
		songCursor.close();
		songCursor = sqLiteSongBase.searchsong(keystr);
		simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(this,
				R.layout.listitemsong, songCursor, new String[] { "songname",
						"singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });

		lvsong.setAdapter(simpleSongImageCursorAdapter);

		// The count toast is built from tip_totalcount, the cursor's row count and tip_shou.
		Toast.makeText(
				this.getApplicationContext(),
				getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
		Toast.makeText(this.getApplicationContext(),
				getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();

	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void searchsong() {

		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
		// Repeat index -1 makes the pattern play once without looping.
		vibrator.vibrate(pattern, -1);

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

		if (imm == null) {
			imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		Toast.makeText(
				getApplicationContext(),
				getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 初始化按钮点击事件
	 */
	public void InitBindFilterButton() {

		// Class buttons get Btnclassfilter and language buttons get Btnlangfilter; the thai,
		// myanmar and malay buttons have class-style ids but use the language listener.
		btnfilter = (Button) findViewById(R.id.filter_class_liuxing);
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

		// btnfilter now holds the Vietnamese button, so that button alone gets the long-click
		// listener.
		btnfilter.setOnLongClickListener(new Btnsetsyspar());

	}

	public void Searchsongclass(String songclass) {
		editText.clearFocus();

		songCursor.close();
		// Empty text lists every song in the class; otherwise the typed keyword is searched within
		// that class.
		if (editText.getText().toString().equals(""))
			songCursor = sqLiteSongBase.searchallclasssong(songclass);
		else {
			String keystr = new String();
			keystr = editText.getText().toString();
			songCursor = sqLiteSongBase.searchsongclass(keystr, songclass);
		}
		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);

		Toast.makeText(
				getApplicationContext(),
				getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();

	}

	public void Searchsonglang(String songlang) {
		editText.clearFocus();
		songCursor.close();
		// Same split as Searchsongclass: empty text gives every song in the language, otherwise
		// the keyword is searched within the language.
		if (editText.getText().toString().equals(""))
			songCursor = sqLiteSongBase.searchalllangsong(songlang);
		else {
			String keystr = new String();
			keystr = editText.getText().toString();
			songCursor = sqLiteSongBase.searchsonglang(keystr, songlang);
		}

		SimpleSongImageCursorAdapter adapter = new SimpleSongImageCursorAdapter(
				this, R.layout.listitemsong, songCursor, new String[] {
						"songname", "singer", "songclass" }, new int[] {
						R.id.listitemsongname, R.id.listitemsongsinger,
						R.id.listitemsingerclass });
		lvsong.setAdapter(adapter);

		Toast.makeText(
				getApplicationContext(),
				getString(R.string.tip_totalcount)
						+ String.valueOf(songCursor.getCount())
						+ getString(R.string.tip_shou), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 分类过滤按钮的监听处理
	 * 
	 */
	class Btnclassfilter implements View.OnClickListener {
		public void onClick(View v) {
			String keystrString = new String();
			// An id with no case leaves keystrString empty, and the search still runs with that
			// empty value.
			switch (v.getId()) {
			case R.id.filter_class_liuxing:
				keystrString = getString(R.string.field_class_liuxing);
				break;
			case R.id.filter_class_hi:
				keystrString = getString(R.string.field_class_hi);
				break;
			case R.id.filter_class_duichang:
				keystrString = getString(R.string.field_class_duichang);
				break;
			case R.id.filter_class_zhufu:
				keystrString = getString(R.string.field_class_zhufu);
				break;
			case R.id.filter_class_erge:
				keystrString = getString(R.string.field_class_erge);
				break;
			case R.id.filter_class_movice:
				keystrString = getString(R.string.field_class_movice);
				break;
			}

			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);

			Searchsongclass(keystrString);

		}
	}

	/**
	 * 语种过滤按钮的监听处理
	 * 
	 */
	class Btnlangfilter implements View.OnClickListener {
		public void onClick(View v) {
			String keystrString = new String();
			switch (v.getId()) {
			case R.id.btn_filter_lang_china:
				keystrString = getString(R.string.field_lang_chain);
				break;
			case R.id.btn_filter_lang_yueyu:
				keystrString = getString(R.string.field_lang_yueyu);
				break;
			case R.id.btn_filter_lang_mingnan:
				keystrString = getString(R.string.field_lang_mingnan);
				break;
			case R.id.btn_filter_lang_english:
				keystrString = getString(R.string.field_lang_english);
				break;
			case R.id.btn_filter_lang_japen:
				keystrString = getString(R.string.field_lang_japen);
				break;
			case R.id.btn_filter_lang_korean:
				keystrString = getString(R.string.field_lang_korean);
				break;
			case R.id.btn_filter_lang_vietnam:
				keystrString = getString(R.string.field_lang_vietnam);
				break;
			// These three class-named ids are handled here, so their class strings go through the
			// language queries.
			case R.id.filter_class_thai:
				keystrString = getString(R.string.field_class_thai);
				break;
			case R.id.filter_class_myanmar:
				keystrString = getString(R.string.field_class_myanmar);
				break;
			case R.id.filter_class_malay:
				keystrString = getString(R.string.field_class_malay);
				break;
			}

			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 1000, 50, 1000, 50, 1000 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, -1);

			Searchsonglang(keystrString);

		}
	}

	public void showmicsong(View source) {
		Intent intent = new Intent();
		intent.setClass(this, MicSong.class);
		startActivity(intent);
	}

	class Btnsetsyspar implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {

			// The settings screen opens only when the box holds exactly this string; returning
			// false leaves the long click unconsumed.
			if (editText.getText().toString().equals("110")) {
				startActivity(new Intent(SearchSongActivity.this, appsetting.class));
			}
			return false;
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onResume() {
		// updatesongdb is a static flag on SysParApplication; when it is set, the cursor is closed
		// before the song base it came from, a new SQLiteSongBase is opened and the top-song list
		// is shown again.
		if (SysParApplication.updatesongdb) {

			songCursor.close();
			sqLiteSongBase.close();
			sqLiteSongBase = new SQLiteSongBase(this);

			songCursor = sqLiteSongBase.showtopsong();
			SimpleSongImageCursorAdapter simpleSongImageCursorAdapter = new SimpleSongImageCursorAdapter(
					this, R.layout.listitemsong, songCursor, new String[] {
							"songname", "singer", "songclass" }, new int[] {
							R.id.listitemsongname, R.id.listitemsongsinger,
							R.id.listitemsingerclass });

			lvsong.setAdapter(simpleSongImageCursorAdapter);

			// Clearing the flag makes later resumes keep the current data until the flag is set
			// again.
			SysParApplication.updatesongdb = false;
		}
		super.onResume();
	}

	// 音量键翻页
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key but the volume keys gets the default handling, so Back closes the screen.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);

		// One less than the visible span, so a page move keeps one row of overlap; with rows 10 to
		// 19 visible, the value is 8.
		Integer rangInteger = lvsong.getLastVisiblePosition()
				- lvsong.getFirstVisiblePosition() - 1;

		// -1 means the first and last visible positions are equal; the key is still consumed, so
		// the volume does not change.
		if (rangInteger == -1)
			return true;

		// If the whole list fits in one page, there is nothing to scroll.
		if (lvsong.getCount() <= rangInteger) {
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:

			// Near the top the step shrinks to one row: with first row 5 and range 8 the list
			// selects row 4, while with first row 20 it selects row 12.
			if (lvsong.getFirstVisiblePosition() < rangInteger)
				rangInteger = 1;
			lvsong.setSelection(lvsong.getFirstVisiblePosition()
					- rangInteger);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Moves down only if the target row exists: first 10, range 8 and count 30 select row
			// 18; with count 15 nothing moves.
			if (rangInteger + lvsong.getFirstVisiblePosition() < lvsong
					.getCount())
				lvsong.setSelection(lvsong.getFirstVisiblePosition()
						+ rangInteger);
			break;
		}
		// Returning true consumes both volume keys, so they page the list instead of changing the
		// volume.
		return true;

	}

	/**
	 * Decides between the two quick-search queries; "abc" gives false, while "ab1", "12" and any
	 * non-ASCII text give true.
	 */
	public static Boolean isChinese(String name) {
		try {
			// Any text Integer.parseInt accepts, such as "12" or "-3", counts as true.
			Integer.parseInt(name);
			return true;
		} catch (Exception ex) {
			char[] cs = name.toCharArray();
			for (char c : cs) {
				// Codes 1 to 125: space, digits and punctuation from ' ' to '@' or from '[' to '`'
				// give true, while letters, '{', '|', '}' and control codes fall through to the
				// next character.
				if (c > 0 && c < '~') {
					if ((c >= ' ' && c <= '@') || (c >= '[' && c <= '`')) {
						return true;
					}
				} else {
					// Code 0, or any code from '~' upward (including every non-ASCII character),
					// gives true.
					return true;
				}
			}
			// Reached only when every character is a letter, '{', '|', '}' or a control code, as
			// in "abc"; an empty string also ends here.
			return false;
		}

	}

}
