/*
 * Unpacks the zipped song database that ships as a raw resource into the app's databases
 * directory, then opens it with SQLite. openDatabase runs copydb on the fixed path and keeps the
 * handle, which closeDatabase later releases. Each copy truncates the file and rewrites it from
 * the first zip entry. Resource and I/O failures are printed and leave the handle null.
 */
package pelvera.vod.redmobile;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class DBInstallManager {
	public static final String PACKAGE_NAME = "pelvera.vod.redmobile";
    public static final String DB_PATH = "/data/data/"+PACKAGE_NAME+"/databases";
    public static final String DB_NAME = "songbase.db";
    public static final String DB_FileName = DB_PATH + "/" + DB_NAME;
    
    private SQLiteDatabase database;
    
    
    private Context context;

    DBInstallManager(Context context) {
        this.context = context;
    }

    /**
     * Copy buffer shared by every copydb call on this instance; each read fills at most 1024 bytes
     * of it.
     */
    byte buffer[] = new byte[1024];
    
    public void openDatabase(){
    	database = this.copydb(DB_FileName);
    }
    
    // Copy songbase.db from the zipped raw resource in the APK package
 	public SQLiteDatabase copydb(String path)
 	{
 	    SQLiteDatabase songDatabase = null;
 	    try
 	    {
 	    	InputStream inputStream = this.context.getResources().openRawResource(R.raw.songbase);
 	    	new File(DB_PATH).mkdirs();
 	        FileOutputStream outputStream = new FileOutputStream(path);
 	        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
 	        int entrySize = (int)zipInputStream.getNextEntry().getSize();
 	        // Reads until the entry is exhausted and writes only count bytes each pass, so reads
 	        // of 1024, 1024 and 452 bytes write exactly 2500.
 	        while (true)
 	        {
 	            int count = zipInputStream.read(this.buffer);
 	            if (count <= 0)
 	                break;
 	            outputStream.write(this.buffer, 0, count);
 	        }
 	        outputStream.close();
 	        inputStream.close();
 	        // Opens the file just written; the output stream is closed above, so SQLite sees the
 	        // complete copy.
 	        songDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
 	        return songDatabase;
 	    }catch (Resources.NotFoundException notFoundException){
 	    	notFoundException.printStackTrace();  
 	    }catch (FileNotFoundException fileNotFoundException){
 	    	fileNotFoundException.printStackTrace();
 	    }catch (IOException ioException){
 	    	ioException.printStackTrace();
 	    }
 	    return songDatabase;
    }
	
 	/**
 	 * Requires openDatabase to have run first; does nothing when the copy failed.
 	 */
 	public void closeDatabase(){
 		if (database != null) database.close();
 	}

}
