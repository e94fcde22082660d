/*
 * Small SQLite key-value cache in the app's cache directory that maps a path string to a stored
 * value; here it remembers resolved image URIs. open must run before any other call. Until then,
 * or if opening fails, the other methods hit a null database, print the error and return their
 * fallback value.
 */
package app.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class OnlineCacheDatabase {
    private static OnlineCacheDatabase instance;
    private SQLiteDatabase database;

    public static OnlineCacheDatabase getInstance(){
        if(instance == null){
            instance = new OnlineCacheDatabase();
        }
        return instance;
    }

    public void open(Context context){
        try {
            String DB_PATH = context.getCacheDir().getPath();
            database = SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/online.db",null);
            // Each saved pair is a new row with an autoincrement id, and nothing makes pathKey
            // unique.
            database.execSQL("create table if not exists memory(id integer primary key autoincrement,pathKey text(100),valueKey text(100))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows removed, or 0 on an exception.
     */
    public int deleteByPath(String path){
        try {
            return database.delete("memory","pathKey = ?",new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long saveValue(String path,String value){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pathKey",path);
            contentValues.put("valueKey",value);
            // Inserts rather than replaces, so saving the same path twice leaves two rows. Returns
            // the new row id, -1 if the insert fails, or 0 on an exception.
            long id = database.insert("memory",null,contentValues);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getValue(String path){
        try {
            Cursor memory = database.query("memory",null,"pathKey = ?",new String[]{path},null,null,null);
            String result = "";
            // Keeps the value of the last matching row the cursor yields, so repeated saves for
            // one path resolve to that row. No match gives "", while an exception gives null.
            while (memory.moveToNext()) {
                result = memory.getString(memory.getColumnIndex("valueKey"));
            }
            memory.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
