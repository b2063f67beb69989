/*
 * Gives search screens read-only access to a local SQLite song catalogue with two tables: songs,
 * and singers. The helper opens the file named by SongDataBaseName and builds both tables on first
 * open. Almost every query method opens the readable database, binds the caller's text as
 * parameters, and returns an open cursor for the caller to manage. Most lists are sorted by
 * hotclick, highest first. Text searches match a prefix of the pinyin or name column. stringFilter
 * is a separate static helper that tidies title punctuation.
 */
package pelvera.vod.redmobile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteSongBase extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME="songbase.db";

	// SongData DataBase Filed Name
	public static final String field_song_songname="songname";
	public static final String field_song_songsinger="singer";
	public static final String field_song_songclass="songclass";
	public static final String field_song_videofile="videofile";
	public static final String field_song_songlang="langclass";
	public static final String field_song_songnum="songnum";
	
	public static final String field_song_songver="songver";
	// SingerData DataBase Filed Name
	public static final String field_singer_SingerClass="singerclass";
	public static final String field_singer_SingerName="singername";
	public static final String field_singer_filename="filename";
	// SongBase Data Table 
	private static final String Table_Song="songbase";
	private static final String Table_Singer="singertable";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The constructor reads this once. Assigning a new name before a helper is created makes that
	 * helper open a different file. DATABASE_NAME is a separate constant and plays no part in
	 * opening.
	 */
	public static String SongDataBaseName="songbase.db";
	/**
	 * Only searchsong sets these two fields. The database is opened on its first call and kept,
	 * and each call overwrites readcursor with its newest cursor.
	 */
	private Cursor readcursor;
	private SQLiteDatabase readsqlitedatabase;
	public static String SdCardSongDataBaseName="/sdcard/songbase.db";
	public SQLiteSongBase(Context context) {
		super(context, SongDataBaseName, null, DATABASE_VERSION);
	}

	public static void AutoSelectSongDataBase(){
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
    	// SQLiteOpenHelper runs this when it first opens a file with no schema. hotclick orders
    	// most lists, wordcount feeds the singer word-count queries, and pinyin is the prefix key
    	// for the quick searches.
    	String sqlsong; 
    	sqlsong = "CREATE TABLE  "+Table_Song+
    	   " ( _id INTEGER primary key autoincrement, " 
    	   +" songname text, pinyin text,"  +
    	   " wordcount integer, singer text," +
    	   " songclass text, langclass text, videofile text, " + 
    	   " songver integer, SongNum text, hotclick integer)";
    	db.execSQL(sqlsong);
    	//Singer Data Table
    	String sqlsinger; 
    	sqlsinger = "CREATE TABLE  "+Table_Singer+
    	   " ( _id INTEGER primary key autoincrement, " 
    	   +"  singername text, pinyin text," +
    	   " singerclass text, filename text, wordcount integer, hotclick integer)";
    	db.execSQL(sqlsinger);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	public Cursor showallsong(){
		// The cursor is returned open and belongs to the caller. The other query methods below
		// hand back their cursors the same way.
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.query(Table_Song,null,null,null,null,null,null);
		return cursor;
	}
	public Cursor showtopsong(){
		SQLiteDatabase db=this.getReadableDatabase();
		// Lists only the 2000 songs with the highest hotclick.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+"  order by hotclick desc limit 2000",null);
		return cursor;
	}
	public Cursor showtopsinger(){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Singer+" order by hotclick desc",null);
		return cursor;
	}

	public Cursor searchsong(String keystr){
		if (readsqlitedatabase==null){
			this.readsqlitedatabase=this.getReadableDatabase();
		}
		// This is a prefix match on either column. A keystr of "ab" binds "ab%", which matches
		// "abc" but not "cab". SQLite LIKE ignores ASCII case, and a % or _ inside keystr also
		// acts as a wildcard. A null keystr binds "null%".
		this.readcursor=readsqlitedatabase.rawQuery("Select * from "+
		Table_Song+" where ( pinyin like ? or songname like ?) order by hotclick desc",
		new String[]{keystr+"%",keystr+"%"});
		return this.readcursor;
	}
	public Cursor searchsongclass(String keystr,String classstr){
		SQLiteDatabase db=this.getReadableDatabase();
		// String.valueOf turns a null classstr into the text "null", so the filter would then
		// match only songclass values spelled that way. Results are capped at 200 rows.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+
				" where ( pinyin like ? or songname like ?)and (songclass=?) order by hotclick desc limit 200 ",
				new String[]{keystr+"%",keystr+"%",String.valueOf(classstr)});
		return cursor;
	}
	public Cursor searchsonglang(String keystr,String langstr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+
				" where ( pinyin like ? or songname like ?)and (langclass=?) order by hotclick desc limit 200 ",
				new String[]{keystr+"%",keystr+"%",String.valueOf(langstr)});
		return cursor;
	}
	public Cursor searchalllangsong(String classstr){
		SQLiteDatabase db=this.getReadableDatabase();
		// Both category lists return every matching row, with no limit.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+
				" where langclass=? order by hotclick desc",new String[]{String.valueOf(classstr)});
		return cursor;
	}
	public Cursor searchallclasssong(String classstr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+
				" where songclass=? order by hotclick desc",new String[]{String.valueOf(classstr)});
		return cursor;
	}
	public Cursor quicksearchsong(String keystr){
		SQLiteDatabase db=this.getReadableDatabase();
		// limit 0,100 skips no rows and returns at most 100. There is no order by, so row order is
		// not tied to hotclick. This query checks pinyin only, and quicksearchcnsong checks the
		// song name only.
		Cursor cursor=db.rawQuery("Select  * from "+Table_Song
				+" where (pinyin like ? )    limit 0,100 ",new String[]{keystr+"%"});
		return cursor;
	}
	public Cursor quicksearchcnsong(String keystr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select  * from "+Table_Song
				+" where (songname like ? )   limit 0,100 ",new String[]{keystr+"%"});
		return cursor;
	}
	
	public Boolean songismultver(String songname){
		SQLiteDatabase db=this.getReadableDatabase();
		// True only when two or more rows share exactly this name. The cursor is used only for its
		// count, then closed.
		Cursor cursor=db.rawQuery("Select songname from "+Table_Song
				+" where songname=?",new String[]{String.valueOf(songname)});
		int count=cursor.getCount();
		cursor.close();
		return ((count>1)?true:false);
	}
	public Cursor searchsinger(String keystr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+
		Table_Singer+" where pinyin like ? or singername like ? order by hotclick desc",
		new String[]{keystr+"%",keystr+"%"});
	   return cursor;
	}
	public Cursor searchsingersongbywordcount(String singername,int wordcount){
		SQLiteDatabase db=this.getReadableDatabase();
		// wordcount is bound as text, but the column has INTEGER affinity, so SQLite compares the
		// two as numbers. A wordcount of 3 matches rows holding 3. The Mult variant below uses >=
		// instead, so 3 also returns 4- and 5-word titles.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+" where singer=?"+
				" and wordcount=? order by hotclick desc",
				new String[]{String.valueOf(singername),String.valueOf(wordcount)});
	   return cursor;
	}
	public Cursor searchsingersongbyMultwordcount(String singername,int wordcount){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+" where singer=?"+
				" and wordcount >=? order by hotclick desc",
				new String[]{String.valueOf(singername),String.valueOf(wordcount)});
	   return cursor;
	}
	public Cursor quicksearchsinger(String keystr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+
		Table_Singer+" where pinyin like ? or singername like ? order by hotclick desc limit 100",
		new String[]{keystr+"%",keystr+"%"});
		return cursor;
	}
	public Cursor searchsingersong(String singername){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+
				" where singer=? order by hotclick desc",new String[]{String.valueOf(singername)});
		return cursor;
	}

	public Cursor searchsingersongbypy(String singername,String KeyStr){
		SQLiteDatabase db=this.getReadableDatabase();
		// This narrows one singer's songs by a pinyin prefix. The hz variant below uses the same
		// prefix rule on songname.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+" where singer=? and pinyin like ?"
		+" order by hotclick desc",new String[]{String.valueOf(singername),KeyStr+"%"});
		return cursor;
	}
	public Cursor searchsingersongbyhz(String singername,String KeyStr){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+" where singer=? and songname like ?"
		+" order by hotclick desc",new String[]{String.valueOf(singername),KeyStr+"%"});
		return cursor;
	}
	
	public Cursor searchmultsong(String songname){
		SQLiteDatabase db=this.getReadableDatabase();
		// This is an exact name match, so it returns every version that shares the title.
		Cursor cursor=db.rawQuery("Select * from "+Table_Song+" where songname=? order by hotclick desc",
				new String[]{String.valueOf(songname)});
		return cursor;
	}
	
	/**
	 * Throws NullPointerException for a null str, because replaceAll is called on it. Example:
	 * "【Live】『Song』！ " becomes "[Live]『Song』! " after the swaps. Removing the corner brackets and
	 * trimming the outer spaces then gives "[Live]Song!".
	 */
	public static String stringFilter(String str){
        // replace full-width punctuation with ASCII
        String rtnstr = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！","!").replaceAll("：",":");
        String rstr;
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(rtnstr);
        rstr= m.replaceAll("").trim();   
        return rstr;
	}
	
}
