/*
 * Exercises the JSON cache, the downloaded-track store and the playlist stores against
 * Robolectric's application context. Each test opens its objects before use and closes them at the
 * end. The playlist test closes the song store and opens it again to read back a title after the
 * playlist changes.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The cache's stale flag and the DAOs' queries. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Track track(int id, String title, String artist, String path) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setArtist(artist);
        track.setDownloadPath(path);
        track.setUrl("http://u/" + id);
        return track;
    }

    @Test
    public void theCacheIsStaleUntilStoredAndAgainAfterMarkingAll() {
        JsonCacheDao dao = new JsonCacheDao(context);
        dao.open();
        // A key that was never stored counts as needing an update.
        assertTrue(dao.isMarkedUpdated("k"));
        dao.upsertData("k", "one");
        int id = dao.findIdByUrl("k");
        assertFalse(dao.isMarkedUpdated("k"));
        dao.markAllUpdated();
        assertTrue(dao.isMarkedUpdated("k"));
        dao.upsertData("k", "two");
        // Storing the same key again keeps its id, so the upsert replaces the row instead of
        // adding one.
        assertEquals(id, dao.findIdByUrl("k"));
        assertEquals("two", dao.getDataByUrl("k"));
        assertFalse(dao.isMarkedUpdated("k"));
        assertEquals(-1, dao.findIdByUrl("other"));
        dao.close();
    }

    @Test
    public void downloadedTracksGivePathsOnlyWhileTheirFileExistsAndSearchByTitleOrArtist() throws Exception {
        File file = File.createTempFile("song", ".mp3");
        DownloadedTrackDao dao = new DownloadedTrackDao(context);
        dao.open();
        dao.insertTrack(track(1, "Goyang Dumang", "Cita", file.getPath()));
        // This path names no file, so track 2 gets a null path and is not downloaded, yet its row
        // stays: getAllTracks still gives 2.
        dao.insertTrack(track(2, "Sayang", "Via", "/nowhere/file.mp3"));
        assertEquals(file.getPath(), dao.getPathBySongId(1));
        assertEquals(file.getPath(), dao.getPathByUrl("http://u/1"));
        assertNull(dao.getPathBySongId(2));
        assertFalse(dao.isDownloaded(2));
        // Search ignores case and matches the title for "dumang" and the artist for "VIA".
        assertEquals(1, dao.searchTracks("dumang").size());
        assertEquals("Sayang", dao.searchTracks("VIA").get(0).getTitle());
        assertEquals(2, dao.getAllTracks().size());

        assertTrue(dao.deleteTrack(1));
        // Deleting the track also removes its file from disk.
        assertFalse(file.exists());
        assertFalse(dao.isDownloaded(1));
        dao.close();
    }

    @Test
    public void playlistsCountTheirSongsAndRenameIgnoresUnknownIds() {
        PlaylistRepository playlists = new PlaylistRepository(context);
        playlists.open();
        int first = playlists.insert("A").intValue();
        int second = playlists.insert("B").intValue();
        PlaylistSongDao songs = new PlaylistSongDao(context);
        songs.open();
        songs.insertPlaylistSong(track(5, "X", "Y", null), first);
        songs.insertPlaylistSong(track(6, "Z", "Y", null), first);
        songs.updateSongTitle("New", first, 5);
        // An id that matches no song in the playlist changes nothing.
        songs.updateSongTitle("Ignored", first, -111);
        assertTrue(songs.deletePlaylistSong(first, 6));
        songs.close();
        // Id -1 matches no playlist, so both names stay as they were.
        playlists.rename("Renamed", -1);

        ArrayList<Playlist> all = playlists.getAll();
        // getAll lists B, inserted last, before A; A counts only song 5 once 6 is deleted.
        assertEquals("B", all.get(0).getName());
        assertEquals(0, all.get(0).getCount());
        assertEquals("A", all.get(1).getName());
        assertEquals(1, all.get(1).getCount());
        assertTrue(playlists.delete(second));
        // A second delete of the same id gives false because no row is left.
        assertFalse(playlists.delete(second));
        playlists.close();
        songs.open();
        assertEquals("New", songs.getSongsByPlaylist(first).get(0).getTitle());
        songs.close();
    }
}
