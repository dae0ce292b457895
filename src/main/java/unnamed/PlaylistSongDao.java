/*
 * Stores song rows per playlist in the player database; it reads them back newest first, counts
 * them, retitles them and deletes them by song and playlist id. Reads go through cursorToSongs,
 * which, like CurrentTrackDao, swaps each stored path for a live lookup in DownloadedTrackDao.
 * open must run before other calls, and close ends the session.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlaylistSongDao {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnPlaylistId = "_id_playlist";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";

    public static String tableName = "_track_playlist_song_mp3";

    PlayerDbHelper playerHelper;
    SQLiteDatabase database;
    Context context;
    ContentResolver cr;

    /**
     * Leaves context null, so open and cursorToSongs need an instance made with the Context
     * constructor.
     */
    public PlaylistSongDao(){}

    public PlaylistSongDao(Context context){
        this.context = context;
        cr = context.getContentResolver();
    }

    public void open(){
        playerHelper = new PlayerDbHelper(context);
        database = playerHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id or -1; adding the same song to a playlist twice stores two rows.
     */
    public Long insertPlaylistSong(Track track, int playlistId) {
        ContentValues values = new ContentValues();


        values.put(columnSongId, track.getId());
        values.put(columnPlaylistId, playlistId);
        values.put(columnTitle, track.getTitle());
        values.put(columnArtist, track.getArtist());
        values.put(columnDownloadPath, track.getDownloadPath());
        values.put(columnUrl, track.getUrl());
        values.put(columnLyric, track.getLyric());

        Long rowId = database.insert(tableName, null, values);

        return rowId;
    }

    public void updateSongTitle(String title, int playlistId, int songId){

        // Negative ids, such as the -111 that JsonParser gives file tracks, are skipped; otherwise
        // every row for that song in that playlist gets the new title.
        if(songId >= 0) {
            ContentValues values = new ContentValues();
            values.put(columnTitle, title);
            database.update(tableName, values, columnSongId + "=" + songId + " AND " + columnPlaylistId + "=" + playlistId, null);
        }
    }

    public ArrayList<Track> getSongsByPlaylist(int playlistId){
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId + " ORDER BY " + columnId + " DESC";

        Cursor cursor = database.rawQuery(selectQuery, null);

        return cursorToSongs(cursor);
    }

    public int countSongs(int playlistId){
        // Counts by building the full track list, which runs one download lookup per row; three
        // rows give 3.
        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + columnPlaylistId + "=" + playlistId;

        Cursor cursor = database.rawQuery(selectQuery, null);

        return cursorToSongs(cursor).size();
    }

    /**
     * Removes every row that matches both ids, duplicates included, and reports true when any
     * existed.
     */
    public boolean deletePlaylistSong(int playlistId, int songId) {
        //delete
        return database.delete(tableName, columnSongId + "=" + songId + " AND " + columnPlaylistId + "=" + playlistId, null) > 0;
    }

    public boolean deleteByPlaylist(int playlistId){
        // Returns false when the playlist had no song rows, even though nothing went wrong.
        return database.delete(tableName, columnPlaylistId + "=" + playlistId, null) > 0;
    }

    private ArrayList<Track> cursorToSongs(Cursor cursor){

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
                    track.setLyric(cursor.getString(
                            cursor.getColumnIndex(columnLyric)));
                    track.setArtist(cursor.getString(
                            cursor.getColumnIndex(columnArtist)));
                    // Runs one query per row and may check a file on disk; the path saved at
                    // insert is never read back.
                    String path = downloadedTrackDao.getPathBySongId(track.getId());
                    track.setDownloadPath(path);
                    track.setUrl(cursor.getString(
                            cursor.getColumnIndex(columnUrl)));

                    trackList.add(track);

                }while(cursor.moveToNext());

            }

        }
        cursor.close();

        downloadedTrackDao.close();

        return trackList;
    }

    public void close() {
        if(database != null)
            database.close();
    }
}
