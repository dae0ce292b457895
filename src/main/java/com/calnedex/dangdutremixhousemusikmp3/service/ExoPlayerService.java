/*
 * Plays tracks through ExoPlayer as a bound and started service, holding the playlist, index and
 * current track for clients reached through LocalBinder. Each play method releases the old player
 * in stopPlayback and picks a stored file or stream URL in resolveUrl. It then calls playSource,
 * which builds a player in initPlayer and prepares the source. A player listener keeps isPlaying
 * and buffering in step with ExoPlayer states and applies repeat at track end. Notification
 * buttons send prev, play, next and stop actions back to onStartCommand, and a phone state
 * receiver pauses playback during calls.
 */
package com.calnedex.dangdutremixhousemusikmp3.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.calnedex.dangdutremixhousemusikmp3.PlayerActivity;
import com.calnedex.dangdutremixhousemusikmp3.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import unnamed.AlbumArtProvider;
import unnamed.AppUtils;
import unnamed.CurrentTrackDao;
import unnamed.DownloadedTrackDao;
import unnamed.NetworkUtil;
import unnamed.Track;

public class ExoPlayerService extends Service
		implements AudioManager.OnAudioFocusChangeListener {
	private SimpleExoPlayer player;
	/**
	 * Static, so other classes can read the play state without binding. It is set by the player
	 * listener, togglePlayPause and the stop paths.
	 */
	public static boolean isPlaying;
	/**
	 * Position of currentTrack in playlist. It is null until a play method sets it.
	 */
	private Integer currentIndex;
	NotificationManager notificationManager;
	private MediaSession mediaSession;
	private MediaController mediaController;
	/**
	 * Read when a track ends: 2 replays the same track, 1 moves on with playNext, and any other
	 * value stops.
	 */
	private int repeatMode;
	private AudioManager audioManager;
	/**
	 * Set on a focus loss to whether the player was set to play at that moment.
	 */
	private boolean pausedByFocus;
	/**
	 * True while a call has paused playback that was running, so the end of the call undoes only
	 * that pause.
	 */
	private boolean pausedByCall;
	private Track currentTrack;
	private ArrayList<Track> playlist;
	/**
	 * True between the STATE_BUFFERING and STATE_READY callbacks. While it is true, the
	 * notification keeps the layout's default play button.
	 */
	boolean buffering = false;
	boolean playbackEnabled = true;
	boolean shuffle;
	private final IBinder binder = new LocalBinder();
	/**
	 * Static, so the last resolved URL outlives a single service instance.
	 */
	private static String currentUrl = "";
	private final String tag = "NotificationService";
    private boolean hasError;
    /**
     * Reset to 0 whenever initPlayer is granted audio focus.
     */
    private int retryCount;

	/**
	 * One cookie store for the process, built once when the class loads and installed as the
	 * default handler in onCreate.
	 */
	private static final CookieManager cookieManager = buildCookieManager();
    Intent initIntent;
    Notification notification;

    /**
     * Acts only while playing. It leaves the foreground state and removes the notification, and
     * the player keeps its position for resumePlayback.
     */
    public void pausePlayback() {
        if (player != null) {
            try {
                if (isPlaying) {
                    player.setPlayWhenReady(false);
                    isPlaying = false;
                    stopForegroundNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike togglePlayPause, this leaves isPlaying for the listener to set when the player
     * reports STATE_READY.
     */
    public void resumePlayback() {
        if (player != null) {
            try {
                player.setPlayWhenReady(true);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the foreground notification.
     */
    private void updateNotification() {
        // Builds the Remote View
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.status_bar);
        // The collapsed and expanded layouts are filled side by side, and only the expanded one
        // gets the album art bitmap. currentTrack must be set before any call, since its title
        // fills both.
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        // Sets up the initial album art display.
        remoteViews.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.status_bar_album_art, View.GONE);
        Bitmap bitmap = AlbumArtProvider.getAlbumArt(ExoPlayerService.this);
        expandedView.setImageViewBitmap(R.id.status_bar_album_art, bitmap);

        // Checks the play/pause state and sets the play/pause button icon
        if (player != null && !buffering) {
            if (isPlaying) {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
            } else {
                remoteViews.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
            }
        }


        remoteViews.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        expandedView.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        // The intent to trigger when the notification is pressed.
        // Sends the user to the player.
        final Intent nowPlayingIntent = new Intent(ExoPlayerService.this, PlayerActivity.class);
        nowPlayingIntent.setAction("com.calnedex.dangdutremixhousemusikmp3.service.main");
        nowPlayingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent clickIntent = PendingIntent.getActivity(ExoPlayerService.this, 0,
                nowPlayingIntent, 0);

        // Makes the intent that triggers a previous command.
        final Intent prevIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        // All four service PendingIntents use request code 0. They stay distinct because their
        // actions differ, and intent matching compares actions.
        prevIntent.setAction("com.calnedex.dangdutremixhousemusikmp3.service.prev");
        final PendingIntent prevPendingIntent = PendingIntent.getService(
                ExoPlayerService.this, 0, prevIntent, 0);

        // Makes the intent that triggers a play/pause command.
        final Intent playIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        playIntent.setAction("com.calnedex.dangdutremixhousemusikmp3.service.play");
        final PendingIntent playPendingIntent = PendingIntent.getService(
                ExoPlayerService.this, 0, playIntent, 0);

        // Makes the intent that triggers a next command.
        final Intent nextIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        nextIntent.setAction("com.calnedex.dangdutremixhousemusikmp3.service.next");
        final PendingIntent nextPendingIntent = PendingIntent.getService(
                ExoPlayerService.this, 0, nextIntent, 0);

        // Makes the intent that triggers a stop command.
        final Intent stopIntent = new Intent(ExoPlayerService.this, ExoPlayerService.class);
        stopIntent.setAction("com.calnedex.dangdutremixhousemusikmp3.service.stopforeground");
        final PendingIntent stopPendingIntent = PendingIntent.getService(
                ExoPlayerService.this, 0, stopIntent, 0);

        // Set the button listeners
        remoteViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, prevPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);

        // Build the notification depending on the API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel channel_01 is created in onCreate, which the system runs before any start or
            // bind reaches this code.
            notification = new Notification.Builder(ExoPlayerService.this, "channel_01").build();
            notification.contentView = remoteViews;
            notification.bigContentView = expandedView;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = clickIntent;
        } else {
            notification = new Notification.Builder(ExoPlayerService.this).build();
            notification.contentView = remoteViews;
            notification.bigContentView = expandedView;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = clickIntent;
        }

        // Id 111 holds one notification that each call replaces. The call also puts the service
        // back in the foreground after stopForegroundNotification.
        startForeground(111, notification);
    }


	@Override
	public void onAudioFocusChange(int focusChange) {

		// Focus change values of zero or below are losses. On a loss this branch records whether
		// playback was on.
		if (focusChange <= 0) {
			try {
				pausedByFocus = player != null && player.getPlayWhenReady();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (pausedByFocus) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public Boolean getBuffering() {
		return buffering;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The player is built lazily by initPlayer on the first play.
		player = null;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 // The id of the channel.
        String CHANNEL_ID = "channel_01";
		// Sets up the notification channel for newer builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "default";
            // IMPORTANCE_NONE is the lowest channel importance, and -1 equals
            // Notification.VISIBILITY_SECRET.
            int importance = NotificationManager.IMPORTANCE_NONE;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            channel.setLightColor(Color.TRANSPARENT);
            channel.setLockscreenVisibility(-1);

            notificationManager.createNotificationChannel(channel);
        }

		// The default is replaced only when another handler is installed. Stream requests made
		// through HttpURLConnection then share this store.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}
		initIntent = new Intent("com.calnedex.dangdutremixhousemusikmp3.service.init");

    // Listens for call state changes to pause and resume playback.
    IntentFilter filter = new IntentFilter();
    filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    // Registered once per service instance and unregistered in onDestroy.
    registerReceiver(phoneStateReceiver, filter);
	}
    
	BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Ringing and off-hook both pause playback; the idle call state resumes it only when
            // a call paused it.
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (pausedByCall) resumePlayback();
                pausedByCall = false;
            } else {
                // For example, ringing while playing sets the flag and pauses. The later off-hook
                // event finds isPlaying false but keeps the flag true, so going idle still
                // resumes.
                pausedByCall = pausedByCall || isPlaying;
                pausePlayback();
            }
        }
    };

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The media session is made once, on the first start, on LOLLIPOP and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&  mediaSession==null){
		initMediaSession();
		}
		
        if (intent != null){
        // The prev, play, next and stopforeground actions come from the notification buttons built
        // in updateNotification.
        if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.startforeground")) {
            // Creates a notification for the service due to it being required on newer
            // devices.
            
            
            updateNotification();
        } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.prev")) {
            playPrevious();
        } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.play")) {
            togglePlayPause();
        } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.next")) {
            playNext();
        } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.stopforeground")) {

            // Stopping releases the player, removes the notification along with the foreground
            // state, and ends the started service.
            if (player != null) {
                player.stop();
                player.seekTo(1L);
                isPlaying = false;
                player.release();
                player = null;
            }
            stopForeground(true);
            stopSelf();
        }
        // Uses the media controller from LOLLIPOP on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same actions also go to the media session's transport controls. Its callbacks
            // only call the base methods, so the branch above is what drives the player.
            if (!intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.startforeground")) {
                if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.calnedex.dangdutremixhousemusikmp3.service.stopforeground")) {
                    NotificationManager nm = (NotificationManager) getApplicationContext()
                            .getSystemService(NOTIFICATION_SERVICE);
                    // Id 7953 is a different notification id from the 111 used by startForeground.
                    nm.cancel(7953);
                }
            }
        }
    }
        // Tells the system to restart the service if it is killed.
        return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// audioManager is set only once initPlayer has run.
		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
		}
		if (player != null) {
			player.release();
		}
        unregisterReceiver(phoneStateReceiver);
	}

	public Track getCurrentTrack() {
		return currentTrack;
	}

	public ArrayList<Track> getPlaylist() {
		return playlist;
	}

	public int getIndex() {
		// Unboxes currentIndex, so a play method must have set it first. getIndexBoxed returns it
		// without unboxing.
		return currentIndex;
	}

	public void setRepeatMode(int mode) {
		repeatMode = mode;
	}

	/**
	 * newIndex must be a valid position in newPlaylist. The old player is released before the URL
	 * is resolved, so playSource builds a fresh player and prepares the new source.
	 */
	public void playPlaylist(ArrayList<Track> newPlaylist, Integer newIndex) {
		currentIndex = newIndex;
		playlist = newPlaylist;
		hasError = false;
		currentTrack = playlist.get(currentIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playSource(currentUrl);
	}

	public void playTrack(Track newTrack) {
		hasError = false;
		currentTrack = newTrack;
		// Next and previous go on from the tapped track; a track played alone is its own list.
		if (playlist == null) playlist = new ArrayList<>(Collections.singletonList(newTrack));
		// NetworkUtil.indexOfSong gives the position that next and previous step from.
		currentIndex = NetworkUtil.indexOfSong(playlist, newTrack);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		stopPlayback();
		playSource(currentUrl);
	}

	/**
	 * Inserts the track only when the recent-tracks store has no row for currentTrack's id.
	 * playSource passes currentTrack itself, so repeated plays of one track add one row.
	 */
	public void saveRecentTrack(Track mTrack) {
		CurrentTrackDao mCurrentTrackDao = new CurrentTrackDao(this);
		mCurrentTrackDao.open();
		if (mCurrentTrackDao.findBySongId(currentTrack.getId()) == null) {
			mCurrentTrackDao.insertTrack(mTrack);
		}
		mCurrentTrackDao.close();
	}

	public void playSource(String url) {
		saveRecentTrack(currentTrack);
		// A player that already exists means the same source is loaded, so the method only
		// resumes. The play methods release the player before calling here, so each new track
		// arrives with none.
		boolean isSameSource = player != null;
		initPlayer();
		
		if (!isSameSource) {
		    try {
				// Valid URLs stream through a DefaultDataSourceFactory. Anything else is taken as
				// a local file path and played only if the file exists; otherwise nothing is
				// prepared.
				if (URLUtil.isValidUrl(url)) {
		            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
					DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this,
		                    Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);
					DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
					MediaSource mediaSource =
		                    new ExtractorMediaSource(Uri.parse(url), mediaDataSourceFactory, extractorsFactory, null, null);
		            player.prepare(mediaSource);
		            player.setPlayWhenReady(true);
		        }else{
					if (new File(url).exists()) {
						MediaSource mediaSource = createMediaSource(Uri.parse(url));
						player.prepare(mediaSource);
						player.setPlayWhenReady(true);
					}
				}
		    } catch (Exception e) {
		     	// If initPlayer was refused audio focus, the player is still null, so prepare
		     	// throws into this block. The block records the error, drops the player and stops
		     	// the service.
		     	e.printStackTrace();
                updateNotification();
                if (player != null) player.release();
                player = null;
                hasError = true;
                stopSelf();
		    }
		} else {
			player.setPlayWhenReady(true);
		}
	}

	public int getCurrentPosition() {
		if (player != null) {
			// ExoPlayer positions are long milliseconds, cast to int here.
			return (int) player.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public int getDuration() {
		if (player != null) {
			return (int) player.getDuration();
		} else {
			return 0;
		}
	}

	public boolean isBuffering() {
		return buffering;
	}

	public void seekTo(int time) {
		if (player != null) {
			player.seekTo(time);
		}
	}

	public boolean isPlayingNow() {
		if (isPlaying) {
			return true;
		}
		return false;
	}

	/**
	 * Sets isPlaying at once rather than waiting for the listener, so the rebuilt notification
	 * shows the new button straight away.
	 */
	public void togglePlayPause() {
		if (player != null) {
			if (isPlaying) {
				player.setPlayWhenReady(false);
				isPlaying = false;
			} else {
				player.setPlayWhenReady(true);
				isPlaying = true;
			}
			updateNotification();
		}
	}

	public void playNext() {
		stopPlayback();
		if (!shuffle) {
			// For example, with five tracks, index 4 becomes 5 and wraps to 0.
			currentIndex++;
			hasError = false;
			if (currentIndex >= playlist.size())
				currentIndex = 0;
		} else {
			Random r = new Random();
			int prev_index = currentIndex;
			int hasil_acak = r.nextInt(playlist.size());
			// A repeat of the current index is redrawn only when there are three or more tracks.
			// With two, the same track can play again, and with one it always does.
			while (hasil_acak == prev_index && playlist.size() > 2) {
				hasil_acak = r.nextInt(playlist.size());
			}
			currentIndex = hasil_acak;
		}
		currentTrack = playlist.get(currentIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playSource(currentUrl);
	}

	public void playPrevious() {
		stopPlayback();
		hasError = false;
		// Steps back in list order even with shuffle on. From index 0 it wraps to the last track.
		currentIndex--;
		if (currentIndex < 0)
			currentIndex = playlist.size() - 1;
		currentTrack = playlist.get(currentIndex);
		stopPlayback();
		currentUrl = resolveUrl(currentTrack);
		playSource(currentUrl);
	}

	public void stopPlayback() {
		if (player != null) {
			// Seeks to 1 ms, then releases and drops the player so the next play builds a new one.
			// stopSelf ends only the started state: while a client stays bound the service keeps
			// running, and updateNotification then puts it back in the foreground.
			player.stop();
			player.seekTo(1L);
			isPlaying = false;
			player.release();
			player = null;
		}
		stopSelf();
		updateNotification();
	}

	public void setShuffle(boolean mShuffle) {
		shuffle = mShuffle;
	}

	public void stopForegroundNotification() {
		// Passing true also removes the notification.
		stopForeground(true);
	}

	public Integer getIndexBoxed() {
		return currentIndex;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void initPlayer() {
		// Focus is requested on every call, even when the player already exists. On refusal
		// nothing is built and player keeps its current value.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			retryCount = 0;
			// The player and its listener are built only when none exists. stopPlayback and the
			// error callback set player to null, so the next call here builds a new one.
			if (player == null) {
				DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
				AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
			        new AdaptiveTrackSelection.Factory(bandwidthMeter);
				DefaultTrackSelector trackSelector =
					    new DefaultTrackSelector(videoTrackSelectionFactory);
                DefaultLoadControl loadControl = new DefaultLoadControl();
				player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
				player.addListener(
						new Player.EventListener() {

							@Override
							public void onTimelineChanged(
									Timeline timeline, Object manifest) {
								// Timeline changes come with newly prepared sources. The play
								// state stays false until STATE_READY reports it.
								isPlaying = false;
								updateNotification();
							}


							@Override
							public void onPlayerStateChanged(
									boolean playWhenReady, int playbackState) {
								
								if (playbackState == Player.STATE_ENDED) {
									isPlaying = false;
									// Repeating one track seeks back near the start instead of
									// preparing the source again.
									if (repeatMode == 2) {
										hasError = false;
										player.seekTo(1L);
										player.setPlayWhenReady(true);
									} else if (repeatMode == 1) {
										playNext();
									}
									updateNotification();
								} else if (playbackState == Player.STATE_BUFFERING) {
									isPlaying = false;
									buffering = true;
									updateNotification();
								} else if (playbackState == Player.STATE_READY) {
									// isPlaying follows playWhenReady, so a ready but paused
									// player reports false.
									isPlaying = playWhenReady;
									buffering = false;
									hasError = false;
									updateNotification();
								}
							}

							@Override
							public void onPlayerError(ExoPlaybackException error) {
								error.printStackTrace();
								hasError = true;
								buffering = false;
								// The player is released and dropped after an error, so the next
								// play call builds a new one.
								player.release();
								player = null;
								isPlaying = false;
								updateNotification();
                                
							    stopSelf();
							}

							@Override
							public void onLoadingChanged(boolean isLoading) {
							}

							@Override
							public void onPlaybackParametersChanged(
									PlaybackParameters playbackParameters) {
							}

							@Override
							public void onTracksChanged(
									TrackGroupArray trackGroups,
									TrackSelectionArray trackSelections) {
							}

							@Override
							public void onPositionDiscontinuity(int reason) {
							}

							@Override
							public void onSeekProcessed() {
							}
						});
			}
		}
	}

	public class LocalBinder extends Binder {
		public ExoPlayerService getService() {
			// Return this instance so clients can call public methods
			return ExoPlayerService.this;
		}
	}

	private static CookieManager buildCookieManager() {
		CookieManager cookieManager = new CookieManager();
		// ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
		return cookieManager;
	}

	private void initMediaSession() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Called only from onStartCommand while mediaSession is null.
        mediaSession = new MediaSession(getApplicationContext(),
                "Player Session");

        mediaController = new MediaController(
                getApplicationContext(), mediaSession.getSessionToken());

        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
            }

            @Override
            public void onSkipToNext() {

                super.onSkipToNext();
            }
        });

    }

	@Override
	public boolean onUnbind(Intent intent) {

		// The system calls onUnbind once all clients have disconnected, and the session is
		// released then.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mediaSession != null) {
				mediaSession.release();
			}
		}

		return super.onUnbind(intent);
	}

	  /**
     * Builds a {@link MediaSource} that reads the local file at the given {@link Uri}.
     *
     * @return a new {@link MediaSource} instance.
     */
    private MediaSource createMediaSource(Uri uri) {
        // The file is opened here so that getUri returns its uri. The factory hands back this one
        // opened instance on every request.
        DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };

        return new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(),
                null, null);
    }

    public String resolveUrl(Track mTrack) {
        DownloadedTrackDao downloadedTrackDao = new DownloadedTrackDao(
                this);
        downloadedTrackDao.open();
        String url = "";

        // Tracks with id -111 are matched to a stored download by URL; all others are matched by
        // id.
        if (mTrack.getId() != -111) {
            url = downloadedTrackDao.getPathBySongId(mTrack.getId());
        } else {
            url = downloadedTrackDao.getPathByUrl(mTrack.getUrl());
        }
        if (url == null) {
            url = mTrack.getUrl();
            if (url.contains("archive.org") || url.contains("mediafire.com") || url.contains("google.com") || url.contains("dropbox.com") || url.contains("http://") || url.contains("https://")) {

            } else {
                url = "https://api.soundcloud.com/tracks/" + mTrack.getUrl() + "/stream?client_id=" + AppUtils.getApiPlayerUrl(this);
            }
        }
        downloadedTrackDao.close();
        return url;
    }

}
