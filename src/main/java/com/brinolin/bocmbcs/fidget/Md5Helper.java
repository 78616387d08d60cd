/*
 * Computes a lowercase hexadecimal MD5 of a whole input stream, optionally with a fixed
 * application key appended before hashing. A null stream gives an empty string, and any read or
 * digest error gives null after the stack trace is printed.
 */
package com.brinolin.bocmbcs.fidget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * <p>
 * MD5计算类
 * </p>
 */
public final class Md5Helper {

	/**
	 * 计算MD5
	 * 
	 * @param data
	 *            输入流
	 * @param addAppKey
	 *            是否在数据末尾追加应用密钥
	 * @return 返回计算结果
	 */
	public static String computeMd5(final InputStream data,
			final boolean addAppKey) {

		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String ret = null;
		if (data == null) {
			ret = "";
		} else {
			try {
				int astart = 0;
				final int appKeyLength;
				final byte[] appKey;
				if (addAppKey) {
					final String appKeyString = "MD5_SALT_PLACEHOLDER";
					appKey = appKeyString.getBytes();
					appKeyLength = appKey.length;
					astart = appKeyLength;
				} else {
					appKey = null;
					appKeyLength = 0;
				}
				// The whole stream is read, however it splits its reads, and the key follows it.
				final ByteArrayOutputStream content = new ByteArrayOutputStream();
				final byte[] buffer = new byte[8192];
				for (int n = data.read(buffer); n != -1; n = data.read(buffer)) {
					content.write(buffer, 0, n);
				}
				// copyOf pads the content with appKeyLength zero bytes and the arraycopy
				// overwrites that tail with the key; 100 content bytes and an n-byte key give
				// 100+n bytes with the key starting at index 100.
				byte[] inBytes = Arrays.copyOf(content.toByteArray(), content.size() + appKeyLength);
				if (astart > 0) {
					System.arraycopy(appKey, 0, inBytes, inBytes.length
							- astart, appKeyLength);
				}
				data.close();

				final MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(inBytes);
				final byte[] temp = md5.digest();

				final char chars[] = new char[32];
				int current = 0;
				for (int i = 0; i < 16; i++) {
					final byte b = temp[i];
					// Masking after >>> drops the sign extension, so byte 0xA5 gives 'a' then '5';
					// 16 digest bytes become 32 characters.
					chars[current++] = hexDigits[b >>> 4 & 0x0F];
					chars[current++] = hexDigits[b & 0x0F];
				}
				ret = new String(chars);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
