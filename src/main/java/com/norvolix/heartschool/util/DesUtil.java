/*
 * Decrypts Base64 text with DES in CBC mode and PKCS5 padding, taking both the key and the IV from
 * one string's UTF-8 bytes.
 */
package com.norvolix.heartschool.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES解密工具类
 * @name DesUtil.java
 */
public class DesUtil {

	/**
	 * DES解密（DES/CBC/PKCS5Padding，秘钥和向量都取秘钥的前8个字节）
	 * @param text Base64编码的密文
	 * @param key 秘钥
	 * @return 明文（UTF-8）
	 * @throws Exception
	 */
	public static String decrypt(String text, String key) throws Exception {
		// The key needs at least 8 UTF-8 bytes: with fewer, DESKeySpec and IvParameterSpec throw,
		// and bytes past the eighth are ignored.
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		// Invalid Base64, or bad padding from a wrong key or corrupt data, throws to the caller.
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
