/*
 * Helpers that show a MaterialDialog with a title, the app icon, one positive button and fixed
 * colours, or a short Toast.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnedex.dangdutremixhousemusikmp3.R;

public class DialogUtils {
	
	/**
	 * No content text and no button callback are set, so the positive button only triggers the
	 * dialog's default handling.
	 */
	public static void showDialog(Context context, String title,String positiveText) {
		new MaterialDialog.Builder(context)
		.title(title)
		.iconRes(R.drawable.ic_launcher).positiveText(positiveText).titleColor(Color.WHITE)
		.contentColor(Color.DKGRAY)
		.dividerColor(Color.BLACK)
		.widgetColor(Color.WHITE)
		.backgroundColor(Color.GRAY)
		.show();
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
