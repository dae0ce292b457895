package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnedex.dangdutremixhousemusikmp3.R;

/**
 * The picture the player notification shows: the launcher icon, as tracks carry no art.
 */
public class AlbumArtProvider {
	public static Bitmap getAlbumArt(Context context) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	}
}
