/*
 * Robolectric tests of the main screen that open a bottom-navigation tab through TestSupport, then
 * drive list rows, buttons or menu items. Each click is checked by reading the next started Intent
 * off the shadow application, so each assertion consumes the activity start that came just before
 * it. The settings, welcome flag and launch count are set before an activity is built, because
 * they decide what the screen loads and whether a startup dialog appears. The last two tests
 * change one of those values and then run the main looper for 1600 ms before they read the latest
 * dialog.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Mp3MainActivity main;

    /**
     * Runs before every test, so tests that build Mp3MainActivity directly still find cached
     * settings. A welcome flag of true and a launch count of 1 keep both startup dialogs away
     * unless a test overrides one of them.
     */
    @Before
    public void settings() throws Exception {
        cacheSettings(serverSettings());
        AppUtils.setShowMessage(app(), true);
        AppUtils.setLaunchCount(app(), 1);
    }

    /**
     * The main field is reassigned on each call. waitFor advances the looper in 100 ms steps until
     * the list has an adapter, and throws an AssertionError after 300 steps.
     */
    private ListView openTab(int item) throws Exception {
        main = openMainScreen(item);
        final ListView list = main.findViewById(R.id.list);
        waitFor(() -> list != null && list.getAdapter() != null);
        return list;
    }

    @Test
    public void theHomeTabListsTheSongsOfTheSettingsCategoryAndARowOpensThePlayer() throws Exception {
        ListView list = openTab(R.id.navigation_home);
        ListAdapter songs = list.getAdapter();
        // The settings category yields three songs, and row 0 is checked by its title.
        assertEquals(3, songs.getCount());
        assertEquals("Goyang Dumang Remix", ((Track) songs.getItem(0)).getTitle());

        // Clicking row 1 must start PlayerActivity with index 1 as Data_Position and the whole
        // three-song list as Data_Mp3_Track, not just the clicked song. The -1 default makes a
        // missing extra fail.
        songs.getView(1, null, list).performClick();
        Intent player = nextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("Data_Position", -1));
        assertEquals(3, ((ArrayList<?>) player.getSerializableExtra("Data_Mp3_Track")).size());
    }

    @Test
    public void theAlbumTabListsTheAlbumsAndARowOpensTheAlbumsSongs() throws Exception {
        ListView list = openTab(R.id.navigation_album_mp3);
        assertEquals(2, list.getAdapter().getCount());

        // The first album row passes its search words as the "key" array. Robolectric only records
        // started activities, so that Intent is fed to AlbumShowListActivity by hand.
        list.getAdapter().getView(0, null, list).performClick();
        Intent album = nextStartedActivity();
        assertArrayEquals(new String[]{"Koplo Jaranan", "Koplo"}, album.getStringArrayExtra("key"));
        AlbumShowListActivity songs = Robolectric.buildActivity(AlbumShowListActivity.class, album).setup().get();
        final ListView songList = songs.findViewById(R.id.lsv_cat_item);
        waitFor(() -> songList.getAdapter() != null);
        assertEquals(2, songList.getAdapter().getCount());
        assertEquals("Kopi Dangdut Koplo", ((Track) songList.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void anErrorStatusFromTheServerShowsTheReloadPromptOnTheHomeTabAndAnAlbum() throws Exception {
        // Plain http requests go through a local proxy that answers 500. The finally block puts
        // the previous ProxySelector back and stops the proxy, so later tests are not affected
        // even if an assertion fails.
        Runnable undo = answerHttpWith(500);
        try {
            main = openMainScreen(R.id.navigation_home);
            TextView home = main.findViewById(R.id.textInfo);
            waitFor(() -> home.getVisibility() == View.VISIBLE);
            assertEquals("Failed get Songs..!!\r\nClick for Reload.", home.getText().toString());

            // The album screen is opened with the same key array the album tab sends, and it must
            // show the same reload prompt.
            Intent open = new Intent(app(), AlbumShowListActivity.class).putExtra("key", new String[]{"Koplo Jaranan", "Koplo"});
            AlbumShowListActivity album = Robolectric.buildActivity(AlbumShowListActivity.class, open).setup().get();
            TextView prompt = album.findViewById(R.id.textInfo);
            waitFor(() -> prompt.getVisibility() == View.VISIBLE);
            assertEquals("Failed get Songs..!!\r\nClick for Reload.", prompt.getText().toString());
        } finally {
            undo.run();
        }
    }

    @Test
    public void theAboutButtonsOpenTheStoreLinks() throws Exception {
        // The about buttons sit on the notifications tab. Each button's market: URI is compared as
        // the data string of the Intent it starts.
        main = openMainScreen(R.id.navigation_notifications);
        main.findViewById(R.id.btnRating).performClick();
        assertEquals("market://details?id=com.calnedex.dangdutremixhousemusikmp3", nextStartedActivity().getDataString());
        main.findViewById(R.id.btnInstallLainnya).performClick();
        assertEquals("market://search?q=pub:Calnedex", nextStartedActivity().getDataString());
    }

    @Test
    public void shareAndMoreAppsMenuItems() {
        // Built without openMainScreen, so only the @Before settings keep dialogs away.
        // clickMenuItem calls the options-menu handler directly.
        main = Robolectric.buildActivity(Mp3MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent share = nextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dangdut Remix House Musik Mp3\n"));
        shadowOf(main).clickMenuItem(R.id.menu_moreapp);
        assertEquals("market://search?q=pub:Calnedex", nextStartedActivity().getDataString());
    }

    @Test
    public void theRateDialogShowsOnTheEighthLaunchAndFiveStarsOpenTheStore() {
        // A launch count of 8 overrides the 1 set in @Before and is the count at which the rate
        // dialog is expected.
        AppUtils.setLaunchCount(app(), 8);
        main = Robolectric.buildActivity(Mp3MainActivity.class).setup().get();
        idle(1600);
        AlertDialog rate = (AlertDialog) latestDialog();
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        assertTrue(AppUtils.is5Stars(app()));
        assertEquals("market://details?id=com.calnedex.dangdutremixhousemusikmp3", nextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void theWelcomeDialogCanBeToldNotToShowAgain() {
        // With the welcome flag false, the welcome dialog is due. Ticking its checkbox and
        // pressing the positive button must store true.
        AppUtils.setShowMessage(app(), false);
        main = Robolectric.buildActivity(Mp3MainActivity.class).setup().get();
        idle(1600);
        MaterialDialog welcome = (MaterialDialog) latestDialog();
        assertEquals("Info..!", welcome.getTitleView().getText().toString());
        welcome.setPromptCheckBoxChecked(true);
        welcome.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppUtils.isShowMessage(app()));
    }
}
