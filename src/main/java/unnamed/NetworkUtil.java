/*
 * Static helpers for connectivity, track lists, playback position maths, storage folders and
 * duration text. The methods share no state, and each works only on its arguments and the platform
 * services it queries.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class NetworkUtil {

	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. It returns false when
	 * the manager or its list is null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo;
		if (cm != null) {
			netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the position of the track with the same id, or 0 if none matches.
	 */
	public static int indexOfSong(ArrayList<Track> listTrack, Track track) {
		for (int i = 0; i < listTrack.size(); i++) {
			// Objects.equals treats two null ids as equal, so a track without an id matches the
			// first entry that also lacks an id.
			if (Objects.equals(listTrack.get(i).getId(), track.getId())) {
				return i;
			}
		}
		return 0;
	}
	
	public static ArrayList<Track> removeNulls(ArrayList<Track> listTrack) {
		ArrayList<Track> real = new ArrayList<Track>();
		for (int i = 0; i < listTrack.size(); i++) {
			if(listTrack.get(i) != null) {
				real.add(listTrack.get(i));
			}
		}
		return real;
	}
	
	/**
	 * The duration is cut to whole seconds first, so the result is whole seconds in milliseconds.
	 * For example, 50 percent of 215500 ms uses 215 s, and 107.5 truncates to 107, returning
	 * 107000.
	 */
	public static int percentToMillis(long percent, long duration) {
		duration = (int)(duration / 1000);
		return ((int)((double)percent / 100 * duration)) * 1000;
	}
	
	/**
	 * Both values are cut to whole seconds before dividing. For example, 65400 of 200900 ms gives
	 * 65 / 200 = 32.5, returned as 32. A total under 1000 ms makes the divisor 0, which yields
	 * Infinity, read as Integer.MAX_VALUE, or NaN, read as 0.
	 */
	public static int calculatePercent(long currentPos, long total) {
		Double percent = 0.0;
		int currentSeconds = (int) (currentPos / 1000);
		int totalSeconds = (int) (total / 1000);
		percent = (((double) currentSeconds / totalSeconds) * 100);
		return percent.intValue();
	}
	
	/**
	 * mkdir creates only the last path level, so it fails when a parent folder is missing. The
	 * method returns true whenever the path already exists.
	 */
	public static boolean createDirectory(String folder) {
		File f = new File(Environment.getExternalStorageDirectory() + "/" + folder);
		if (!f.exists()) {
			return f.mkdir();
		}
		return true;
	}
	
	/**
	 * Hours appear only when non-zero. For example, 3725000 ms gives 01:02:05 and 125000 ms gives
	 * 02:05.
	 */
	public static String formatDuration(long millis) {
		StringBuffer buf = new StringBuffer();
		
		int hours    = (int) (millis / (1000 * 60 * 60));
		int minutes  = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds  = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		
		if (hours > 0) {
			buf.append(String.format("%02d", hours));
			buf.append(":");
		}
		buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
		
		return buf.toString();
	}
}
