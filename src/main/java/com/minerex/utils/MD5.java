/*
 * Provides a lazily created shared instance that turns a string into the uppercase hexadecimal MD5
 * digest of its UTF-8 bytes.
 */
package com.minerex.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5 {
	private static MD5 md5;

	private MD5() {
	}

	public static MD5 getInstance() {
		if (md5 == null) {
			md5 = new MD5();
		}
		return md5;
	}

	/**
	 * UTF-8文本的MD5，32位十六进制（大写）。
	 * "" gives "", so a user with no saved password is seen as having none (StartActivity.login).
	 */
	public String getMD5ofStr(String str) {
		if (str.equals("")) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 stops negative bytes from printing sign-extended. Each of the
				// 16 digest bytes gives two digits, 32 in all.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these are rethrown unchecked
			// rather than declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
