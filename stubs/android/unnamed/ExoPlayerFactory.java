// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

import android.content.Context;

public class ExoPlayerFactory {
    public static SimpleExoPlayer a(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
