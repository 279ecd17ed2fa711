package com.norvolix.heartschool.util;

/**
 * 加解密秘钥
 * @name DESKey.java
 */
public class DESKey {
	//秘钥
	private static String key = "YOUR_DES_KEY";

	/**
	 * Key handed to DesUtil.decrypt for every server response in MyAsyncTask.
	 */
	public static String getKey() {
		return key;
	}
}
