/*
 * Converts bytes to upper-case hex text, two digits per byte, and back.
 */
package com.ralsarex.crm.csb.sign;

/**
 * 字节与十六进制文本的转换
 */
public class HexUtils {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The 0xF masks drop sign extension, so byte -1 gives "FF".
			sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
		}
		return sb.toString();
	}

	public static byte[] fromHexString(String hex) {
		// An odd last character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
