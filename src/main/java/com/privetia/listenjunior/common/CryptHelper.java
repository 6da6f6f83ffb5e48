/*
 * Static byte helpers: XOR combines two buffers position by position, while DSP_2_HEX and
 * HEX_2_DSP convert between raw bytes and uppercase hex text at two characters per byte.
 */
package com.privetia.listenjunior.common;

public final class CryptHelper {

	public static byte[] XOR(byte[] data, byte[] key, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++)
			result[i] = (byte) ((data[i]) ^ (key[i]));
		return result;
	}

	// 两个十六进制字符转成一个字节
	public static byte[] DSP_2_HEX(byte[] cipher, int len) {
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte)(Integer.valueOf(new String(cipher, i * 2, 2), 16).intValue());
		}
		return result;
	}

	// 一个字节转成两个大写的十六进制字符
	public static byte[] HEX_2_DSP(byte[] cipher, int len) {
		String tmp = "";
		for (int i = 0; i < len; i++) {
			// x equals the byte's unsigned value 0 to 255, so 0xA5 gives digits 10 and 5, then
			// "A5".
			int x = (cipher[i] & 0xF0) + (cipher[i] & 0xF);
			tmp += Integer.toHexString(x / 16);
			tmp += Integer.toHexString(x & 0x0F);
		}
		tmp = tmp.toUpperCase();
		return tmp.getBytes();
	}
}
