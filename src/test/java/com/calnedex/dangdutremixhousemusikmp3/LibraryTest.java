/*
 * Tests the downloads tab, the playlists tab and one playlist's screen. Rows are written through
 * the DAOs, the main screen's tabs are opened, and buttons and dialogs are pressed until the
 * stored rows and the listed items agree. openTab waits for the first load, and reloads waits for
 * a new adapter after an action. pressPositive and chooseFirstListItem answer the MaterialDialogs.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import unnamed.Constants;
import unnamed.DownloadedTrackDao;
import unnamed.Playlist;
import unnamed.PlaylistRepository;
import unnamed.PlaylistSongDao;
import unnamed.Track;

/** The downloaded songs tab, the playlists tab and a playlist's screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Gives each test its own folder for the mp3 files that downloaded() creates.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Mp3MainActivity main;

    private ListView openTab(int item) throws Exception {
        main = openMainScreen(item);
        final ListView list = main.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Does the action and waits until the list is loaded again. */
    private static void reloads(final ListView list, Runnable action) throws Exception {
        final ListAdapter before = list.getAdapter();
        action.run();
        // Compares adapters by identity, so it finishes only when the screen sets a new adapter. A
        // screen that refreshed its old adapter in place would never satisfy it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
    }

    private Track downloaded(Track track) throws Exception {
        // An empty file named by the track id is enough, since the test only needs it listed and
        // then deleted.
        File file = folder.newFile(track.getId() + ".mp3");
        track.setDownloadPath(file.getPath());
        DownloadedTrackDao dao = new DownloadedTrackDao(app());
        dao.open();
        dao.insertTrack(track);
        dao.close();
        return track;
    }

    private static void pressPositive() {
        ((MaterialDialog) latestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
    }

    private static void chooseFirstListItem() {
        RecyclerView items = ((MaterialDialog) latestDialog()).getRecyclerView();
        // The dialog's RecyclerView gets no layout pass in the test. Without measuring and laying
        // it out, it has no view holders and the lookup below returns null.
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
    }

    private static ArrayList<Playlist> playlists() {
        PlaylistRepository repository = new PlaylistRepository(app());
        repository.open();
        ArrayList<Playlist> all = repository.getAll();
        repository.close();
        return all;
    }

    private static ArrayList<Track> songsOf(int playlistId) {
        PlaylistSongDao dao = new PlaylistSongDao(app());
        dao.open();
        ArrayList<Track> songs = dao.getSongsByPlaylist(playlistId);
        dao.close();
        return songs;
    }

    @Test
    public void theDownloadTabListsSearchesDeletesAndAddsToAPlaylist() throws Exception {
        Track goyang = downloaded(PlayerTest.songs().get(0));
        downloaded(PlayerTest.songs().get(1));
        ListView list = openTab(R.id.navigation_download);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) main.findViewById(R.id.edtSearch)).setText("goyang");
        reloads(list, () -> main.findViewById(R.id.btn_search).performClick());
        assertEquals(1, list.getAdapter().getCount());

        // On a downloaded song the edit button adds it to a playlist. The test names a new
        // playlist, then picks the first entry of the list dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_edit).performClick();
        answerInput("Favorit");
        chooseFirstListItem();
        assertEquals("Favorit", playlists().get(0).getName());
        assertEquals("Goyang Dumang Remix", songsOf(playlists().get(0).getId()).get(0).getTitle());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_remove).performClick();
        // Deleting asks for confirmation. Confirming removes both the row and the file on disk,
        // and both are checked below.
        reloads(list, LibraryTest::pressPositive);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sayang Remix House", ((Track) list.getAdapter().getItem(0)).getTitle());
        assertFalse(new File(goyang.getDownloadPath()).exists());
    }

    @Test
    public void playlistsAreCreatedRenamedAndDeletedWithTheirSongs() throws Exception {
        ListView list = openTab(R.id.navigation_playlist);
        main.findViewById(R.id.myFAB).performClick();
        // Answering the name dialog creates the playlist and reloads the list.
        reloads(list, () -> answerInput("Dangdut"));
        assertEquals("Dangdut", ((Playlist) list.getAdapter().getItem(0)).getName());
        Playlist playlist = (Playlist) list.getAdapter().getItem(0);

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_edit).performClick();
        // An empty name leaves the stored name as it was, so the test waits for no reload.
        answerInput("");
        assertEquals("Dangdut", playlists().get(0).getName());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_edit).performClick();
        reloads(list, () -> answerInput("Koplo"));
        assertEquals("Koplo", ((Playlist) list.getAdapter().getItem(0)).getName());

        PlaylistSongDao songs = new PlaylistSongDao(app());
        songs.open();
        // Adds a song straight through the DAO so the delete below can be checked to remove the
        // playlist's songs too.
        songs.insertPlaylistSong(PlayerTest.songs().get(0), playlist.getId());
        songs.close();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_remove).performClick();
        reloads(list, LibraryTest::pressPositive);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(songsOf(playlist.getId()).isEmpty());
    }

    @Test
    public void aPlaylistsScreenListsRenamesAndRemovesItsSongs() throws Exception {
        PlaylistRepository repository = new PlaylistRepository(app());
        repository.open();
        int id = repository.insert("Favorit").intValue();
        repository.close();
        PlaylistSongDao songs = new PlaylistSongDao(app());
        songs.open();
        songs.insertPlaylistSong(PlayerTest.songs().get(0), id);
        songs.insertPlaylistSong(PlayerTest.songs().get(1), id);
        songs.close();

        ListView playlistRows = openTab(R.id.navigation_playlist);
        playlistRows.getAdapter().getView(0, null, playlistRows).performClick();
        // Tapping the row only records the started intent, so the test builds the playlist screen
        // from that intent itself.
        Intent open = nextStartedActivity();
        ListAlbumPlaylist_Activity screen = Robolectric.buildActivity(ListAlbumPlaylist_Activity.class, open).setup().get();
        final ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Favorit", screen.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());

        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.btn_item_edit).performClick();
        // The renamed row is the second song inserted. After it is removed below, the song left is
        // the first one.
        reloads(list, () -> answerInput("Sayang Baru"));
        assertEquals("Sayang Baru", ((Track) list.getAdapter().getItem(0)).getTitle());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_remove).performClick();
        reloads(list, LibraryTest::pressPositive);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Goyang Dumang Remix", ((Track) list.getAdapter().getItem(0)).getTitle());

        // Tapping the remaining song opens the player at its position in this playlist, which is
        // 0.
        list.getAdapter().getView(0, null, list).performClick();
        Intent play = nextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("Data_Position", -1));
    }
}
