// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

import android.net.Uri;

import java.io.IOException;

/** Opens a source: a(DataSpec) gives its length in bytes (-1 when unknown), a() its Uri. */
public interface DataSource {
    long a(DataSpec dataSpec) throws IOException;

    Uri a();

    interface Factory {
        DataSource a();
    }
}
