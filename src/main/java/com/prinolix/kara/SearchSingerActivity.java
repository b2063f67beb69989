/*
 * Shows the singer list, most clicked first, narrows it as the user types, and opens the tapped
 * singer's song list. Each text change with non-empty text, and each editor action, reruns
 * quicksearchsinger (top 100), while clicksearchsinger runs the unlimited searchsinger. Every
 * search closes singercursor and swaps in a new cursor and adapter, so the click handler always
 * reads the rows on screen. The soft keyboard is hidden on touch scrolling, item clicks, selection
 * and key presses, and the volume keys page the list.
 */
package com.prinolix.kara;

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
	
	 
	 private ListView lvsinger;
	 private SQLiteSongBase sqLiteSongBase;
	 private EditText editText;
	
	 /**
	  * Replaced, not reused, by each search and by onResume; the previous cursor is closed first.
	  */
	 private Cursor singercursor;
	 private int _id;		
	 private String selsingername;
	 
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.searchsinger);
		editText = (EditText)findViewById(R.id.edtkeystrsinger);
        editText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                        //	此处获取输入框变化后的值
                       if (!editText.getText().toString().equals("")) 
                       {
                    	   quiccksearchsinger(editText.getText().toString());
                       }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            };
            editText.addTextChangedListener(tw);
        
		lvsinger = (ListView) findViewById(R.id.lvsinger);
		lvsinger.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			       // Only a finger-driven scroll hides the keyboard; flings and the idle state
			       // leave it as it is.
			       if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL==scrollState)
                	 {   
						InputMethodManager imm = (InputMethodManager)
						SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}

			} 
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		

		sqLiteSongBase = new SQLiteSongBase(this);
		singercursor = sqLiteSongBase.showtopsinger();

		SimpleSingerImageCursorAdapter adapter = new SimpleSingerImageCursorAdapter(
				this, R.layout.listitemsinger, singercursor, new String[] {
						"singername","singerclass" },
				new int[] { R.id.listitemsingername,R.id.listitemsingerclass });

		lvsinger.setAdapter(adapter);

		lvsinger
				.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 选中列表中某个歌手，打开该歌手的歌曲列表
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 InputMethodManager imm = (InputMethodManager)
				    	  SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	  imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				    	  
				    	  clearsearchkey();
				    	  
						// Column 0 is _id; only singername goes on to SearchSingerSongActivity, in
						// the singername extra.
						singercursor.moveToPosition(position);
						_id = singercursor.getInt(0);
						selsingername = singercursor.getString(singercursor
								.getColumnIndex("singername"));
						
						Intent intent = new Intent();
						intent.putExtra("singername", selsingername );
						intent.setClass(SearchSingerActivity.this, SearchSingerSongActivity.class);
						startActivity(intent);

						}

				});
		lvsinger
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // 当选中某个歌手时，记录其_id并隐藏输入法
																			
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						SQLiteCursor sc = (SQLiteCursor) parent
								.getSelectedItem();
						_id = sc.getInt(0);
						
						  InputMethodManager imm = (InputMethodManager)
						  SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						
						  imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		
		 TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  

		            	 // Runs for any editor action, even on empty text, where the pattern "%"
		            	 // lists up to 100 singers; returning false lets the editor's default
		            	 // action run as well.
		            	 quiccksearchsinger(editText.getText().toString()); 
		            	 return false;
		     }
		     };
		 editText.setOnEditorActionListener(onEditorActionListener);
		   
	}
	
	
	
	public void clickstartsearchsinger(View source) 
	{
		   
		    editText= (EditText)findViewById(R.id.edtkeystrsinger);
		    editText.requestFocus();
		    InputMethodManager imm = (InputMethodManager)
			getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
			// so a second tap closes it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
				
		}	
	public void clicksearchsinger(View source){		
		
		  InputMethodManager imm = (InputMethodManager)
			this.getSystemService(Context.INPUT_METHOD_SERVICE);
		  imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		  editText.clearFocus();
		
		
		
		  String keystr = new String();
		  
		  keystr = editText.getText().toString();
		  
		  // The old cursor is closed before the new query because the adapter over it is replaced
		  // right after; searchsinger has no row limit, unlike the quick search.
		  singercursor.close();
		  singercursor = sqLiteSongBase.searchsinger(keystr);

			SimpleSingerImageCursorAdapter adapter = new SimpleSingerImageCursorAdapter(
					this, R.layout.listitemsinger, singercursor, new String[] {
							"singername","singerclass" },
					new int[] { R.id.listitemsingername,R.id.listitemsingerclass });

			lvsinger.setAdapter(adapter);
				
	}
	
	
	
	/**
	 * Each call builds a new adapter over a new cursor, and singercursor is closed and replaced so
	 * click handling uses the new rows.
	 */
	public void quiccksearchsinger(String keyString)
	{	
		  singercursor.close();
		  singercursor = sqLiteSongBase.quicksearchsinger(keyString);

			SimpleSingerImageCursorAdapter adapter = new SimpleSingerImageCursorAdapter(
					this, R.layout.listitemsinger, singercursor, new String[] {
							"singername","singerclass" },
					new int[] { R.id.listitemsingername,R.id.listitemsingerclass });

			lvsinger.setAdapter(adapter);
		
	}
	
	
	

	public void SelectSong(String singername) 
	{  
	
	
	Toast.makeText(getApplicationContext(), singername, Toast.LENGTH_SHORT).show();
	
	}
	
/**
 * Returns true for the volume keys, which page the list; every other key reaches the default
 * Activity handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) 
{

	  // The keyboard is hidden for every key, before the volume check.
	  InputMethodManager imm = (InputMethodManager)
	  this.getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
		return super.onKeyDown(keyCode, event);
    
	// 音量键按页翻动歌手列表
	Integer rangInteger = lvsinger.getLastVisiblePosition()-lvsinger.getFirstVisiblePosition()-1;
    if ( rangInteger != -1 && lvsinger.getCount()>rangInteger )
    {  
    	
    
      switch (keyCode)
      {
      	case KeyEvent.KEYCODE_VOLUME_DOWN:
      		
      		// Down jumps to the row just above the last visible one: first 10 and range 8 select
      		// row 18.
      		rangInteger =  lvsinger.getFirstVisiblePosition()+rangInteger;
      		lvsinger.setSelection(rangInteger);
      		break;
          case KeyEvent.KEYCODE_VOLUME_UP:
        	  // Up moves back by the range, e.g. first 20 selects 12; when first is below the
        	  // range, such as first 5, it moves back one row, to 4.
        	  if (lvsinger.getFirstVisiblePosition()< rangInteger) 
    				 rangInteger = 1;        	   
        	  lvsinger.setSelection(lvsinger.getFirstVisiblePosition()-rangInteger);        	  
        	  break;
         
      	}
    }    
       
	return true;
	
}  

public void clearsearchkey()
{
	// Looks the field up again instead of using the editText field; both refer to the same view
	// id.
	EditText editText=(EditText)findViewById(R.id.edtkeystrsinger);//指定EditText
	editText.setText("");//清空搜索输入
}


@Override
//歌手数据库有更新时，重新加载歌手列表
protected void onResume() {
	
	// The flag is read, not cleared, here; closing and rebuilding the helper makes the reloaded
	// list come from a newly opened database connection.
	if (SysParApplication.updatesingerdb) 
	{
	singercursor.close();
	sqLiteSongBase.close();
	sqLiteSongBase  =  new SQLiteSongBase(this);
	singercursor = sqLiteSongBase.showtopsinger();
	
	 SimpleSingerImageCursorAdapter adapter = new SimpleSingerImageCursorAdapter(
				this, R.layout.listitemsinger, singercursor, new String[] {
						"singername","singerclass" },
				new int[] { R.id.listitemsingername,R.id.listitemsingerclass });

		lvsinger.setAdapter(adapter);
	
	}
	
	super.onResume();
}

          
}
