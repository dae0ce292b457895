// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Plays no sound and decodes nothing. a(MediaSource) opens the source on a worker thread to learn
 * its length and reports buffering (2), then ready (3), to the listener on the main looper. The
 * duration is that length read as MP3 at 128 kbit/s (16 bytes a millisecond), or 0 when unknown;
 * the position advances with the clock while playing, and at the duration it reports ended (4).
 */
public class SimpleExoPlayer {
    private static final long BYTES_PER_MS = 16;
    private static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private lr.a listener;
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

    public void a(lr.a listener) {
        this.listener = listener;
    }

    /** Prepares the source. */
    public void a(MediaSource source) {
        final ExtractorMediaSource media = (ExtractorMediaSource) source;
        post(STATE_BUFFERING, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long length = media.dataSourceFactory.a().a(new DataSpec(media.uri));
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
    public void a(boolean playWhenReady) {
        position = g();
        positionClock = SystemClock.uptimeMillis();
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (changed && !released) {
            report(state);
        } else {
            scheduleEnd();
        }
    }

    /** Play-when-ready. */
    public boolean a() {
        return playWhenReady;
    }

    /** Seeks to a position in milliseconds; from ended, the player is ready again. */
    public void a(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        positionClock = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) {
            report(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    /** Stops. */
    public void c() {
        main.removeCallbacks(end);
        state = STATE_IDLE;
        position = 0;
    }

    /** Releases the player: no event is reported after this. */
    public void d() {
        c();
        released = true;
    }

    /** The position in milliseconds. */
    public long g() {
        if (state == STATE_READY && playWhenReady) {
            long now = position + SystemClock.uptimeMillis() - positionClock;
            return duration > 0 ? Math.min(now, duration) : now;
        }
        return position;
    }

    /** The duration in milliseconds, or 0 when unknown. */
    public long h() {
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
            main.postDelayed(end, Math.max(0, duration - g()));
        }
    }
}
