package unnamed;

import android.content.Context;

/**
 * Checks the running package name against a stored expected value.
 */
public class AdsPolicy {
	public static String SUFFIX = "Ext==";
	public static String KEY    = "zBa4PuJlgU3LlL55OgGhzw===";
	private Context context;
	
	public AdsPolicy(Context context) {
		this.context = context;
	}
	
	/**
	 * Rebuilds the expected string from the package name and the decrypted key and compares it.
	 */
	public boolean isValidPackage() {
		// Throws StringIndexOutOfBoundsException if the package name is shorter than 6 characters.
		String prefix  = context.getPackageName().substring(0, 6);
		String suffix  = context.getPackageName().substring(context.getPackageName().length() - 5, context.getPackageName().length());
		// The order of the parts must match how ENCRYPTED_KEY is laid out, or the comparison
		// always fails.
		String encrypt = prefix + Crypto.decryptKey() + suffix + AdsPolicy.SUFFIX;
		
		return encrypt.equals(Crypto.ENCRYPTED_KEY);
	}
}
