/*
 * Base64 encodes and decodes text as UTF-8 bytes with NO_WRAP, so the output has no line breaks
 * and decode reverses encode.
 */
package com.framework.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * base64编解码(UTF-8)
 */
public class EncryptUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String base64Encode(String str) {
		return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
	}

	public static String base64Decode(String str) {
		return new String(Base64.decode(str, Base64.NO_WRAP), UTF_8);
	}
}
