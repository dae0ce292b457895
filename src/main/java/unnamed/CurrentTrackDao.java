/*
 * Stores tracks in the current-track table of the player database and reads back the newest row
 * for a song id as a Track. Callers must call open before any query or insert, and close when
 * done, since each instance holds one writable database. Reading rows goes through cursorToTracks,
 * which opens its own DownloadedTrackDao so that each returned track carries the path from the
 * downloaded table, not the path stored here.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class CurrentTrackDao {
    /**
     * These column strings must match the TrackTableContract names that PlayerDbHelper uses to
     * create this table, or inserts and reads will name columns that do not exist.
     */
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";

    public static String tableName = "_track_current";

    PlayerDbHelper playerHelper;
    /**
     * Null until open runs, so every method but close needs open first.
     */
    SQLiteDatabase database;
    Context context;
    ContentResolver cr;

    public CurrentTrackDao(Context context){
        this.context = context;
        cr = context.getContentResolver();
    }

    public void open(){
        playerHelper = new PlayerDbHelper(context);
        database = playerHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an insert error; nothing stops the same
     * song id from being stored many times.
     */
    public Long insertTrack(Track track) {
        ContentValues values = new ContentValues();

        values.put(columnSongId, track.getId());
        values.put(columnTitle, track.getTitle());
        values.put(columnArtist, track.getArtist());
        values.put(columnDownloadPath, track.getDownloadPath());
        values.put(columnUrl, track.getUrl());
        values.put(columnLyric, track.getLyric());

        Long rowId = database.insert(tableName, null, values);

        return rowId;
    }

    public Track findBySongId(int songId){

        // Newest row first, so if song 42 was stored as rows 3 and 7, row 7 is returned.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "=" + songId + " ORDER BY " + columnId + " DESC";

        // cursorToTracks closes the cursor when there are rows, and it is closed below when there
        // are none.
        Cursor cursor = database.rawQuery(selectQuery, null);

        //move to first row
        if (cursor.moveToFirst()){
            if (cursor != null){
                ArrayList<Track> trackList = cursorToTracks(cursor);
                return trackList.get(0);
            }
        }
        cursor.close();

        return null;
    }

    /**
     * Builds one Track per row from the first row on and swaps the stored download path for a
     * lookup in the downloaded table, which gives null unless that song has a downloaded row whose
     * file still exists.
     */
    private ArrayList<Track> cursorToTracks(Cursor cursor){

        ArrayList<Track> trackList = new ArrayList<Track>();

        DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(context);
        downloadedTrackDao.open();

        //move to first row
        if (cursor.moveToFirst()){
            if (cursor != null){
                do{
                    Track track = new Track();
                    track.setId(cursor.getInt(
                            cursor.getColumnIndex(columnSongId)));
                    track.setTitle(cursor.getString(
                            cursor.getColumnIndex(columnTitle)));
                    track.setTitle(cursor.getString(
                            cursor.getColumnIndex(columnTitle)));
                    track.setLyric(cursor.getString(
                            cursor.getColumnIndex(columnLyric)));
                    track.setArtist(cursor.getString(
                            cursor.getColumnIndex(columnArtist)));
                    String path = downloadedTrackDao.getPathBySongId(track.getId());
                    track.setDownloadPath(path);
                    track.setUrl(cursor.getString(
                            cursor.getColumnIndex(columnUrl)));

                    trackList.add(track);

                }while(cursor.moveToNext());

                cursor.close();
            }

        }

        downloadedTrackDao.close();

        return trackList;
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
