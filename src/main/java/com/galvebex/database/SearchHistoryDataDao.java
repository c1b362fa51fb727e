/*
 * Keeps a newest-first list of search keywords in the first history table, one row per distinct
 * keyword. A single lazily created instance owns one helper. Each method opens the database, does
 * its work and closes it before returning. Inserting a keyword that already exists deletes the old
 * row first, so the re-added keyword gets a higher id and moves to the top of queryData's
 * descending order.
 */
package com.galvebex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galvebex.utils.TimeFormate;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistoryDataDao {
    private static SearchHistoryDataDao dataDao;
    private SearchHistoryDataDBHelper helper = null;

    private SearchHistoryDataDao(Context cxt) {
        helper = new SearchHistoryDataDBHelper(cxt);
    }

    /**
     * The check is not synchronized. The helper keeps the context passed on the first call, and
     * contexts passed on later calls are ignored.
     */
    public static SearchHistoryDataDao getInstance(Context context) {
        if(dataDao == null) {
            dataDao = new SearchHistoryDataDao(context);
        }
        return dataDao;
    }

    /**
     * 添加一条历史记录
     * @param keyName
     */
    public void insert (String keyName){
        // Null or empty keywords are dropped without touching the database.
        if(!TextUtils.isEmpty(keyName)){
            // Deleting and then re-inserting moves a repeated keyword to the front: if 'shoes'
            // sits at id 3 and is searched again, that row is removed and the new row gets the
            // next id, such as 8.
            if(isKeyExist(keyName)){
                delete(keyName);
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(helper.KEY_NAME, keyName);
            // The time column is stored, but queryData orders by id, not by this value.
            cv.put(helper.TIME_NAME, TimeFormate.getTime(6));
            db.insert(helper.TABLE_NAME, null, cv);
            db.close();
        }
    }

    /**
     * 删除历史记录
     * @param key
     */
    public void delete(String key){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row whose key matches exactly, not just the first one.
        db.delete(helper.TABLE_NAME,"key_name =?  ",new String[]{key});
        db.close();
    }

    /**
     * 删除表中所有数据
     */
    public void deleteData(){
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clears only the first table; the business table is left as it is.
        String sql = "DELETE FROM "+helper.TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }

    /**
     * 查询所有历史记录
     * @return
     */
    public List<String> queryData(){
        List<String> datas = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // Descending id order returns the most recently inserted keyword first.
        String sql_cmd = "select * from "+helper.TABLE_NAME+" order by id desc";
        Cursor cursor = db.rawQuery(sql_cmd,null);
        if(cursor == null){
            if(db != null) {
                db.close();
            }
            // Returns null rather than an empty list when no cursor comes back, so callers must
            // handle both.
            return datas;
        }else{
            datas = new ArrayList<String>();
            while(cursor.moveToNext()){
                String key = cursor.getString(cursor.getColumnIndex(helper.KEY_NAME));
                datas.add(key);
            }
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
            return datas;
        }
    }

    /**
     * Scans every row in Java instead of filtering in SQL and stops at the first exact match;
     * TextUtils.equals treats two nulls as equal.
     */
    public boolean isKeyExist(String key) {
        boolean isExist = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql_cmd = "select * from "+helper.TABLE_NAME;
        Cursor cursor = db.rawQuery(sql_cmd,null);
        if(cursor == null) {
            if(db != null) {
                db.close();
            }
            return isExist;
        }else{
            while(cursor.moveToNext()){
                String result = cursor.getString(cursor.getColumnIndex(helper.KEY_NAME));
                if (TextUtils.equals(result, key)) {
                    isExist = true;
                    break;
                }
            }
            if(cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
            return isExist;
        }
    }

}
