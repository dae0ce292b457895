// Stand-in for part of ExoPlayer 2 (not served here, and a player engine is not rebuilt): what
// ExoPlayerService calls.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import static com.google.android.exoplayer2.Player.STATE_BUFFERING;
import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_IDLE;
import static com.google.android.exoplayer2.Player.STATE_READY;

/**
 * Plays no sound and decodes nothing. prepare opens the source on a worker thread to learn
 * its length and reports buffering (2), then ready (3), to the listener on the main looper. The
 * duration is that length read as MP3 at 128 kbit/s (16 bytes a millisecond), or 0 when unknown;
 * the position advances with the clock while playing, and at the duration it reports ended (4).
 */
public class SimpleExoPlayer {
    private static final long BYTES_PER_MS = 16;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Player.EventListener listener;
    private boolean playWhenReady;
    private boolean released;
    private int state = STATE_IDLE;
    private long duration;
    private long position;
    private long positionClock;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            position = duration;
            positionClock = SystemClock.uptimeMillis();
            report(STATE_ENDED);
        }
    };

    public void addListener(Player.EventListener listener) {
        this.listener = listener;
    }

    public void prepare(MediaSource source) {
        final ExtractorMediaSource media = (ExtractorMediaSource) source;
        post(STATE_BUFFERING, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long length = media.dataSourceFactory.createDataSource().open(new DataSpec(media.uri));
                    post(STATE_READY, length > 0 ? length / BYTES_PER_MS : 0);
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released && listener != null) listener.onPlayerError(new ExoPlaybackException(e));
                        }
                    });
                }
            }
        }).start();
    }

    /** Sets play-when-ready; a change is reported to the listener, with the state, within the call. */
    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        positionClock = SystemClock.uptimeMillis();
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (changed && !released) {
            report(state);
        } else {
            scheduleEnd();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks to a position in milliseconds; from ended, the player is ready again. */
    public void seekTo(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        positionClock = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) {
            report(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    public void stop() {
        main.removeCallbacks(end);
        state = STATE_IDLE;
        position = 0;
    }

    /** Releases the player: no event is reported after this. */
    public void release() {
        stop();
        released = true;
    }

    /** The position in milliseconds. */
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            long now = position + SystemClock.uptimeMillis() - positionClock;
            return duration > 0 ? Math.min(now, duration) : now;
        }
        return position;
    }

    /** The duration in milliseconds, or 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    private void post(final int newState, final long newDuration) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (released) return;
                if (newState == STATE_READY) duration = newDuration;
                report(newState);
            }
        });
    }

    private void report(int newState) {
        state = newState;
        if (newState == STATE_READY) positionClock = SystemClock.uptimeMillis();
        scheduleEnd();
        if (listener != null) listener.onPlayerStateChanged(playWhenReady, newState);
    }

    private void scheduleEnd() {
        main.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady && duration > 0) {
            main.postDelayed(end, Math.max(0, duration - getCurrentPosition()));
        }
    }
}
