/*
 * Wraps the karaoke song database in an SQLiteOpenHelper: onCreate builds a song table and a
 * singer table, and every query method opens the readable database and returns a live Cursor over
 * one of them. Text searches bind the user's key with a trailing % so it works as a prefix match
 * on the pinyin or the display name. Most results are sorted by hotclick descending, so the most
 * played rows come first. Callers own the returned cursors and must close them; songismultver is
 * the only method that closes its own cursor and returns a plain value. stringFilter is a separate
 * static helper that normalises punctuation in song names.
 */
package com.prinolix.kara;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteSongBase extends SQLiteOpenHelper {

   public static final String DATABASE_NAME = "songbase.db";
   /**
    * Passed to the helper constructor as the database file name; it is a mutable static, so
    * assigning it before a new SQLiteSongBase is built changes which file that instance opens.
    */
   public static  String SongDataBaseName = "songbase.db";// 歌本数据库文件名
   public static  String SdCardSongDataBaseName = "/sdcard/songbase.db";
   /**
    * Stays 1 with an empty onUpgrade, so an existing database file is opened as it is and its
    * schema is never altered by this class.
    */
   private static final int DATABASE_VERSION = 1;   
   
   // ******************************song base 1 数据表歌曲***************************** 
   
   private static final String Table_Song = "songbase";  
   /**
    * Column-name constants for callers; the queries below write their column names inline, and the
    * table also has pinyin, wordcount and hotclick columns that have no constant here.
    */
   public static final String field_song_songnum = "songnum"; 
   public static final String field_song_songname  = "songname";
   public static final String field_song_songsinger = "singer";
   public static final String field_song_songlang = "langclass";
   public static final String field_song_songclass = "songclass";   
   public static final String field_song_songver  = "songver";
   public static final String field_song_videofile  = "videofile";
      
   
   // ******************************song base 2  数据表歌手***************************** 
   
   
   private static final String Table_Singer = "singertable";  
   public static final String field_singer_SingerClass = "singerclass";   
   public static final String field_singer_SingerName  = "singername";
   public static final String field_singer_filename = "filename";  //歌手照片文件名
       
   
      /**
       * Used by searchsong only: the first call opens the readable database and later calls reuse
       * it, and readcursor holds the latest cursor that searchsong returned.
       */
      private SQLiteDatabase readsqlitedatabase;
      private Cursor readcursor;

   public SQLiteSongBase(Context context) {
      super(context, SongDataBaseName, null, DATABASE_VERSION);
   }

   public  static void AutoSelectSongDataBase()
   {
	   
	   
   }
   
   /**
    * Runs only when the database file does not exist yet; _id is the first column of both tables,
    * which the activities rely on when they read column 0 of SELECT * rows as the row id.
    */
   @Override
   public void onCreate(SQLiteDatabase db) {
      
      // 建立单个唯一的歌曲数据库
	   
	   String sqlsong = "CREATE TABLE  songbase ( "
               + "_id INTEGER primary key autoincrement,  "
               + "songname text, "
               + "pinyin text,  "
               + "wordcount integer, "
               + "singer text,  "
               + "songclass text, "
               + "langclass text, "
               + "videofile text, "
               + "songver integer, "
               + "SongNum text, "
               + "hotclick integer)";
	   db.execSQL(sqlsong);	   		


       // 建立歌手表
       String sqlsinger = "CREATE TABLE  singertable ( _id INTEGER primary key autoincrement,"
                + "  singername text, "
                + "pinyin text, "
                + "singerclass text, "
                + "filename text, "
                + "wordcount integer, "
                + "hotclick integer)";

      db.execSQL(sqlsinger);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
   /**
    * 显示所有歌曲
    */
   
   public Cursor showallsong(){
		// getReadableDatabase hands back the helper's already open connection after the first
		// call; the cursor is returned unread and stays usable until the caller closes it or the
		// helper is closed.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(Table_Song, null, null, null, null, null,
				null);
		return cursor;
	}
   
   public Cursor showtopsong(){
		SQLiteDatabase db = this.getReadableDatabase();		
		// Caps the hit list at the 2000 most clicked songs; showtopsinger below has no limit.
		Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
				"  order by hotclick desc limit 2000", null);
		return cursor;
	}
   
   public Cursor showtopsinger(){
		SQLiteDatabase db = this.getReadableDatabase();		
		Cursor cursor = db.rawQuery("Select * from "+ Table_Singer +
				" order by hotclick desc", null);
		
		return cursor;
	}
   //模糊搜索显示歌曲点播的歌曲
   public Cursor searchsong(String  keystr){      
	   
	  // Unlike the other queries, this one keeps the database handle in a field after the first
	  // call.
	  if (readsqlitedatabase == null)
		 readsqlitedatabase =  this.getReadableDatabase();
	  
	  // Both placeholders get the same prefix pattern, e.g. key "ni" becomes "ni%" and matches a
	  // pinyin or a song name starting with ni; SQLite LIKE ignores ASCII case, and an empty key
	  // gives "%", which matches every row whose pinyin or name is not null.
	  readcursor =	readsqlitedatabase.rawQuery("Select * from "+ Table_Song +
               " where ( pinyin like ? or songname like ?) order by hotclick desc",
               new String[] { keystr + "%", keystr + "%" });
	      
	   return readcursor;	   
	}
     //模糊搜索显示歌曲点播的歌曲,分音乐类型
   public Cursor searchsongclass(String  keystr,String classstr){
      
	   SQLiteDatabase db = this.getReadableDatabase();
	   // Adds an exact match on songclass and keeps at most the top 200 rows by hotclick;
	   // String.valueOf on a null class yields the text null, so such a call only finds rows whose
	   // class is literally that text.
	   Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
               " where ( pinyin like ? or songname like ?)and (songclass=?) order by hotclick desc limit 200 ",
               new String[] { keystr + "%", keystr + "%", String.valueOf(classstr) });
	   return cursor;
	}
    public Cursor searchsonglang(String  keystr,String langstr){
	   SQLiteDatabase db = this.getReadableDatabase();
	  // Same prefix search as searchsongclass, but filtered on langclass, also capped at 200 rows.
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
		       " where ( pinyin like ? or songname like ?)and (langclass=?) order by hotclick desc limit 200 ",
		       new String[] { keystr + "%", keystr + "%", String.valueOf(langstr) });
	   return cursor;
	   
	}
    public Cursor searchalllangsong(String  classstr){
    	   SQLiteDatabase db = this.getReadableDatabase();
    	   // The value is compared with langclass whatever the parameter is called, listing every
    	   // song of one language with no row limit.
    	   Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
    			  " where langclass=? order by hotclick desc",
    			  new String[] { String.valueOf(classstr) });
    	   return cursor;
    	   
    	}
    public Cursor searchallclasssong(String  classstr){
 	   SQLiteDatabase db = this.getReadableDatabase();
 	   Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
 			  " where songclass=? order by hotclick desc",
 			  new String[] { String.valueOf(classstr) });
 	   return cursor;
 	}
    
   //快速模糊搜索显示歌曲点播的歌曲
   public Cursor quicksearchsong(String  keystr){
	      SQLiteDatabase db = this.getReadableDatabase();
		  // limit 0,100 means offset 0 and at most 100 rows; with no order by, which 100 rows come
		  // back for a broad prefix is left to SQLite.
		  Cursor cursor = db.rawQuery("Select  * from "+ Table_Song +
	               " where (pinyin like ? )    limit 0,100 ",
	               new String[] { keystr + "%" });
		  
		  return cursor;
		  
		}
   //快速模糊搜索显示歌曲点播的歌曲，使用中文歌名
   public Cursor quicksearchcnsong(String  keystr){
      SQLiteDatabase db = this.getReadableDatabase();
	  // Same as quicksearchsong, but the prefix is matched against songname instead of pinyin.
	  Cursor cursor = db.rawQuery("Select  * from "+ Table_Song +
               " where (songname like ? )   limit 0,100 ",
               new String[] { keystr + "%" });
	  
	  return cursor;
	  
	}
   public Boolean songismultver(String  songname){
	      SQLiteDatabase db = this.getReadableDatabase();
		  // Only the count matters, so just songname is selected and the cursor is closed before
		  // returning; two rows with exactly this name, e.g. two recordings of one title, give
		  // true, while one or zero rows give false.
		  Cursor cursor = db.rawQuery("Select songname from "+ Table_Song +
	               " where songname=?",
	               new String[] { String.valueOf(songname) });
		  int count = cursor.getCount();
		  cursor.close();
		  if (count> 1)
			  return true;
		  else
		    return false;
	   
	   
	   
   }
   
   
   // 模糊搜索显示歌手
   public Cursor searchsinger(String  keystr){
      SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Singer +
               " where pinyin like ? or singername like ? order by hotclick desc",
               new String[] { keystr + "%", keystr + "%" });
	  
	  return cursor;
	}
   
   
   public Cursor searchsingersongbywordcount(String singername,int wordcount){
	   SQLiteDatabase db = this.getReadableDatabase();
		  // wordcount is bound as text, but because the column has integer affinity SQLite
		  // converts "3" to 3 before comparing, so the equality is numeric.
		  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
	               " where singer=? and wordcount=? order by hotclick desc",
	               new String[] { String.valueOf(singername), String.valueOf(wordcount) });
		  
		  return cursor;
	   
	   
	   
   }
   public Cursor searchsingersongbyMultwordcount(String singername,int wordcount)
   {
	   SQLiteDatabase db = this.getReadableDatabase();
		  // Same as searchsingersongbywordcount but with >=, so a wordcount of 4 returns all of
		  // the singer's songs whose wordcount is 4 or more.
		  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
	               " where singer=? and wordcount >=? order by hotclick desc",
	               new String[] { String.valueOf(singername), String.valueOf(wordcount) });
		  
		  return cursor;
	   
	   
   }
   
   // 快速模糊搜索显示歌手
   
   public Cursor quicksearchsinger(String  keystr){
      SQLiteDatabase db = this.getReadableDatabase();

	  // Singer counterpart of quicksearchsong, but ordered by hotclick, so the 100 rows kept are
	  // the most clicked matches.
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Singer +
               " where pinyin like ? or singername like ? order by hotclick desc limit 100",
               new String[] { keystr + "%", keystr + "%" });	  	  
	  return cursor;
	  
	}
     
   public Cursor searchsingersong(String  singername){   
	   	   
      SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
               " where singer=? order by hotclick desc",
               new String[] { String.valueOf(singername) });
	  
	  return cursor;	   
	   
	}
     // 查找某歌手的歌以拼音开头
   public Cursor searchsingersongbypy(String singername,String KeyStr) 
	{
        SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
             " where singer=? and pinyin like ? order by hotclick desc",
             new String[] { String.valueOf(singername), KeyStr + "%" });
	  
	     return cursor;		
	}

     
     // 查找某歌手的歌以汉字开头
   public Cursor searchsingersongbyhz(String singername,String KeyStr) 
	{
      SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
               " where singer=? and songname like ? order by hotclick desc",
               new String[] { String.valueOf(singername), KeyStr + "%" });
	  
	  return cursor;		
	}

   // 查找同一首歌曲的多个版本
   public Cursor searchmultsong(String songname) 
	{
      SQLiteDatabase db = this.getReadableDatabase();
	  // Returns the same rows that songismultver counts, sorted so the most clicked version comes
	  // first.
	  Cursor cursor = db.rawQuery("Select * from "+ Table_Song +
               " where songname=? order by hotclick desc",
               new String[] { String.valueOf(songname) });
		return cursor;		
	}
   
   //过滤字符串中的中文标点和特殊字符
   
   public static  String stringFilter(String str)
	{   
	 // Maps full-width brackets, exclamation mark and colon to ASCII, then strips 『 and 』 and
	 // trims, e.g. "【Live】『Song』！" becomes "[Live]Song!"; replaceAll takes regexes, but none of
	 // these characters is a regex metacharacter.
	 str=str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");//替换中文标号   
	 String regEx="[『』]";//清除掉特殊字符  
	 Pattern p = Pattern.compile(regEx);   
	 Matcher m = p.matcher(str);   
	 return m.replaceAll("").trim();
	} 

}
