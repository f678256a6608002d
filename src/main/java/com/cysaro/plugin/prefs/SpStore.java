/*
 * Wraps the app-private youxue_sp SharedPreferences for string values. put writes synchronously
 * with commit and returns whether the write succeeded, and getString falls back to defValue.
 */
package com.cysaro.plugin.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStore {
	private final static String TAG = "a";

	private SharedPreferences mSp = null;

	public SpStore(Context context) {
		mSp = context.getSharedPreferences("youxue_sp", Context.MODE_PRIVATE);
	}

	public boolean put(String key, String value) {
		return mSp.edit().putString(key, value).commit();
	}

	public String getString(String name, String defValue) {
		return mSp.getString(name, defValue);
	}
}
