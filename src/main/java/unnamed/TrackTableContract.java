/*
 * Names the track table and the columns PlayerDbHelper uses to create the track, current-track and
 * downloaded-track tables.
 */
package unnamed;

public class TrackTableContract {
    public static String columnId = "_id";
    public static String columnSongId = "_id_lagu";
    public static String columnTitle = "_title";
    public static String columnArtist = "_artist";
    public static String columnDownloadPath = "_download_path";
    public static String columnUrl = "_url";
    public static String columnLyric = "_lirik";

    public static String tableName = "_track_mp3";
}
