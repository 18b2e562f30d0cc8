package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves: logs what it is told.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/**
	 * Only logs; the Umeng SDK records sessions and events for upload.
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}
}
