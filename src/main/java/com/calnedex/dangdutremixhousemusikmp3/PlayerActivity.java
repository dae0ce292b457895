/*
 * Runs a music player screen that binds to ExoPlayerService and mirrors its state. onCreate reads
 * the stored repeat and shuffle modes, unpacks any track list from the launch intent and wires the
 * fixed buttons. The service connection then either hands that list to the service or adopts the
 * service's own playlist, and calls updatePlaybackUi. That method rewires the per-track buttons
 * through setupControls and starts progressUpdater, a 500 ms loop that refreshes the seek bar,
 * time labels and play icon. The loop also redraws the screen when the service's track index
 * changes; a list view offers play, download and add-to-playlist actions.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.calnedex.dangdutremixhousemusikmp3.service.AudioDownloadService;
import com.calnedex.dangdutremixhousemusikmp3.service.ExoPlayerService;
import com.calnedex.dangdutremixhousemusikmp3.visualizer.VisualizerView;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AdsManager;
import unnamed.AppUtils;
import unnamed.Constants;
import unnamed.DialogUtils;
import unnamed.DownloadedTrackDao;
import unnamed.NetworkUtil;
import unnamed.Playlist;
import unnamed.PlaylistRepository;
import unnamed.PlaylistSongDao;
import unnamed.Track;
import unnamed.TrackListAdapter;

/**
 * The activity is its own seek bar listener, so dragging the progress bar turns a percentage back
 * into a playback position through the bound service.
 */
public class PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Main-thread handler that carries progressUpdater; startProgressUpdates, the seek callbacks
     * and onDestroy add or remove that runnable on it.
     */
    Handler handler = new  Handler();
    /**
     * Set only when the launch intent has extras. It decides whether onServiceConnected pushes
     * this screen's list to the service or adopts the service's playlist, and whether onResume
     * re-reads the current track from the service.
     */
    Boolean launchedWithTrack = false;

    /**
     * Looked up again in updatePlaybackUi and in each progressUpdater run, so it is only valid
     * after those have run at least once.
     */
    ImageButton playButton;
    TextView durationText;
    TextView remainTimeText;
    SeekBar trackSeekBar;
    private Typeface lyricTypeface;
    ExoPlayerService playerService;
    Track currentTrack;
    /**
     * Repeat setting cycled 0, 1, 2 by the replay button; 1 shows the repeat-all icon, 2 the
     * repeat-current icon, and any other value the inactive icon.
     */
    private int repeatMode = 0;
    private boolean shuffleEnabled = false;
    /**
     * Tracks shown in the list view: the intent's list with nulls removed, or the service's
     * playlist when the screen opened without extras.
     */
    private ArrayList<Track> playlistTracks = new ArrayList<>();
    /**
     * Index of the shown track. progressUpdater compares it by value with the service's boxed
     * index, and any difference triggers a full UI refresh.
     */
    private Integer currentTrackId = 0;
    VisualizerView visualizerView;
    private AdsManager adsHelper;

    private boolean isArchiveSource = false;

    /**
     * Stays null unless the app settings report a start app id and the lookup returns one; every
     * later use checks for null first.
     */
    StartAppAd startAppAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is set up only when both the setting says the id is used and the id lookup is
        // non-null.
        if(AppUtils.isStartAppIdUsed(this)){
            String startAppId = AppUtils.getStartAppId(this);
            if(startAppId !=null){
                StartAppSDK.init(this, startAppId, new SDKAdPreferences().setAge(35).setGender(SDKAdPreferences.Gender.FEMALE));
                startAppAd = new StartAppAd(PlayerActivity.this);
            }
        }


        setContentView(R.layout.player_activity_layout);
        visualizerView = (VisualizerView)findViewById( R.id.myvisualizerview);
        // Loaded once here and reused for the title and artist labels on every updatePlaybackUi
        // call; the lyric text uses a different font loaded there.
        lyricTypeface = Typeface.createFromAsset(getAssets(), "fonts/Variane Script.ttf");

        adsHelper = new AdsManager(this);

        // The isdownloaded resource flag gates the ad preload and interstitial here; the same flag
        // is read again below to hide the download bar.
        boolean isDownloaded = getResources().getBoolean(R.bool.isdownloaded);
        if (isDownloaded) {
            adsHelper.initAds();
            adsHelper.preloadAds();
            adsHelper.showInterstitial();
        }

        Intent intent = new Intent(getApplicationContext(), ExoPlayerService.class);
        // Binding goes through the application context with BIND_AUTO_CREATE, so the service is
        // created if needed; the result arrives later in serviceConnection, not during this
        // method.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);


        boolean showAds =getResources().getBoolean(R.bool.isdownloaded);
        // When the flag is false the bottom download bar is removed from the layout with GONE.
        if(!showAds){
            RelativeLayout bottomShare = (RelativeLayout)findViewById(R.id.rel_download);
            bottomShare.setVisibility(View.GONE);
        }

        // Stored modes are read first so the icons set below match them before any click.
        repeatMode = AppUtils.getReplaying(this);
        shuffleEnabled = AppUtils.isShufflePlay(this);
        // onServiceConnected is delivered later on the main thread, so playerService is still null
        // at this point in onCreate. The connection callback re-applies both modes.
        if (playerService != null) {
            playerService.setRepeatMode(repeatMode);
            playerService.setShuffle(shuffleEnabled);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            launchedWithTrack = true;
            // Unchecked cast of the Serializable stored under "Data_Mp3_Track"; a missing key
            // gives null and the get below would fail.
            ArrayList<Track> theTrack = (ArrayList<Track>) extras.getSerializable("Data_Mp3_Track");
            int trackPosition = extras.getInt("Data_Position");
            playlistTracks = theTrack;
            currentTrackId = trackPosition;
            // The track is picked before nulls are removed, then found again in the cleaned list,
            // since removal shifts positions. Example: list [A, null, B] with position 2 gives B;
            // after removal the list is [A, B] and indexOfSong returns 1.
            currentTrack = playlistTracks.get(currentTrackId);
            playlistTracks = NetworkUtil.removeNulls(playlistTracks);
            currentTrackId = NetworkUtil.indexOfSong(playlistTracks,currentTrack);
        }

        // Only a known track with no image URL triggers the offline check; the dialog informs the
        // user but onCreate carries on.
        if(currentTrack!=null && currentTrack.getImageUrl() ==null){
            if(!NetworkUtil.isNetworkAvailable(this)){
                DialogUtils.showDialog(this, "Error", "Koneksi internet tidak aktif");
            }
        }

        durationText = (TextView) findViewById(R.id.title_duration);
        remainTimeText = (TextView) findViewById(R.id.title_remain);
        RelativeLayout adView = (RelativeLayout)findViewById(R.id.rel_banner);
        // The banner goes into the rel_banner layout through the ad helper.
        adsHelper.showBanner(adView);
        final ImageButton buttonReplay = (ImageButton)findViewById(R.id.btn_replay);
        final ImageButton buttonShuffle = (ImageButton)findViewById(R.id.btn_shuffle);
        // Same three-way icon choice as the replay click handler below, so the icon matches the
        // stored mode at start.
        if(repeatMode == 1){
            buttonReplay.setImageResource(R.drawable.repeat_active);
        } else if (repeatMode == 2){
            buttonReplay.setImageResource(R.drawable.repeat_current_active);
        } else {
            buttonReplay.setImageResource(R.drawable.repeat_inactive);
        }

        if(shuffleEnabled){
            buttonShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            buttonShuffle.setImageResource(R.drawable.shuffle_inactive);
        }

        buttonShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flipped value is stored, then read back, so the field and the service get
                // what the settings hold rather than the local flip.
                boolean current = shuffleEnabled;
                AppUtils.setShufflePlay(PlayerActivity.this, !current);
                shuffleEnabled = AppUtils.isShufflePlay(PlayerActivity.this);
                if (playerService != null) {
                    // Skipped while unbound; onServiceConnected re-applies shuffleEnabled only on
                    // the path with intent extras.
                    playerService.setShuffle(shuffleEnabled);
                }
                if (shuffleEnabled) {
                    buttonShuffle.setImageResource(R.drawable.shuffle_active);
                } else {
                    buttonShuffle.setImageResource(R.drawable.shuffle_inactive);
                }
            }
        });

        buttonReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0 to 1 to 2 and back: from 2 the increment gives 3, which wraps to 0 and
                // shows the inactive icon.
                repeatMode++;
                if(repeatMode > 2){
                    repeatMode = 0;
                }
                AppUtils.setReplaying(PlayerActivity.this, repeatMode);
                // Read back from storage so the field, the service and the icon all use the stored
                // value.
                repeatMode= AppUtils.getReplaying(PlayerActivity.this);
                if (playerService != null) {
                    playerService.setRepeatMode(repeatMode);
                }
                if(repeatMode == 1){
                    buttonReplay.setImageResource(R.drawable.repeat_active);
                } else if(repeatMode == 2){
                    buttonReplay.setImageResource(R.drawable.repeat_current_active);
                } else {
                    buttonReplay.setImageResource(R.drawable.repeat_inactive);
                }
            }
        });

        ImageButton buttonPrevious = (ImageButton)findViewById(R.id.status_bar_prev);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the service binds. After a skip, the labels are not
                // refreshed here; progressUpdater notices the changed index and calls
                // updatePlaybackUi.
                if (playerService != null) {
                    playerService.playPrevious();
                }
            }
        });

        ImageButton buttonNext = (ImageButton)findViewById(R.id.status_bar_next);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerService != null) {
                    playerService.playNext();
                }
            }
        });

        // Runs while playerService is still null, so only setupControls and the text labels
        // update; the play button handler and polling wait for the service connection.
        updatePlaybackUi();

        // The StartApp ad is shown only when the SDK was set up at the top of onCreate.
        if(startAppAd!=null){
            startAppAd.showAd();
        }
    }

    /**
     * Rebinds the home, playlist, share, download and menu buttons on every updatePlaybackUi call;
     * setOnClickListener replaces the earlier listener, so handlers do not pile up. With no
     * current track it returns and leaves these buttons unwired.
     */
    public void setupControls(){
        if(currentTrack ==null) return;
        final TextView pointText = (TextView) findViewById(R.id.pointText);
        // The stored download-point count is shown here; each accepted download lowers it by one
        // and rewrites this label.
        int point = AppUtils.getExistingDownloadCount(PlayerActivity.this);
        pointText.setText(String.valueOf(point));
        ImageButton backToHome=(ImageButton)findViewById(R.id.btn_home);
        backToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainActivityIntent =new Intent(PlayerActivity.this, Mp3MainActivity.class);
                // The main screen is opened through the ad helper's showAdThen, and this activity
                // finishes right away.
                adsHelper.showAdThen(mainActivityIntent);
                finish();
            }
        });

        ImageButton buttonFavorit = (ImageButton) findViewById(R.id.btn_favorit);
        buttonFavorit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the share and download buttons, this first switches back from the track
                // list to the player view.
                ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                scroll.setVisibility(View.VISIBLE);
                ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);
                // Playlists are read in an open, getAll, close cycle. With at least one, the
                // picker opens at once; otherwise the user names a new playlist, it is inserted,
                // and the reloaded list goes to the picker.
                PlaylistRepository playlistRepository = new PlaylistRepository(PlayerActivity.this);
                playlistRepository.open();
                final ArrayList<Playlist> values = playlistRepository.getAll();
                playlistRepository.close();

                if(values != null && values.size()>0){
                    addToAlbum(values, currentTrack);
                } else {
                    new MaterialDialog.Builder(PlayerActivity.this)
                            .title("Buat Playlist Baru")
                            .iconRes(R.drawable.ic_plus)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                            .titleColor(Color.WHITE)
                            .contentColor(Color.WHITE)
                            .dividerColor(Color.BLACK)
                            .widgetColor(Color.WHITE)
                            .backgroundColor(Color.GRAY)
                            .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // The typed name is turned into a String and inserted as the
                                    // new playlist's name.
                                    StringBuilder sb = new StringBuilder(input.length());
                                    sb.append(input);
                                    PlaylistRepository playlistRepository = new PlaylistRepository(PlayerActivity.this);
                                    playlistRepository.open();
                                    playlistRepository.insert(sb.toString());
                                    final ArrayList<Playlist> values = playlistRepository.getAll();
                                    playlistRepository.close();
                                    // currentTrack is read when the name is confirmed, not when
                                    // the button was tapped, so a track change in between adds the
                                    // newer track.
                                    addToAlbum(values, currentTrack);
                                }
                            }).show();
                }
            }
        });

        ImageButton buttonShare = (ImageButton) findViewById(R.id.btn_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                scroll.setVisibility(View.VISIBLE);
                ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);
                String shareMsg = getString(R.string.share_msg);
                // Share text combines the artist with the share_msg string; running it through
                // Html.fromHtml and toString strips markup to plain text.
                String text = Html.fromHtml("Download and play "+ currentTrack.getArtist()+ "\r\nOn android app " + shareMsg).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

        // Final so the click handler can change this button's icon after queueing a download.
        final ImageButton buttonDownload = (ImageButton) findViewById(R.id.btn_download);
        buttonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                scroll.setVisibility(View.VISIBLE);
                ListView listView = (ListView) findViewById(R.id.list);
                listView.setVisibility(View.GONE);

                // The offline check comes before the database lookup, so no point is spent and no
                // DAO is opened when offline.
                if (!NetworkUtil.isNetworkAvailable(PlayerActivity.this)) {
                    DialogUtils.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                    return;
                }

                // The downloaded-track table is checked by track id. A known track costs nothing
                // and only shows a toast. Otherwise one point is spent: 3 stored points become 2,
                // the label shows the re-read value, and AudioDownloadService starts with the
                // track as an extra.
                DownloadedTrackDao downloadedDao = new DownloadedTrackDao(PlayerActivity.this);
                downloadedDao.open();
                boolean alreadyDownloaded = downloadedDao.isDownloaded(currentTrack.getId());
                if (!alreadyDownloaded){
                    int points = AppUtils.getExistingDownloadCount(PlayerActivity.this);
                    if(points>0){
                        points--;
                        AppUtils.setExistingDownloadCount(PlayerActivity.this, points);
                        pointText.setText(String.valueOf(AppUtils.getExistingDownloadCount(PlayerActivity.this)));
                        Intent service = new Intent(PlayerActivity.this, AudioDownloadService.class);
                        service.putExtra(Constants.DATA_TRACK_DOWNLOAD, currentTrack);
                        startService(service);
                        String message = "Lagu "+currentTrack.getArtist()+"\r\n"+"Ditambahkan ke antrian download.";
                        DialogUtils.showToast(PlayerActivity.this, message);

                        // The icon changes only when a download is queued, not when the track was
                        // already downloaded or points ran out.
                        buttonDownload.setImageResource(R.drawable.ic_remove_downloaded);
                    } else {
                        // With zero points nothing is queued; the positive button dismisses the
                        // dialog and asks the ad helper for a reward video.
                        new MaterialDialog.Builder(PlayerActivity.this)
                                .title("Point download anda habis!")
                                .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                .positiveText("Tonton Video")
                                .negativeText("Batal")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        adsHelper.showRewardVideo();
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        //Make sure to hide the dialog
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    String msg = "Lagu "+currentTrack.getArtist()+" sudah terdownload.";
                    DialogUtils.showToast(PlayerActivity.this, msg);
                }

                // Reached on every path after the DAO was opened; the offline return above leaves
                // before it is created.
                downloadedDao.close();
            }
        });

        // Menu toggle button
        final ImageButton buttonMenu = (ImageButton) findViewById(R.id.btn_menu);
        // The scroll view's visibility is the mode flag: visible means the player is showing, so a
        // click switches to the list, otherwise back to the player.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                if (scroll.getVisibility() == View.VISIBLE) {
                    // Currently showing player, switch to track list
                    buttonMenu.setImageResource(R.drawable.ic_player_menu);
                    scroll.setVisibility(View.GONE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.VISIBLE);

                    if (playlistTracks != null && playlistTracks.size() > 0) {
                        // A fresh adapter is built on each switch to the list from playlistTracks
                        // and the current service reference, which may still be null before
                        // binding.
                        final TrackListAdapter adapter = new TrackListAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks,playerService,adsHelper);
                        adapter.setItemActionListener(new TrackListAdapter.ItemActionListener() {
                            @Override
                            public void onItemAction(int action, Track track) {
                                Log.d("tess",track.getArtist());
                                // Action codes: 3 plays the row's track, 2 downloads it, 1 adds it
                                // to a playlist; any other code only logs the artist.
                                if (action == 3) {
                                    // Play action - switch back to player and start playing
                                    ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
                                    scroll.setVisibility(View.VISIBLE);
                                    buttonMenu.setImageResource(R.drawable.ic_menu);
                                    ListView listView = (ListView) findViewById(R.id.list);
                                    listView.setVisibility(View.GONE);

                                    // Needs the bound service; when it is missing, the view still
                                    // switches back but the current track and the labels stay as
                                    // they were.
                                    if (playerService != null) {
                                        currentTrack = track;
                                        playerService.playTrack(currentTrack);
                                        updatePlaybackUi();
                                    }
                                } else if (action == 2) {
                                    // Download action
                                    if (!NetworkUtil.isNetworkAvailable(PlayerActivity.this)) {
                                        DialogUtils.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                        return;
                                    }
                                    // Same point-spending download flow as the download button,
                                    // applied to the row's track and leaving the download button
                                    // icon unchanged.
                                    DownloadedTrackDao downloadedDao = new DownloadedTrackDao(PlayerActivity.this);
                                    downloadedDao.open();
                                    boolean alreadyDownloaded = downloadedDao.isDownloaded(track.getId());
                                    if (!alreadyDownloaded){
                                        int points = AppUtils.getExistingDownloadCount(PlayerActivity.this);
                                        if(points>0){
                                            points--;
                                            AppUtils.setExistingDownloadCount(PlayerActivity.this, points);
                                            pointText.setText(String.valueOf(AppUtils.getExistingDownloadCount(PlayerActivity.this)));
                                            Intent service = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                            service.putExtra(Constants.DATA_TRACK_DOWNLOAD, track);
                                            startService(service);
                                            String message = "Lagu "+track.getArtist()+"\r\n"+"Ditambahkan ke antrian download.";
                                            DialogUtils.showToast(PlayerActivity.this, message);
                                        } else {
                                            new MaterialDialog.Builder(PlayerActivity.this)
                                                    .title("Point download anda habis!")
                                                    .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                                    .positiveText("Tonton Video")
                                                    .negativeText("Batal")
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                            adsHelper.showRewardVideo();
                                                        }
                                                    })
                                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    } else {
                                        String msg = "Lagu "+track.getArtist()+" sudah terdownload.";
                                        DialogUtils.showToast(PlayerActivity.this, msg);
                                    }
                                    downloadedDao.close();
                                } else if (action == 1) {
                                    // Add to playlist action
                                    PlaylistRepository playlistRepository = new PlaylistRepository(PlayerActivity.this);
                                    playlistRepository.open();
                                    final ArrayList<Playlist> values = playlistRepository.getAll();
                                    playlistRepository.close();

                                    if (values != null && values.size() > 0) {
                                        addToAlbum(values, track);
                                    } else {
                                        new MaterialDialog.Builder(PlayerActivity.this)
                                                .title("Buat Playlist Baru")
                                                .iconRes(R.drawable.ic_plus)
                                                .inputType(InputType.TYPE_CLASS_TEXT)
                                                .titleColor(Color.WHITE)
                                                .contentColor(Color.WHITE)
                                                .dividerColor(Color.BLACK)
                                                .widgetColor(Color.WHITE)
                                                .backgroundColor(Color.GRAY)
                                                .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                                        StringBuilder sb = new StringBuilder(input.length());
                                                        sb.append(input);
                                                        PlaylistRepository pr = new PlaylistRepository(PlayerActivity.this);
                                                        pr.open();
                                                        pr.insert(sb.toString());
                                                        final ArrayList<Playlist> vals = pr.getAll();
                                                        pr.close();
                                                        addToAlbum(vals, track);
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Currently showing track list, switch to player
                    buttonMenu.setImageResource(R.drawable.ic_menu);
                    scroll.setVisibility(View.VISIBLE);
                    ListView listView = (ListView) findViewById(R.id.list);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same player/list switch as the menu button, reached from the options menu; it leaves the
     * menu button icon unchanged and repeats the three row actions.
     */
    private void toggleTrackList() {
        ScrollView scroll = (ScrollView) findViewById(R.id.scrollView);
        if (scroll.getVisibility() == View.VISIBLE) {
            scroll.setVisibility(View.GONE);
            ListView listView = (ListView) findViewById(R.id.list);
            listView.setVisibility(View.VISIBLE);
            if (playlistTracks != null && playlistTracks.size() > 0) {
                final TrackListAdapter adapter = new TrackListAdapter(PlayerActivity.this, R.layout.lsv_item_model, playlistTracks,playerService,adsHelper);
                adapter.setItemActionListener(new TrackListAdapter.ItemActionListener() {
                    @Override
                    public void onItemAction(int action, Track track) {
                        if (action == 3) {
                            ((ScrollView) findViewById(R.id.scrollView)).setVisibility(View.VISIBLE);
                            ((ListView) findViewById(R.id.list)).setVisibility(View.GONE);
                            if (playerService != null) {
                                currentTrack = track;
                                playerService.playTrack(currentTrack);
                                updatePlaybackUi();
                            }
                        } else if (action == 2) {
                            if (!NetworkUtil.isNetworkAvailable(PlayerActivity.this)) {
                                DialogUtils.showDialog(PlayerActivity.this, "Error", "Tidak ada koneksi internet");
                                return;
                            }
                            // Found again here because this method has no pointText captured from
                            // setupControls; the download flow then matches the menu button's.
                            TextView pointText = (TextView) findViewById(R.id.pointText);
                            DownloadedTrackDao downloadedDao = new DownloadedTrackDao(PlayerActivity.this);
                            downloadedDao.open();
                            boolean alreadyDownloaded = downloadedDao.isDownloaded(track.getId());
                            if (!alreadyDownloaded){
                                int points = AppUtils.getExistingDownloadCount(PlayerActivity.this);
                                if(points>0){
                                    points--;
                                    AppUtils.setExistingDownloadCount(PlayerActivity.this, points);
                                    pointText.setText(String.valueOf(AppUtils.getExistingDownloadCount(PlayerActivity.this)));
                                    Intent service = new Intent(PlayerActivity.this, AudioDownloadService.class);
                                    service.putExtra(Constants.DATA_TRACK_DOWNLOAD, track);
                                    startService(service);
                                    String message = "Lagu "+track.getArtist()+"\r\n"+"Ditambahkan ke antrian download.";
                                    DialogUtils.showToast(PlayerActivity.this, message);
                                } else {
                                    new MaterialDialog.Builder(PlayerActivity.this)
                                            .title("Point download anda habis!")
                                            .content("Click Tonton Video untuk mendapatkan 3 point download.")
                                            .positiveText("Tonton Video")
                                            .negativeText("Batal")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    adsHelper.showRewardVideo();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            } else {
                                String msg = "Lagu "+track.getArtist()+" sudah terdownload.";
                                DialogUtils.showToast(PlayerActivity.this, msg);
                            }
                            downloadedDao.close();
                        } else if (action == 1) {
                            PlaylistRepository playlistRepository = new PlaylistRepository(PlayerActivity.this);
                            playlistRepository.open();
                            final ArrayList<Playlist> values = playlistRepository.getAll();
                            playlistRepository.close();
                            if (values != null && values.size() > 0) {
                                addToAlbum(values, track);
                            } else {
                                new MaterialDialog.Builder(PlayerActivity.this)
                                        .title("Buat Playlist Baru")
                                        .iconRes(R.drawable.ic_plus)
                                        .inputType(InputType.TYPE_CLASS_TEXT)
                                        .titleColor(Color.WHITE)
                                        .contentColor(Color.WHITE)
                                        .dividerColor(Color.BLACK)
                                        .widgetColor(Color.WHITE)
                                        .backgroundColor(Color.GRAY)
                                        .input("Nama Playlist", "", new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                StringBuilder sb = new StringBuilder(input.length());
                                                sb.append(input);
                                                PlaylistRepository pr = new PlaylistRepository(PlayerActivity.this);
                                                pr.open();
                                                pr.insert(sb.toString());
                                                final ArrayList<Playlist> vals = pr.getAll();
                                                pr.close();
                                                addToAlbum(vals, track);
                                            }
                                        }).show();
                            }
                        }
                    }
                });
                listView.setAdapter(adapter);
            }
        } else {
            scroll.setVisibility(View.VISIBLE);
            ListView listView = (ListView) findViewById(R.id.list);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_new_player, whose showListLagu and home items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_new_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Both handled items return false after acting; any other item goes to the superclass.
            case R.id.showListLagu:
                // Toggle between player view and track list view
                toggleTrackList();
                return false;
            case R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // Up navigation rebuilds the back stack with the parent when the framework says so
                // or this screen is the task root; otherwise it returns to the existing parent
                // instance.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Shows one row per playlist in list order, so the tapped row's index maps straight to
     * values.get(index) for the id stored with the track. values must not be null; an empty list
     * opens a dialog with no rows.
     */
    public void addToAlbum(final ArrayList<Playlist> values, final Track track){
        MaterialSimpleListAdapter adapter = new MaterialSimpleListAdapter(new MaterialSimpleListAdapter.Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                // Dismisses the picker before the insert so the dialog is gone even while the
                // database write runs.
                if(dialog !=null && dialog.isShowing()) dialog.dismiss();
                PlaylistSongDao playlistSongDao = new PlaylistSongDao(PlayerActivity.this);
                playlistSongDao.open();
                // Inserts the track under the chosen playlist's id through its own open, insert,
                // close cycle.
                playlistSongDao.insertPlaylistSong(track, values.get(index).getId());
                playlistSongDao.close();
                // The toast names the playlist from the tapped row's text, which was built from
                // that playlist's name.
                String message = "Lagu "+track.getArtist()+"\r\n"+"ditambahkan ke album "+ item.getContent().toString();
                DialogUtils.showToast(PlayerActivity.this, message);
            }
        });


        int size =values.size();
        for (int i=0; i<size; i++){
            MaterialSimpleListItem item = new MaterialSimpleListItem.Builder(this)
                    .content(values.get(i).getName())
                    .icon(R.drawable.ic_menu)
                    .backgroundColor(Color.GRAY)
                    .build();
            adapter.add(item);
        }
        new MaterialDialog.Builder(this)
                .title("Pilih Album yang akan di tambah")
                .adapter(adapter,null)
                .titleColor(Color.WHITE)
                .contentColor(Color.WHITE)
                .dividerColor(Color.BLACK)
                .widgetColor(Color.CYAN)
                .backgroundColor(Color.GRAY)
                .show();
    }

    /**
     * Refreshes everything that depends on currentTrack and the service: buttons, lyric, title and
     * artist labels, the play button and, once bound, the polling loop. It is called from
     * onCreate, onResume, the service connection, list play actions and progressUpdater on a track
     * change.
     */
    private void updatePlaybackUi() {
        setupControls();
        if (currentTrack == null) return;
        // A track with no lyric leaves the lyric label as it was, so a previous track's lyric can
        // stay shown.
        if(currentTrack.getLyric()!=null){
            TextView textView = (TextView)findViewById(R.id.content_liric);
            Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            textView.setTypeface(typeface);
            // The lyric is rendered as HTML; an exception while parsing is swallowed and the label
            // keeps its old text.
            try {
                String lyric = currentTrack.getLyric();
                textView.setText(Html.fromHtml(lyric));
            } catch (Exception e){

            }
        }
        if (currentTrack.getTitle() != null) {
            // The title is written to artis_liric and the artist to title_liric, both in the
            // script typeface.
            TextView tv = (TextView)findViewById(R.id.artis_liric);
            tv.setTypeface(lyricTypeface);
            tv.setText(currentTrack.getTitle());
        }
        if (currentTrack.getArtist() != null) {
            TextView tv2 = (TextView)findViewById(R.id.title_liric);
            tv2.setTypeface(lyricTypeface);
            tv2.setText(currentTrack.getArtist());
        }
        // The host shows in the track's URL. The check is case-insensitive, so "Archive.org" also
        // sets the flag.
        isArchiveSource = currentTrack.getUrl() != null && currentTrack.getUrl().toLowerCase().contains("archive.org");
        playButton = (ImageButton) findViewById(R.id.status_bar_play);
        trackSeekBar = (SeekBar) findViewById(R.id.prgTrack);
        // Registers this activity as the seek bar listener on every refresh; the listener is the
        // same object each time.
        trackSeekBar.setOnSeekBarChangeListener(this);
        // The play handler and polling need the service, so before binding the play button has no
        // handler from here.
        if(playerService != null){
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles on the service's current state and sets the icon at once instead of
                    // waiting for the next poll.
                    if(playerService.isPlayingNow()) {
                        playerService.pausePlayback();
                        playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                    } else {
                        playerService.resumePlayback();
                        playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                    }
                }
            });

            // Buffering counts as playing for the first icon, so a track that is still loading
            // shows pause.
            if (!playerService.isPlayingNow() && !playerService.isBuffering()) {
                playButton.setImageResource(R.drawable.apollo_holo_dark_play);
            } else {
                playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
            }

            // Safe to repeat on every refresh: startProgressUpdates drops a pending run before
            // posting a new one.
            startProgressUpdates();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes each null-guarded button a no-op until the service
            // binds again.
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ExoPlayerService.LocalBinder mBinder = (ExoPlayerService.LocalBinder) binder;
            playerService = mBinder.getService();
            // Without intent extras the screen follows the service: its index, playlist and
            // current track replace the local fields.
            if (!launchedWithTrack) {
                currentTrackId = playerService.getIndex();
                playlistTracks = playerService.getPlaylist();
                currentTrack = playerService.getCurrentTrack();
            } else {
                // The repeat and shuffle modes are re-applied here because the service was still
                // unbound when onCreate set them.
                playerService.playPlaylist(playlistTracks, currentTrackId);
                playerService.setRepeatMode(repeatMode);
                playerService.setShuffle(shuffleEnabled);
            }
            // First refresh with a bound service, so the play handler is set and polling starts
            // here.
            updatePlaybackUi();
        }
    };

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is not read and setIntent is not called, so getIntent still returns the
        // launch intent and the shown track is unchanged.
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen opened without a track follows whatever the service plays now; one opened with
        // a track keeps its field, which progressUpdater updates on index changes.
        if (!launchedWithTrack && playerService != null) {
            currentTrack = playerService.getCurrentTrack();
        }
        updatePlaybackUi();
        if(startAppAd!=null) startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(startAppAd!=null) startAppAd.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so no further runs are posted to this destroyed screen.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Each run reads position and duration from the service, fills the time labels and seek bar,
     * swaps the loading bar and play button while buffering, and sets the play or pause icon. It
     * reschedules itself even while the service is null, so polling runs until a seek drag or
     * onDestroy removes it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(playerService!=null){
                // The value from getRetryCount is written as the seek bar's secondary progress.
                int percentLoad = playerService.getRetryCount();
                trackSeekBar.setSecondaryProgress(percentLoad);
                int currentPosition = playerService.getCurrentPosition();
                int duration = playerService.getDuration();
                durationText.setText(NetworkUtil.formatDuration(currentPosition));
                // The right-hand label shows the full duration, not the time left.
                remainTimeText.setText(NetworkUtil.formatDuration(duration));
                // Progress is a percentage from calculatePercent, the same scale that
                // percentToMillis reads when the user seeks.
                int percent = NetworkUtil.calculatePercent(currentPosition, duration);
                trackSeekBar.setProgress(percent);

                // Views are looked up on every run, so a missing loading bar is checked for null
                // before use.
                ProgressBar prgb=(ProgressBar) findViewById(R.id.loadingbar);
                playButton = (ImageButton) findViewById(R.id.status_bar_play);

                if(prgb!=null && playerService.getBuffering()){
                    prgb.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else{
                    prgb.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }

                // Objects.equals compares the boxed indexes by value; a different index means the
                // service moved to another track, so the field, track and whole UI are refreshed.
                Integer track = playerService.getIndexBoxed();
                if (playerService.isPlayingNow()) {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
                } else {
                    playButton.setImageResource(R.drawable.apollo_holo_dark_play);
                }
                if(!Objects.equals(track, currentTrackId)){
                    currentTrackId = track;
                    currentTrack = playerService.getCurrentTrack();
                    updatePlaybackUi();
                }
            }
            // Runs on every pass, bound or not, which keeps the loop alive until something removes
            // the callback.
            startProgressUpdates();
        }
    };

    /**
     * The first update runs 500 ms after this call and then keeps rescheduling itself. A pending
     * run is dropped first, so only one updater ever runs.
     */
    public void startProgressUpdates(){
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling stops while the finger is down so progressUpdater does not move the thumb during
        // a drag.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        // Seeks to the released percentage of the current duration through percentToMillis, then
        // restarts polling.
        int duration = playerService.getDuration();
        int percentProgress = seekBar.getProgress();
        int newProgressPos = NetworkUtil.percentToMillis(percentProgress, duration);
        playerService.seekTo(newProgressPos);
        startProgressUpdates();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek: progressUpdater's setProgress reports fromUser false and is
        // ignored. A drag therefore seeks on each move, and onStopTrackingTouch seeks once more on
        // release.
        if (playerService!=null && fromUser) {
            playerService.seekTo(NetworkUtil.percentToMillis(progress, playerService.getDuration()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key down events return false without reaching the superclass; every other key goes
        // to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
