/*
 * Opens the separate version-1 playlist database and creates its one table, with an integer key, a
 * text title and an integer count column, all named by PlaylistRepository constants.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaylistDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlaylistDbHelper(Context context){
        super(context, "db_mp3_playlist", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE  TABLE " + PlaylistRepository.TABLE_NAME + "(" +
                    PlaylistRepository.ID_COLUMN + " INTEGER PRIMARY KEY," +
                    PlaylistRepository.TITLE_COLUMN + " TEXT, " +
                    PlaylistRepository.COUNT_COLUMN + " INTEGER" +
                    ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The playlist table is dropped and built again by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistRepository.TABLE_NAME);

        // Raising the version loses every playlist row, while song rows in the player database
        // stay.
        onCreate(db);
    }

}
