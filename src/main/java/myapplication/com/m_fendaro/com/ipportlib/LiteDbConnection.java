/*
 * Keeps the resolved server address in a one-table SQLite database with columns AppId, IP and
 * PortNo. Rows are added by onInsetTableValues and read back by onSelectTableVaues, IP first and
 * then PortNo. onUpgrade drops and recreates the table, and callers also invoke it directly to
 * empty the table.
 */
package myapplication.com.m_fendaro.com.ipportlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class LiteDbConnection extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AppicationPools";
    /**
     * Stays at 1, so the framework itself never calls onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_POOLS = "ServerDetails";

    public static final String COLUMN_AppId = "AppId";
    public static final String COLUMN_IP = "IP";
    public static final String COLUMN_PortNo = "PortNo";

    /**
     * PortNo is INTEGER while callers pass a String. Through SQLite's integer affinity, text such
     * as "8080" is stored as an integer, and getString reads it back as "8080".
     */
    public static final String ServerDetialsScript = "CREATE TABLE IF NOT EXISTS "+TABLE_POOLS + " ("+
                                        COLUMN_AppId + " INTEGER,"+
                                        COLUMN_IP + " VARCHAR,"+
                                        COLUMN_PortNo + " INTEGER)";

    public LiteDbConnection(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ServerDetialsScript);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_POOLS);
        onCreate(db);
    }

    /**
     * Appends a row on every call with no key or uniqueness, so repeated calls leave duplicates.
     * It returns true whatever insert reports.
     */
    public boolean onInsetTableValues(int appId , String Ip , String portNo){
        ContentValues values = new ContentValues();
        values.put(COLUMN_AppId,appId);
        values.put(COLUMN_IP,Ip);
        values.put(COLUMN_PortNo,portNo);
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_POOLS,null,values);
        return true;
    }

    /**
     * Returns every row, unordered and not filtered by AppId; the caller must close the cursor.
     */
    public Cursor onSelectTableVaues(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] sClos = {COLUMN_IP,COLUMN_PortNo};
        Cursor cursor = db.query(TABLE_POOLS,sClos,null,
                                null,null,null,null);

        if(cursor == null)
            return null;
        else {
            return cursor;
        }
    }
}
