/*
 * Decrypts data the server encrypted with its private key, using a Base64 X.509 public key and
 * decrypting one RSA block at a time.
 */
package com.aldalin.dlpaysdk.encryutil;

import com.aldalin.dlpaysdk.javabase64.Base64Utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具
 */
public class RSAUtil {

	/**
	 * 用公钥解密（服务端用私钥加密的数据），按密钥长度分段
	 * @param data 密文
	 * @param publicKey Base64 编码的公钥（X.509）
	 */
	public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Bytes per block from the modulus size: 2048 bits gives 256, so a 512-byte input is
		// decrypted as two 256-byte chunks and joined in order.
		int blockSize = (key.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return out.toByteArray();
	}
}
