/*
 * Keeps the records of downloaded tracks in the player database and answers lookups by song id,
 * URL or keyword. Each query makes a cursor and hands it to cursorToTracks, which turns rows into
 * Track objects and closes the cursor. The path lookups and isDownloaded also check the disk, so a
 * row whose file has gone is treated as absent. Callers must call open before other methods and
 * close afterwards.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class DownloadedTrackDao {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";

    /**
     * PlayerDbHelper creates this table with the same columns as the other track tables.
     */
    public static String tableName = "_track_downloaded_mp3";

    PlayerDbHelper playerHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver cr;

    public DownloadedTrackDao(Context context){
        this.context = context;
        cr = context.getContentResolver();
    }

    public void open(){
        playerHelper = new PlayerDbHelper(context);
        database = playerHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 on an SQLite error; an existing row for the same song id is
     * not replaced.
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

    public ArrayList<Track> getAllTracks(){
        // Highest _id first, which for INTEGER PRIMARY KEY rows is normally the latest insert.
        String selectQuery = "SELECT * FROM " + tableName + " ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);

        return cursorToTracks(cursor);
    }

    public ArrayList<Track> searchTracks(String keyword){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnArtist + " LIKE ? OR " + columnTitle + " LIKE ? ORDER BY " + columnId + " DESC";

        // Matches the keyword anywhere in artist or title, so 'ade' finds 'Adele'; SQLite LIKE
        // ignores ASCII case, and a % or _ in the keyword acts as a wildcard.
        String pattern = "%" + keyword + "%";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});

        return cursorToTracks(cursor);

    }

    /**
     * Deletes every row with this song id and reports true when at least one row went; a file that
     * cannot be removed does not stop the row deletion.
     */
    public boolean deleteTrack(int songId) {
        // The path comes back only when the file still exists, so a song with no file on disk
        // skips straight to removing the rows.
        String path = getPathBySongId(songId);

            if(path != null){
                File file = new File(path);
                if(file.exists()){
                    try
                    {
                        file.delete();
                    }
                    catch(Exception ignore)
                    {

                    }
                }
            }

            //delete
            return database.delete(tableName, columnSongId + "=" + songId, null) > 0;
    }

    public String getPathBySongId(int songId){
        // The id is quoted, but the integer affinity of _id_lagu still compares '42' as 42; with
        // no ORDER BY, whichever matching row comes first is used.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + songId + "'";

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()){

            // cursorToTracks closes the cursor, and the list has an element here because
            // moveToFirst found a row.
            Track track = cursorToTracks(cursor).get(0);

            if(track.getDownloadPath() != null){
                File file = new File(track.getDownloadPath());
                if(file.exists()){
                    return track.getDownloadPath();
                }
            }
        }
        cursor.close();

        return null;
    }

    public String getPathByUrl(String url){
        // The URL is bound as a parameter and must match exactly.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnUrl + "=?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(url)});

        if (cursor.moveToFirst()){

            Track track = cursorToTracks(cursor).get(0);

            if(track.getDownloadPath() != null){
                File file = new File(track.getDownloadPath());
                if(file.exists()){
                    return track.getDownloadPath();
                }
            }
        }
        cursor.close();

        return null;
    }

    /**
     * True only when a row exists and its stored file is on disk; a row whose file was removed
     * reads as not downloaded.
     */
    public boolean isDownloaded(int trackId){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnSongId + "='" + trackId + "'";

        Cursor cursor = database.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()){

            Track track = cursorToTracks(cursor).get(0);

            if(track.getDownloadPath() != null){
                File file = new File(track.getDownloadPath());
                if(file.exists()){
                    return true;
                }
            }
        }
        cursor.close();

        return false;
    }

    /**
     * Closes the cursor, whether it has rows or not.
     */
    private ArrayList<Track> cursorToTracks(Cursor cursor){

        ArrayList<Track> trackList = new ArrayList<Track>();

        //move to first row
        if (cursor.moveToFirst()){
            if (cursor != null){
                do{
                    Track track = new Track();
                    track.setId(cursor.getInt(
                            cursor.getColumnIndex(columnSongId)));
                    track.setTitle(cursor.getString(
                            cursor.getColumnIndex(columnTitle)));
                    track.setLyric(cursor.getString(
                            cursor.getColumnIndex(columnLyric)));
                    track.setArtist(cursor.getString(
                            cursor.getColumnIndex(columnArtist)));
                    // Unlike CurrentTrackDao and PlaylistSongDao, this class takes the path
                    // straight from the stored column, and those DAOs look their paths up through
                    // it.
                    track.setDownloadPath(cursor.getString(
                            cursor.getColumnIndex(columnDownloadPath)));
                    track.setUrl(cursor.getString(
                            cursor.getColumnIndex(columnUrl)));

                    trackList.add(track);

                }while(cursor.moveToNext());

            }

        }
        cursor.close();

        return trackList;
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
