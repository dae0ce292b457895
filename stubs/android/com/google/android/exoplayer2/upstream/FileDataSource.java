// Stand-in for part of ExoPlayer 2 (not served here, and a player engine is not rebuilt): what
// ExoPlayerService calls.
package com.google.android.exoplayer2.upstream;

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
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        File file = new File(uri.getPath());
        if (!file.isFile() || !file.canRead()) {
            throw new FileDataSourceException("cannot open " + uri);
        }
        return file.length();
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
