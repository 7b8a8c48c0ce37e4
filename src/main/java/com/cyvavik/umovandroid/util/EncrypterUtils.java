package com.cyvavik.umovandroid.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way protection of stored secrets.
 */
public final class EncrypterUtils {

	private EncrypterUtils() {
	}

	/**
	 * @return the SHA-256 digest of the UTF-8 text, in lowercase hexadecimal (64 characters)
	 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps the leading zero of each byte, so 0x0a gives "0a". That is what keeps
				// the length at 64.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
