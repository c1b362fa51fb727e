/*
 * Opens one SQLite database that holds two search-history tables with the same columns: an
 * auto-increment id, a time text and a key text. The two short constructors both use the shared
 * database name. One uses the fixed version and the other a version the caller chooses. onCreate
 * builds both tables the first time the database is opened.
 */
package com.galvebex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDataDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "thirdcity_search_history.db";
    private static final int VERSION = 1;

    /**
     * The table and column names are public so callers can build their queries from them instead
     * of repeating the strings.
     */
    public static final String TABLE_NAME = "search_history";
    public static final String BUSINESS_TABLE_NAME = "business_search_history";

    public static final String TIME_NAME = "time_name";
    public static final String KEY_NAME = "key_name";

    public SearchHistoryDataDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SearchHistoryDataDBHelper(Context cxt) {
        this(cxt, DB_NAME, null, VERSION);
    }

    public SearchHistoryDataDBHelper(Context cxt, int version) {
        this(cxt, DB_NAME, null, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql  = "create table "+TABLE_NAME+"(id integer primary key autoincrement,"+TIME_NAME+" text,"+KEY_NAME+" text)";
        db.execSQL(sql);

        // Same columns as the first table; only the table name differs.
        String business_sql  = "create table "+BUSINESS_TABLE_NAME+"(id integer primary key autoincrement,"+TIME_NAME+" text,"+KEY_NAME+" text)";
        db.execSQL(business_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      String sql =  "update "+TABLE_NAME+" ....";
        db.execSQL(sql);

        String sql1 =  "update "+BUSINESS_TABLE_NAME+" ....";
        db.execSQL(sql1);
    }
}
