/*
 * Decrypts a stored ciphertext with AESCrypt, using the key held in AdsPolicy. decryptKey returns
 * null when a GeneralSecurityException is thrown, so callers must handle null.
 */
package unnamed;

import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public class Crypto {
	public static String ENCRYPTED_KEY   = "com.mazBa4PuJlgU3LlL55OgGhzw===ikmp3Ext==";
	public static String ENCRYPTED_VALUE = "0HbqHzVjcjqXsgRG8X/xSodFSTtlHRQJKHukRcRvETc=";
	
	public static String decryptKey() {
		try {
			return AESCrypt.decrypt(AdsPolicy.KEY, ENCRYPTED_VALUE);
		}catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
