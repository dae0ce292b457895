package unnamed;

/**
 * Intent extra names shared by the screens and services.
 */
public class Constants {
	/** The value a screen is opened for: a message URL or a Playlist. */
	public static final String EXTRA_KEY = "EXTRA_KEY";
	/** The track to download, sent to AudioDownloadService. */
	public static final String DATA_TRACK_DOWNLOAD = "DATA_TRACK_DOWNLOAD";
}
