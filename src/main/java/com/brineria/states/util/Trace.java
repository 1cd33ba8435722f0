package com.brineria.states.util;

import android.util.Log;

import com.brineria.states.BuildConfig;

/**
 * Debug logging that is silent unless BuildConfig.DEBUG is set.
 */
public class Trace {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
