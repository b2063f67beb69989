/*
 * Keeps a local song catalogue in an SQLite database through Android's SQLiteOpenHelper, which
 * creates the song and singer tables the first time a connection is opened. Each method fetches
 * its own readable or writable connection, so the object can be used straight after construction.
 */
package pelvera.vod.redmobile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteMySongBase extends SQLiteOpenHelper {
    public static final String field_singer_SingerClass = "singerclass";
    public static final String field_singer_SingerName = "singername";
    public static final String field_song_songclass = "songclass";
    public static final String field_song_songname = "songname";
    public static final String field_song_songsinger = "singer";
    public static final String field_song_videofile = "videofile";
    private static final String DATABASE_NAME = "mysong.db";
    private static final int DATABASE_VERSION = 1;
    private static final String Table_Singer = "singertable";
    private static final String Table_Song = "songbase";

    public SQLiteMySongBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id column numbers rows automatically; insertsong fills only four of the other
        // columns and leaves the rest null.
        String sqlsong = "CREATE TABLE  songbase ( _id INTEGER primary key autoincrement,  songname text, pinyin text,  wordcount integer, singer text,  songclass text, langclass text, videofile text, songver integer, SongNum text, hotclick integer)";
        db.execSQL(sqlsong);
        String sqlsinger = "CREATE TABLE  singertable ( _id INTEGER primary key autoincrement,  singername text, pinyin text, singerclass text, filename text, wordcount integer, hotclick integer)";
        db.execSQL(sqlsinger);
    }

    /**
     * Runs only when DATABASE_VERSION is higher than the version stored in the file, so at version
     * 1 it is not called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor showallsong() {
        SQLiteDatabase db = getReadableDatabase();
        // SQLite matches table names regardless of case, so Songbase reads songbase; the cursor is
        // returned open and the caller must close it.
        Cursor cursor = db.rawQuery("select * From Songbase", null);
        return cursor;
    }

    public void insertsong(String songname, String singername, String videofile, Integer songver) {
        SQLiteDatabase db = getWritableDatabase();
        String sqltext = "insert into songbase(songname,singer,videofile,songver) values(?,?,?,?)";
        db.execSQL(sqltext, new Object[]{songname, singername, videofile, songver});
    }

    public void delsong(String videofile) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every row whose videofile matches, or none if no row matches.
        String sqltext = "delete from songbase where videofile=?";
        db.execSQL(sqltext, new Object[]{videofile});
    }

    public int totalsongcount() {
        SQLiteDatabase db = getReadableDatabase();
        // Counts by loading every row and reading the cursor's row count, then closes the cursor
        // before returning.
        Cursor cursor = db.rawQuery("select * From Songbase", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
