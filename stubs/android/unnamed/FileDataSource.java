// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/** A local file: opening it checks it and gives its length. */
public class FileDataSource implements DataSource {
    private Uri uri;

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(String message) {
            super(message);
        }
    }

    @Override
    public long a(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        File file = new File(uri.getPath());
        if (!file.isFile() || !file.canRead()) {
            throw new FileDataSourceException("cannot open " + uri);
        }
        return file.length();
    }

    @Override
    public Uri a() {
        return uri;
    }
}
