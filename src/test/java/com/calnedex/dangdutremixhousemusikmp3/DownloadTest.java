/*
 * Tests the download path under Robolectric. The player's download button spends a point and
 * starts AudioDownloadService, and the service saves files and records them in DownloadedTrackDao.
 * The download screen lists the service's queue, cancels from it and puts progress broadcasts on
 * the right row. Started services are never run by the framework here: each test hands the intent
 * to a ServiceController itself, and queueHeld pauses the worker looper so queued tracks stay
 * queued.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import unnamed.AppUtils;
import unnamed.Constants;
import unnamed.DownloadedTrackDao;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private PlayerActivity player;

    @Before
    public void openPlayer() throws Exception {
        providePlayerService();
        Intent intent = new Intent(app(), PlayerActivity.class).putExtra("Data_Mp3_Track", PlayerTest.songs()).putExtra("Data_Position", 0);
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        idle(100);
        // Opening the player may start services of its own. Clearing them leaves
        // getNextStartedService only the intents each test causes.
        shadowOf(app()).clearStartedServices();
    }

    private static String downloadedPath(int songId) {
        DownloadedTrackDao dao = new DownloadedTrackDao(app());
        dao.open();
        String path = dao.getPathBySongId(songId);
        dao.close();
        return path;
    }

    @Test
    public void theDownloadButtonTakesAPointAndTheServiceSavesAndRecordsTheFile() throws Exception {
        player.findViewById(R.id.btn_download).performClick();
        // One click takes exactly one point, checked both in the stored count and on the point
        // label.
        assertEquals(9, AppUtils.getExistingDownloadCount(app()));
        assertEquals("9", ((TextView) player.findViewById(R.id.pointText)).getText().toString());
        Intent request = shadowOf(app()).getNextStartedService();
        assertEquals(AudioDownloadService.class.getName(), request.getComponent().getClassName());

        // The request is fed by hand to a real service instance as its first command.
        ServiceController<AudioDownloadService> service = Robolectric.buildService(AudioDownloadService.class, request).create().startCommand(0, 1);
        waitFor(() -> downloadedPath(101) != null);
        File saved = new File(downloadedPath(101));
        // The exact byte count makes a partial or empty file fail.
        assertEquals(191403, saved.length());

        // a download that fails (the server has no such file) deletes no finished one; the worker
        // takes them in order, so once the next one is saved the failed one is done
        for (Track next : new Track[]{PlayerTest.track(999, "Tidak Ada", ""), PlayerTest.songs().get(1)}) {
            // The track id doubles as the start id, so each command gets a different one.
            service.withIntent(new Intent(app(), AudioDownloadService.class).putExtra(Constants.DATA_TRACK_DOWNLOAD, next)).startCommand(0, next.getId());
        }
        waitFor(() -> downloadedPath(102) != null);
        // The file saved first must still exist after the failed request that followed it.
        assertTrue(saved.exists());
    }

    @Test
    public void atZeroPointsTheRewardDialogShowsAndNothingIsQueued() {
        AppUtils.setExistingDownloadCount(app(), 0);
        player.findViewById(R.id.btn_download).performClick();
        assertEquals("Point download anda habis!", ((MaterialDialog) latestDialog()).getTitleView().getText().toString());
        // At zero points the click must not reach the service at all.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theDownloadScreenListsTheQueueAndItsCancelButtonDropsATrack() throws Exception {
        ServiceController<AudioDownloadService> service = queueHeld();
        ActivityController<DownloadProgressActivity> screen = Robolectric.buildActivity(DownloadProgressActivity.class).setup();
        // Creating the screen sends the service a request. Running it while the worker is held
        // shows an empty queue.
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        idle(100);
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());

        Track track = PlayerTest.songs().get(2);
        service.withIntent(new Intent(app(), AudioDownloadService.class).putExtra(Constants.DATA_TRACK_DOWNLOAD, track)).startCommand(0, 2);
        // Pausing and resuming makes the screen ask the service again, which is how it learns of
        // the newly queued track.
        screen.pause().resume();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 3);
        idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Jaran Goyang Remix", ((Track) list.getAdapter().getItem(0)).getTitle());

        // A fresh row from the screen's adapter is enough. Its cancel button sends the track and
        // position 0, and the next command handles that.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_remove).performClick();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 4);
        idle(100);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A download service whose worker is held, so its queue stays as the test makes it. */
    private static ServiceController<AudioDownloadService> queueHeld() {
        ServiceController<AudioDownloadService> service = Robolectric.buildService(AudioDownloadService.class).create();
        // The looper is found by field name through reflection. Pausing it stops the worker from
        // taking anything off the queue.
        shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).pause();
        return service;
    }

    @Test
    public void progressReachesTheRowOfItsTrackWhenTheListIsScrolled() throws Exception {
        ServiceController<AudioDownloadService> service = queueHeld();
        // Queues thirty tracks in order, so track 500 + i sits at position i.
        for (int i = 0; i < 30; i++) {
            Track track = PlayerTest.track(500 + i, "Lagu " + i, "");
            service.withIntent(new Intent(app(), AudioDownloadService.class).putExtra(Constants.DATA_TRACK_DOWNLOAD, track)).startCommand(0, i + 1);
        }
        DownloadProgressActivity screen = Robolectric.buildActivity(DownloadProgressActivity.class).setup().get();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 99);
        idle(100);
        ListView list = screen.findViewById(R.id.list);
        // After scrolling to position 20, the row of track 520 becomes child 0, since only visible
        // rows are children of the ListView.
        list.setSelection(20);
        idle(100);
        assertEquals(20, list.getFirstVisiblePosition());

        // The broadcast names the track by its URL. Track 522 is at position 22, which on screen
        // is child 2 (22 minus the first visible 20).
        app().sendBroadcast(new Intent("com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService")
                .putExtra("DOWNLOAD_PATH", "http://127.0.0.1:8089/mp3/522.mp3").putExtra("PERCENT_KEY", 40));
        idle(100);
        assertEquals(40, ((ProgressBar) list.getChildAt(2).findViewById(R.id.download_prg)).getProgress());
        // Child 0 holds track 520 and must stay at 0, so progress is placed by track and not by
        // child index.
        assertEquals(0, ((ProgressBar) list.getChildAt(0).findViewById(R.id.download_prg)).getProgress());
    }
}
