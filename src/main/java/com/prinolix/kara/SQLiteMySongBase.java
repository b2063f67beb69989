/*
 * Keeps a local SQLite song catalogue. The helper opens or creates mysong.db and builds a song
 * table and a singer table on first use, and its methods list, add, remove and count songs. Each
 * method gets the database from the helper itself, so callers only construct it with a Context.
 */
package com.prinolix.kara;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteMySongBase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mysong.db";
    private static final int DATABASE_VERSION = 1;
    public static final String field_singer_SingerClass = "singerclass";
    public static final String field_singer_SingerName = "singername";
    public static final String field_song_songclass = "songclass";
    public static final String field_song_songname = "songname";
    public static final String field_song_songsinger = "singer";
    public static final String field_song_videofile = "videofile";
    private static final String Table_Song = "songbase";
    private static final String Table_Singer = "singertable";

    public SQLiteMySongBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables get an autoincrement _id column, the row key Android cursor adapters expect.
        // Only the song table is read or written by the methods below.
        String sqlsong = "CREATE TABLE  " + Table_Song + " ( _id INTEGER primary key autoincrement,  " + field_song_songname + " text, pinyin text,  wordcount integer, " + field_song_songsinger + " text,  " + field_song_songclass + " text, langclass text, " + field_song_videofile + " text, songver integer, SongNum text, hotclick integer)";
        db.execSQL(sqlsong);
        String sqlsinger = "CREATE TABLE  " + Table_Singer + " ( _id INTEGER primary key autoincrement,  " + field_singer_SingerName + " text, pinyin text, " + field_singer_SingerClass + " text, filename text, wordcount integer, hotclick integer)";
        db.execSQL(sqlsinger);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor showallsong() {
        // The caller owns the returned cursor and must close it. SQLite matches table names
        // case-insensitively, so Songbase reaches songbase.
        Cursor cursor = getReadableDatabase().rawQuery("select * From Songbase", null);
        return cursor;
    }

    public void insertsong(String songname, String singername, String videofile, Integer songver) {
        SQLiteDatabase db = getWritableDatabase();
        // Only name, singer, video file and version are set, so pinyin, wordcount, class and
        // hotclick stay NULL. Values are bound as parameters, so quotes in names need no escaping.
        String sqltext = "insert into songbase(" + field_song_songname + "," + field_song_songsinger + "," + field_song_videofile + ",songver) values(?,?,?,?)";
        db.execSQL(sqltext, new Object[]{songname, singername, videofile, songver});
    }

    public void delsong(String videofile) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with that video file, so two songs inserted with the same file are
        // both deleted.
        String sqltext = "delete from songbase where " + field_song_videofile + "=?";
        db.execSQL(sqltext, new Object[]{videofile});
    }

    public int totalsongcount() {
        // Counts by fetching all rows and reading the cursor size, so three inserted songs give 3.
        // The cursor is closed here because it never leaves the method.
        Cursor cursor = getReadableDatabase().rawQuery("select * From Songbase", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
