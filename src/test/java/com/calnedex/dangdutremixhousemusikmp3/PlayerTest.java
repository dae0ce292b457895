/*
 * Robolectric tests of PlayerActivity and the bound ExoPlayerService it controls. Before each test
 * the service is created by hand and its binder is registered for bindService. The activity is
 * then opened on the second of three fixed tracks, and the test waits until the service reports it
 * is playing. Tests press the activity's controls, send phone-state broadcasts or call the
 * service's start command directly. They then check the playing state, the current track, the
 * position and the text views, with positions advancing as the tests idle the main looper.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import static com.calnedex.dangdutremixhousemusikmp3.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.service.ExoPlayerService;
import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Kept across each test so it can read playback state from the service and step the activity
     * through pause, stop and destroy.
     */
    private ExoPlayerService service;
    private ActivityController<PlayerActivity> screen;
    private PlayerActivity player;

    /**
     * Each track's URL points at a local http server on port 8089 as /mp3/<id>.mp3. All tracks
     * share the same artist.
     */
    static Track track(int id, String title, String lyric) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setArtist("Dangdut Remix");
        track.setLyric(lyric);
        track.setUrl("http://127.0.0.1:8089/mp3/" + id + ".mp3");
        return track;
    }

    /**
     * Three tracks with ids 101 to 103. The first lyric holds HTML tags.
     */
    static ArrayList<Track> songs() {
        ArrayList<Track> songs = new ArrayList<>();
        songs.add(track(101, "Goyang Dumang Remix", "<b>Goyang dumang</b><br>biar hati senang"));
        songs.add(track(102, "Sayang Remix House", "Sayang, opo kowe krungu"));
        songs.add(track(103, "Jaran Goyang Remix", "Jaran goyang, jaran goyang"));
        return songs;
    }

    @Before
    public void openPlayerAtTheSecondSong() throws Exception {
        // Registered before the activity is built, so the activity's bindService call receives
        // this service's binder.
        service = providePlayerService().get();
        // Data_Position 1 selects the second song, id 102.
        Intent intent = new Intent(app(), PlayerActivity.class).putExtra("Data_Mp3_Track", songs()).putExtra("Data_Position", 1);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        player = screen.get();
        waitFor(() -> service.isPlayingNow());
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheTrackAtThePositionAndShowsItsTextAndTimes() throws Exception {
        // R.id.artis_liric holds the track title and R.id.title_liric holds the artist. 9981 is
        // the duration in milliseconds reported for track 102.
        assertEquals(Integer.valueOf(102), service.getCurrentTrack().getId());
        assertEquals("Sayang Remix House", text(R.id.artis_liric));
        assertEquals("Dangdut Remix", text(R.id.title_liric));
        assertEquals("Sayang, opo kowe krungu", text(R.id.content_liric));
        assertEquals(9981, service.getDuration());

        // After 3000 ms, title_remain reads 00:09, which is the 9981 ms duration in whole seconds,
        // and title_duration reads 00:03. The bar counts percent, so 33 means a position of
        // roughly 3294 to 3393 ms.
        idle(3000);
        assertEquals("00:09", text(R.id.title_remain));
        assertEquals("00:03", text(R.id.title_duration));
        assertEquals(33, ((SeekBar) player.findViewById(R.id.prgTrack)).getProgress());
    }

    @Test
    public void seekingTakesTheBarsPercentOfTheDuration() {
        SeekBar bar = player.findViewById(R.id.prgTrack);
        // The seek happens in onProgressChanged with fromUser true while tracking is active.
        // onStopTrackingTouch must leave the position where that seek put it.
        player.onStartTrackingTouch(bar);
        bar.setProgress(50);
        player.onProgressChanged(bar, 50, true);
        assertEquals(4000, service.getCurrentPosition());
        player.onStopTrackingTouch(bar);
        assertEquals(4000, service.getCurrentPosition());
    }

    /** The progress updaters waiting in the main looper's queue. */
    private int pendingUpdaters() {
        // Reads the activity's private progressUpdater and walks the main looper's private message
        // list through its next links. It counts messages whose callback is that same Runnable,
        // and it relies on the platform field names mMessages and next.
        Runnable updater = ReflectionHelpers.getField(player, "progressUpdater");
        int count = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == updater) count++;
        }
        return count;
    }

    @Test
    public void oneProgressUpdaterRunsThroughTrackChangesAndStopsWithTheScreen() throws Exception {
        // Two track changes and a pause/resume are each a point where the updater could be posted
        // again. Exactly one copy must be left in the queue.
        player.findViewById(R.id.status_bar_next).performClick();
        idle(1000);
        player.findViewById(R.id.status_bar_prev).performClick();
        idle(1000);
        screen.pause().resume();
        assertEquals(1, pendingUpdaters());

        // Once the activity is destroyed, no updater may remain queued.
        screen.pause().stop().destroy();
        assertEquals(0, pendingUpdaters());
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesOnlyWhatTheCallPaused() {
        // The ringing broadcast must pause playback, and the idle broadcast must resume it because
        // the call did the pausing.
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        Intent idleCall = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app().sendBroadcast(ringing);
        idle(100);
        assertFalse(service.isPlayingNow());
        app().sendBroadcast(idleCall);
        idle(100);
        assertTrue(service.isPlayingNow());

        // After the user pauses, a call and its end must not restart playback.
        player.findViewById(R.id.status_bar_play).performClick();
        app().sendBroadcast(ringing);
        app().sendBroadcast(idleCall);
        idle(100);
        assertFalse(service.isPlayingNow());
    }

    @Test
    public void aPausedTrackStaysPausedWhenTheEngineReportsItReady() {
        player.findViewById(R.id.status_bar_play).performClick();
        // Reads the service's private player field, then that player's private listener. The test
        // calls it as the engine would, with playWhenReady false and STATE_READY, and playback
        // must stay paused.
        Player.EventListener engineListener = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "player"), "listener");
        engineListener.onPlayerStateChanged(false, Player.STATE_READY);
        assertFalse(service.isPlayingNow());
    }

    @Test
    public void thePlayButtonPausesPlaysAndPausesAgain() {
        // The play button toggles. While paused, 1000 ms of idle must leave the position
        // unchanged, and while playing it must advance by at least 1000 ms.
        player.findViewById(R.id.status_bar_play).performClick();
        assertFalse(service.isPlayingNow());
        int paused = service.getCurrentPosition();
        idle(1000);
        assertEquals(paused, service.getCurrentPosition());

        player.findViewById(R.id.status_bar_play).performClick();
        assertTrue(service.isPlayingNow());
        idle(1000);
        assertTrue(service.getCurrentPosition() >= paused + 1000);

        player.findViewById(R.id.status_bar_play).performClick();
        assertFalse(service.isPlayingNow());
        int pausedAgain = service.getCurrentPosition();
        idle(1000);
        assertEquals(pausedAgain, service.getCurrentPosition());
    }

    @Test
    public void nextPreviousShuffleAndRepeatChangeWhatPlays() throws Exception {
        // Next goes from 102 to 103, and two presses of previous then return to 101.
        player.findViewById(R.id.status_bar_next).performClick();
        waitFor(() -> service.isPlayingNow());
        idle(600);
        assertEquals("Jaran Goyang Remix", text(R.id.artis_liric));
        player.findViewById(R.id.status_bar_prev).performClick();
        player.findViewById(R.id.status_bar_prev).performClick();
        waitFor(() -> service.isPlayingNow());
        assertEquals(Integer.valueOf(101), service.getCurrentTrack().getId());

        // With shuffle on, next may pick either 102 or 103, so the assertion only excludes the
        // current track.
        player.findViewById(R.id.btn_shuffle).performClick();
        assertTrue(AppUtils.isShufflePlay(app()));
        player.findViewById(R.id.status_bar_next).performClick();
        assertNotEquals(Integer.valueOf(101), service.getCurrentTrack().getId());

        // One press sets the replay mode to 2. Idling 500 ms past the duration must restart the
        // same track near its beginning, under 2000 ms.
        player.findViewById(R.id.btn_replay).performClick();
        assertEquals(2, AppUtils.getReplaying(app()));
        waitFor(() -> service.isPlayingNow());
        Integer repeated = service.getCurrentTrack().getId();
        idle(service.getDuration() + 500);
        waitFor(() -> service.isPlayingNow());
        assertEquals(repeated, service.getCurrentTrack().getId());
        assertTrue(service.getCurrentPosition() < 2000);
    }

    @Test
    public void theTrackListMarksThePlayingTrackAndPlaysATappedOne() throws Exception {
        // The menu button shows the track list. Row 1, the playing track, has its title in the
        // opaque ARGB color 0xFFFF8C00.
        player.findViewById(R.id.btn_menu).performClick();
        ListView list = player.findViewById(R.id.list);
        assertEquals(0xFFFF8C00, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_title)).getCurrentTextColor());
        // Tapping the play button on row 2 plays track 103 and updates the title text.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_item_play).performClick();
        waitFor(() -> service.isPlayingNow());
        assertEquals(Integer.valueOf(103), service.getCurrentTrack().getId());
        assertEquals("Jaran Goyang Remix", text(R.id.artis_liric));

        // next goes on from the tapped track, the last, to the first
        player.findViewById(R.id.status_bar_next).performClick();
        assertEquals(Integer.valueOf(101), service.getCurrentTrack().getId());
    }

    @Test
    public void theNotificationActionsPauseAndSkip() throws Exception {
        // onStartCommand is called directly with the notification action strings. The play action
        // toggles, so on a playing service it pauses.
        service.onStartCommand(new Intent("com.calnedex.dangdutremixhousemusikmp3.service.play"), 0, 1);
        assertFalse(service.isPlayingNow());
        // Next moves from 102 to 103 and starts playing.
        service.onStartCommand(new Intent("com.calnedex.dangdutremixhousemusikmp3.service.next"), 0, 2);
        waitFor(() -> service.isPlayingNow());
        assertEquals(Integer.valueOf(103), service.getCurrentTrack().getId());

        // after the stop action, the play action has no player left to start
        service.onStartCommand(new Intent("com.calnedex.dangdutremixhousemusikmp3.service.stopforeground"), 0, 3);
        service.onStartCommand(new Intent("com.calnedex.dangdutremixhousemusikmp3.service.play"), 0, 4);
        assertFalse(service.isPlayingNow());
    }
}
