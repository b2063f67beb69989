/*
 * Unpacks a zipped SQLite database, stored in the app as a raw resource, into the app's databases
 * directory and opens it there. openDatabase runs copydb on the fixed path DB_FileName and keeps
 * the handle, which closeDatabase later closes. copydb writes out only the first zip entry. It
 * replaces any file already at that path, and it returns null when a resource or I/O step throws,
 * so the stored handle can be null.
 */
package com.prinolix.kara;

import android.content.Context;
import android.content.res.Resources.NotFoundException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBInstallManager {
    private Context context;
    private SQLiteDatabase database;
	public static final String PACKAGE_NAME = "com.prinolix.kara";
	public static final String DB_PATH = "/data/data/" + PACKAGE_NAME + "/databases";  //在手机里存放数据库的位置
    public static final String DB_FileName="/data/data/" + PACKAGE_NAME + "/databases/"+"songbase.db";
    public static final String DB_NAME = "songbase.db";
	
	/**
	 * Copy chunk: each read moves at most 1024 bytes of the unzipped entry into the output file.
	 */
	byte[] buffer=new byte[1024];
   DBInstallManager(Context context){
	   this.context=context;
   }
	/**
	 * 从安装包资源中解压数据库到手机上并打开
	 */
	public void openDatabase(){
			// The result may be null after a failed copy; closeDatabase checks for that.
			this.database=this.copydb(DB_FileName);
	}
	public SQLiteDatabase copydb(String dbfilename){
	   
	    SQLiteDatabase tmpdatabas=null;
    	try {
    		InputStream in=context.getResources().openRawResource(R.raw.songbase); //获得资源文件
    		// Creates the databases directory if it is absent, because FileOutputStream cannot
    		// create missing parent directories.
    		new File(DB_PATH).mkdirs();
    		FileOutputStream fileoutstr =new FileOutputStream(dbfilename);
    		int readsum, tpcount;
    		ZipInputStream zin=new ZipInputStream(in);
      		ZipEntry entryfile = zin.getNextEntry();
      		tpcount=(int)entryfile.getSize();
      		// read returns bytes of the current entry only and -1 at its end, so the loop stops
      		// after the first entry.
      		while ((readsum=zin.read(buffer)) > 0){
      			fileoutstr.write(buffer, 0, readsum);
      		}
    		fileoutstr.close();
    		in.close();
            // The database is opened only after the output stream is closed, so the file on disk
            // is complete.
            tmpdatabas=SQLiteDatabase.openOrCreateDatabase(dbfilename,null);
           
        } catch (NotFoundException ex) {
            ex.printStackTrace();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return tmpdatabas;
	}
		
	public void closeDatabase() {
		if (this.database != null) this.database.close();
	}	
}
