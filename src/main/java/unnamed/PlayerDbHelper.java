/*
 * Opens the version-1 player database and, when the file is first created, builds four tables:
 * tracks, current tracks, downloaded tracks and playlist songs. CurrentTrackDao,
 * DownloadedTrackDao and PlaylistSongDao each open their own instance of this helper on the same
 * file, so they all read and write these tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDbHelper extends SQLiteOpenHelper {

    Context context;

    public PlayerDbHelper(Context context){
        // Changing this version number runs onUpgrade, which wipes all four tables.
        super(context, "db_mp3_player", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE  TABLE " + TrackTableContract.tableName + "(" +
                    TrackTableContract.columnId + " INTEGER PRIMARY KEY," +
                    TrackTableContract.columnSongId + " INTEGER, " +
                    TrackTableContract.columnTitle + " TEXT, " +
                    TrackTableContract.columnArtist + " TEXT, " +
                    TrackTableContract.columnLyric + " TEXT, " +
                    TrackTableContract.columnDownloadPath + " TEXT, " +
                    TrackTableContract.columnUrl + " TEXT" +
                    ")");

            // The current and downloaded tables take their column names from TrackTableContract,
            // so each DAO's own column strings must stay equal to those names.
            db.execSQL("CREATE  TABLE " + CurrentTrackDao.tableName + "(" +
                    TrackTableContract.columnId + " INTEGER PRIMARY KEY," +
                    TrackTableContract.columnSongId + " INTEGER, " +
                    TrackTableContract.columnTitle + " TEXT, " +
                    TrackTableContract.columnArtist + " TEXT, " +
                    TrackTableContract.columnLyric + " TEXT, " +
                    TrackTableContract.columnDownloadPath + " TEXT, " +
                    TrackTableContract.columnUrl + " TEXT" +
                    ")");

            db.execSQL("CREATE  TABLE " + DownloadedTrackDao.tableName + "(" +
                    TrackTableContract.columnId + " INTEGER PRIMARY KEY," +
                    TrackTableContract.columnSongId + " INTEGER, " +
                    TrackTableContract.columnTitle + " TEXT, " +
                    TrackTableContract.columnArtist + " TEXT, " +
                    TrackTableContract.columnLyric + " TEXT, " +
                    TrackTableContract.columnDownloadPath + " TEXT, " +
                    TrackTableContract.columnUrl + " TEXT" +
                    ")");

            // Only this table adds the playlist id column that PlaylistSongDao filters on; the
            // playlist table itself lives in the separate db_mp3_playlist file.
            db.execSQL("CREATE  TABLE " + PlaylistSongDao.tableName + "(" +
                    PlaylistSongDao.columnId + " INTEGER PRIMARY KEY," +
                    PlaylistSongDao.columnSongId + " INTEGER, " +
                    PlaylistSongDao.columnPlaylistId + " INTEGER, " +
                    PlaylistSongDao.columnTitle + " TEXT, " +
                    PlaylistSongDao.columnArtist + " TEXT, " +
                    PlaylistSongDao.columnLyric + " TEXT, " +
                    PlaylistSongDao.columnDownloadPath + " TEXT, " +
                    PlaylistSongDao.columnUrl + " TEXT" +
                    ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // All four tables are dropped, so onCreate can build each of them again.
        db.execSQL("DROP TABLE IF EXISTS " + TrackTableContract.tableName);
        // Dropping the downloaded table loses the download records but not the audio files, which
        // this code leaves on disk.
        db.execSQL("DROP TABLE IF EXISTS " + CurrentTrackDao.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + DownloadedTrackDao.tableName);
        db.execSQL("DROP TABLE IF EXISTS " + PlaylistSongDao.tableName);

        onCreate(db);
    }

}
