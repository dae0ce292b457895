package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Reads a package's signing certificate, which the server requests carry as hex.
 */
public class SignatureHelper {
	private Context context;

	public SignatureHelper(Context context) {
		this.context = context;
	}

	/**
	 * The first signing certificate of the package, or no bytes when it has none; throws when the
	 * package is unknown.
	 */
	public byte[] getSignature(String packageName) throws PackageManager.NameNotFoundException {
		PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		Signature[] signatures = info.signatures;
		if (signatures == null || signatures.length == 0) {
			return new byte[0];
		}
		return signatures[0].toByteArray();
	}

	public static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
