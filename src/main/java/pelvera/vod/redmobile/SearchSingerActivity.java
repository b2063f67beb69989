/*
 * Lets the user find a singer and open that singer's song list. The list starts with every singer
 * ordered by hotclick. Typing non-empty text, or an editor action, swaps in a prefix search capped
 * at 100 rows. The search button swaps in the same search with no limit. Each swap closes the old
 * singercursor before assigning the new one, and the click handler reads rows from whichever
 * cursor is current. Tapping a singer starts SearchSingerSongActivity with the name. The volume
 * keys page through the list, and onResume reloads everything while
 * SysParApplication.updatesingerdb is set.
 */
package pelvera.vod.redmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchSingerActivity extends Activity {
	private Cursor singercursor;
	private SQLiteSongBase sqLiteSongBase;
	private String selsingername;
	private int _id;
	private ListView lvsinger;
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchsinger);
		editText=((EditText) findViewById(R.id.edtkeystrsinger));
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 				
			}
		});
		 //查询事件监听
		 TextWatcher tw = new TextWatcher()
		 {
		   @Override
		   public void afterTextChanged(Editable s)
		   {
		     // An empty field runs no query. Clearing the text therefore leaves the last result on
		     // screen instead of returning to the top singer list.
		     if (!editText.getText().toString().equals(""))
		     {
		       quiccksearchsinger(editText.getText().toString()); 
		     }
		   }
		   @Override
		   public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		   @Override
		   public void onTextChanged(CharSequence s, int start, int before, int count) {}
		 };
		 editText.addTextChangedListener(tw);
		lvsinger=((ListView) findViewById(R.id.lvsinger));
		//开始滚动时关闭键盘
		lvsinger.setOnScrollListener(new AbsListView.OnScrollListener(){
			 @Override
			 public void onScrollStateChanged(AbsListView view,int scrollState){
				 // The keyboard closes once a finger starts dragging the list.
				 if(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				 }
			 }
			 @Override
			 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
        });
		sqLiteSongBase=new SQLiteSongBase(SearchSingerActivity.this);
		// The opening list holds every singer ordered by hotclick, with no limit.
		singercursor=sqLiteSongBase.showtopsinger();
		SimpleSingerImageCursorAdapter adapter=new SimpleSingerImageCursorAdapter(SearchSingerActivity.this,
				R.layout.listitemsinger,singercursor,
				new String[]{"singername","singerclass"},
				new int[]{R.id.listitemsingername,R.id.listitemsingerclass}); 
		lvsinger.setAdapter(adapter);
		lvsinger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				// Clearing fires afterTextChanged with empty text, which runs no search.
				// singercursor is therefore still the displayed cursor, and moveToPosition below
				// reads the tapped row.
				clearsearchkey();
				singercursor.moveToPosition(position);
				_id=singercursor.getInt(0); 
				selsingername=singercursor.getString(singercursor.getColumnIndex("singername")); 
				Intent intent=new Intent();
				// The next screen receives the singer's name under the key singername.
				intent.putExtra("singername", selsingername); 
				intent.setClass(SearchSingerActivity.this, SearchSingerSongActivity.class);				
				startActivity(intent); 
			}
		});
		lvsinger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SQLiteCursor sc=(SQLiteCursor) parent.getSelectedItem();
				_id=sc.getInt(0); 			
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘 	
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			} 

		});
		TextView.OnEditorActionListener editlistener=new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) { 
				// This runs even on an empty field. An empty key binds "%", which returns up to
				// 100 singers whose pinyin or name is not null. Returning false leaves the action
				// to its default handling.
				quiccksearchsinger(editText.getText().toString());
				return false;
			}	
		};
		editText.setOnEditorActionListener(editlistener);
	}
	public void clickstartsearchsinger(View source){
		 editText=((EditText) findViewById(R.id.edtkeystrsinger));
		 editText.requestFocus();
		 InputMethodManager  imm  = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Focuses the field and toggles the keyboard, so a second tap while the keyboard is shown
		 // hides it again.
		 imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void clicksearchsinger(View source){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.clearFocus();
		String keystr=new String();
		keystr=editText.getText().toString();
		singercursor.close();
		// Unlike the quick search, this query has no row limit.
		singercursor=sqLiteSongBase.searchsinger(keystr);
		SimpleSingerImageCursorAdapter adapter=new SimpleSingerImageCursorAdapter(SearchSingerActivity.this,
				R.layout.listitemsinger, singercursor,
				new String[]{"singername","singerclass"},
				new int[]{R.id.listitemsingername,R.id.listitemsingerclass});
		lvsinger.setAdapter(adapter);
	}
	
	/**
	 * Each call closes and replaces the cursor and the adapter, with at most 100 rows.
	 */
	public void quiccksearchsinger(String keyString){
		// The text watcher calls this on every non-empty edit. Typing "abc" one letter at a time
		// therefore runs three queries.
		singercursor.close();
		singercursor=sqLiteSongBase.quicksearchsinger(keyString);
		SimpleSingerImageCursorAdapter adapter=new SimpleSingerImageCursorAdapter(SearchSingerActivity.this,
				R.layout.listitemsinger,singercursor,
				new String[]{"singername","singerclass"},
				new int[]{R.id.listitemsingername,R.id.listitemsingerclass});
		lvsinger.setAdapter(adapter);
	}
	
	public void SelectSong(String singername){
		Toast.makeText(getApplicationContext(),singername, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏软键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);	
		// Every key hides the keyboard first. Keys other than the two volume keys then go to the
		// default handling.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
			return super.onKeyDown(keyCode, event);
		// A page is one row fewer than the visible span. With rows 10 to 17 visible, the range is
		// 6, so volume down selects row 16 and volume up selects row 4. With one row visible the
		// range is -1 and nothing moves.
		Integer rangInteger=lvsinger.getLastVisiblePosition()-lvsinger.getFirstVisiblePosition()-1;
		if(rangInteger!=-1){
			if(lvsinger.getCount()>rangInteger)
			{
				switch(keyCode){
				case KeyEvent.KEYCODE_VOLUME_UP: {
					// Near the top, where fewer rows sit above than a page, the step drops to one
					// row. With the first row at 3 and a range of 6, row 2 is selected.
					if(lvsinger.getFirstVisiblePosition()<rangInteger){
						rangInteger=1;
					}
					lvsinger.setSelection(lvsinger.getFirstVisiblePosition()-rangInteger);
					break;
				}
				case KeyEvent.KEYCODE_VOLUME_DOWN: {
					rangInteger=lvsinger.getFirstVisiblePosition()+rangInteger;
					lvsinger.setSelection(rangInteger);
					break;
				}
				default :{
					break;
				}
				}
			}
		}
		// The volume keys are reported handled, even when the list does not page.
		return true;
	}
	public void clearsearchkey(){
		EditText edtKey= ((EditText) findViewById(R.id.edtkeystrsinger));
		edtKey.setText("");
	}
	@Override
	protected void onResume() {
		// The flag is only read here, not cleared, so each resume reloads while it stays true. The
		// helper is rebuilt too, so it opens whatever SongDataBaseName names at that moment.
		if(SysParApplication.updatesingerdb){
			singercursor.close();
			sqLiteSongBase.close();
			sqLiteSongBase=new SQLiteSongBase(SearchSingerActivity.this);
			singercursor=sqLiteSongBase.showtopsinger();
			SimpleSingerImageCursorAdapter adapter=new SimpleSingerImageCursorAdapter(SearchSingerActivity.this,
					R.layout.listitemsinger,singercursor,
					new String[]{"singername","singerclass"},
					new int[]{R.id.listitemsingername,R.id.listitemsingerclass}); 
			lvsinger.setAdapter(adapter);
		}
		super.onResume();
	}
	
}
