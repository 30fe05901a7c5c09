/*
 * Decodes Base64 text with Android's DEFAULT flags; RSAUtil uses it for the public key.
 */
package com.aldalin.dlpaysdk.javabase64;

import android.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Utils {

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
