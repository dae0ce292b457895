/*
 * Opens the version-1 database file that holds the JSON cache table and creates that table when
 * the file is first made.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonDbHelper extends SQLiteOpenHelper {
    Context context;
    public JsonDbHelper(Context context){
        super(context, "dataBaseJson", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + JsonCacheDao.tableName + "(" +
                JsonCacheDao.columnId + " INTEGER PRIMARY KEY," +
                JsonCacheDao.columnUpdate + " TEXT," +
                JsonCacheDao.columnUrl + " TEXT," +
                JsonCacheDao.columnDataJson + " TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Raising the version discards every cached JSON row, since the table is dropped before
        // onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + JsonCacheDao.tableName);

        onCreate(db);
    }
}
