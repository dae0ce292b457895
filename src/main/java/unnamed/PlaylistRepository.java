/*
 * Stores playlists as id, title and count rows in an SQLite table reached through
 * PlaylistDbHelper. open() must run before insert, rename, getAll or delete, since they use the
 * database field it sets, and close() releases it. getAll asks PlaylistSongDao for each playlist's
 * song count, so the returned count comes from that DAO rather than the count column.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PlaylistRepository {
	Context context;
	ContentResolver resolver;
	
	public static String ID_COLUMN    = "_id";
	public static String TITLE_COLUMN = "_title";
	public static String COUNT_COLUMN = "_count";
	public static String TABLE_NAME = "_track_playlists";
	SQLiteDatabase database;
	PlaylistDbHelper dbHelper;

	public PlaylistRepository(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
	}

	public void open() {
		dbHelper = new PlaylistDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * New playlists start with a count of 0. Returns the new row id, or -1 when the SQLite insert
	 * fails.
	 */
	public Long insert(String title) {

		ContentValues values = new ContentValues();
		values.put(TITLE_COLUMN, title);
		values.put(COUNT_COLUMN, 0);
		
		return database.insert(TABLE_NAME, null, values);
	}
	
	
	/**
	 * Negative ids are ignored, and the int id is placed directly into the where clause.
	 */
	public void rename(String title, int playlist_id) {
		if (playlist_id >= 0) {
			
			ContentValues values = new ContentValues();
			values.put(TITLE_COLUMN, title);
			
			database.update(TABLE_NAME, values, ID_COLUMN + "=" + playlist_id , null);
		}
	}


	/**
	 * Higher ids come first because rows are ordered by descending id.
	 */
	public ArrayList<Playlist> getAll() {
		
		String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ID_COLUMN + " DESC";
		Cursor cursor = database.rawQuery(sql, null);
		return readCursor(cursor);
	}

	/**
	 * Returns true only when at least one row was removed.
	 */
	public boolean delete(int playlist_id) {
		return (database.delete(TABLE_NAME, ID_COLUMN + "=" + playlist_id, null)) > 0;
	}

	/**
	 * Opens and closes its own PlaylistSongDao on each call and closes the cursor before
	 * returning. An empty cursor yields an empty list.
	 */
	private ArrayList<Playlist> readCursor(Cursor cursor) {
		
		PlaylistSongDao songDao = new PlaylistSongDao(context);
		songDao.open();
		
		ArrayList<Playlist> playlists  = new ArrayList<Playlist>();
		if (cursor.moveToFirst() && null != cursor) {
			do {
				Playlist playlist = new Playlist();
				int id    = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
				String title = cursor.getString(cursor.getColumnIndex(TITLE_COLUMN));
				int count = songDao.countSongs(id);
				Log.d("tess", String.valueOf(cursor.getPosition()));
				playlist.setData(id, title,count);
				playlists.add(playlist);
			} while (cursor.moveToNext());
		}
		cursor.close();
		songDao.close();
		return playlists;
	}

	public void close() {
		
		if(null != database) {
			database.close();
		}
	}
}
