// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

import android.net.Uri;

/** Where to read: a Uri. */
public class DataSpec {
    final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
