/*
 * Reads and writes one private preferences file. Boolean values are stored as booleans and
 * everything else as its String.valueOf text, so reads must pass a Boolean or String default to
 * select the matching getter.
 */
package com.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取(Boolean或String)，取值类型与默认值的类型相同
 */
public class ShareUtils {

	private static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Non-Boolean values become text; for example, the int 5 is stored as "5".
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = getSp(context);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// A default that is neither Boolean nor String makes this cast throw.
		return sp.getString(key, (String) defaultValue);
	}

	public static void removeData(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
