/*
 * Caches JSON text per URL in its own database, each row carrying a YES or NO flag in _update.
 * upsertData stores text with NO, markAllUpdated sets every row to YES, and isMarkedUpdated reads
 * the flag for a URL, giving true when no row exists. Reads pick the row with the highest _id for
 * a URL. open must run before any other call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JsonCacheDao {
    public static String columnId = "_id";
    public static String columnUpdate = "_update";
    public static String columnUrl = "_url";
    public static String columnDataJson = "_data_json";

    /**
     * The table has the same name as the JSON column; JsonDbHelper creates it.
     */
    public static String tableName = "_data_json";

    JsonDbHelper helper;
    SQLiteDatabase database;
    Context context;
    ContentResolver cr;

    public JsonCacheDao(Context context){
        this.context = context;
        cr = context.getContentResolver();
    }

    public void open(){
        helper = new JsonDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Gives the highest _id stored for the URL, or -1 when there is none; upsertData uses -1 to
     * choose an insert.
     */
    public int findIdByUrl(String url){

        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        //move to first row
        if (cursor.moveToFirst()){
            if (cursor != null){
                int id = cursor.getInt(cursor.getColumnIndex(columnId));
                cursor.close();
                return id;
            }
        }
        cursor.close();

        return -1;
    }

    public String getDataByUrl(String url) {

        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        //move to first row
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                String data = cursor.getString(cursor.getColumnIndex(columnDataJson));
                cursor.close();
                return data;
            }
        }
        cursor.close();

        return null;
    }

    /**
     * The flag is compared case-sensitively, so for a stored row only the exact text YES gives
     * true.
     */
    public boolean isMarkedUpdated(String url){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=? ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        //move to first row
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                String update = cursor.getString(cursor.getColumnIndex(columnUpdate));
                cursor.close();
                return update.equals("YES");
            }
        }
        cursor.close();

        return true;
    }

    /**
     * Looks up and then writes in two separate statements; when several rows share the URL only
     * the newest is overwritten, and either way the flag goes back to NO.
     */
    public void upsertData(String url, String json){
        int rowID = findIdByUrl(url);

        if(rowID != -1){
            ContentValues editCV = new ContentValues();
            editCV.put(columnUrl, url);
            editCV.put(columnDataJson, json);
            editCV.put(columnUpdate, "NO");
            database.update(tableName, editCV, columnId + "=" + rowID, null);
        }
        else{
            ContentValues editCV = new ContentValues();
            editCV.put(columnUrl, url);
            editCV.put(columnDataJson, json);
            editCV.put(columnUpdate, "NO");
            database.insert(tableName, null, editCV);
        }
    }

    /**
     * Touches every row whatever its URL; a later upsertData resets only the URL it writes.
     */
    public void markAllUpdated(){
        String updateQuery = "UPDATE " + tableName +
                " SET " + columnUpdate + " = 'YES'";

        database.execSQL(updateQuery);
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
