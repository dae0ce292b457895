/*
 * Reads and writes app settings in one private SharedPreferences file, with each setting under its
 * own key. Setters write synchronously and return whether the write succeeded, and getters return
 * a fixed default when the key is absent. A setter and its getter must use the same key string, so
 * renaming a key makes earlier stored values unreachable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUtils {
	
	public static boolean setLoadingMp3(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("save_LoadingMp3", b);
		// commit() blocks the calling thread until the write finishes and reports success, unlike
		// apply().
		return editor.commit();
	}
	
	public static boolean setShufflePlay(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_shuffle_play", b);
		return editor.commit();
	}
	
	/**
	 * Returns false until setShufflePlay has stored a value.
	 */
	public static boolean isShufflePlay(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
		.getBoolean("is_shuffle_play", false);
	}
	
	/**
	 * Stores an int, not a boolean, under is_replaying_play, so readers must use getInt as
	 * getReplaying does.
	 */
	public static boolean setReplaying(Context context, int b) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("is_replaying_play", b);
		return editor.commit();
	}
	
	/**
	 * Defaults to 1 when nothing is stored, so a fresh install reads the same as after
	 * setReplaying(context, 1).
	 */
	public static int getReplaying(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getInt("is_replaying_play", 1);
	}
	
	/**
	 * The date is kept as an int, and this class leaves its encoding to callers.
	 */
	public static boolean setLastPlayedDate(Context context, int date) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("last_played_date", date);
		return editor.commit();
	}
	
	/**
	 * Returns 0 when no date has been stored.
	 */
	public static int getLastPlayedDate(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getInt("last_played_date", 0);
	}
	
	public static boolean setTagFragment(Context context, int tagfragment) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tag_fragment", tagfragment);
		return editor.commit();
	}
	
	public static boolean setLaunchCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("num_launch", count);
		return editor.commit();
	}
	
	/**
	 * Returns 0 before setLaunchCount has stored any value.
	 */
	public static int getLaunchCount(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getInt("num_launch", 0);
	}
	
	
	public static boolean set5Stars(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_5_stars", b);
		return editor.commit();
	}
	
	/**
	 * Returns false until set5Stars stores true.
	 */
	public static boolean is5Stars(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getBoolean("is_5_stars", false);
	}
	
	public static boolean setApiPlayerUrl(Context context, String url) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("api_player_soundcloud", url);
		return editor.commit();
	}
	
	/**
	 * Returns null when no URL has been stored, so callers must handle a missing value.
	 */
	public static String getApiPlayerUrl(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getString("api_player_soundcloud", null);
	}
	
	/**
	 * The key is spelled NeumberOfExistsDownload, and getExistingDownloadCount must use the same
	 * spelling to find the value.
	 */
	public static boolean setExistingDownloadCount(Context context, int count) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("NeumberOfExistsDownload", count);
		return editor.commit();
	}
	
	/**
	 * Defaults to 10, not 0, when no count has been stored.
	 */
	public static int getExistingDownloadCount(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getInt("NeumberOfExistsDownload", 10);
	}
	
	/**
	 * This class only reads StartAppID and StartAppID_IsUse. It returns null when this key is
	 * absent.
	 */
	public static String getStartAppId(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getString("StartAppID", null);
	}
	
	/**
	 * Returns false when the flag is absent.
	 */
	public static boolean isStartAppIdUsed(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getBoolean("StartAppID_IsUse", false);
	}
	
	public static boolean setShowMessage(Context context, boolean b) {
		SharedPreferences preferences = context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showMessageToAPP", b);
		return editor.commit();
	}
	
	/**
	 * Returns false until setShowMessage stores true.
	 */
	public static boolean isShowMessage(Context context) {
		return context.getSharedPreferences("com.calnedex.dangdutremixhousemusikmp3",context.MODE_PRIVATE)
				.getBoolean("showMessageToAPP", false);
	}
	
}
