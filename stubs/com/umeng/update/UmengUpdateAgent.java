package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK, which no registry serves. It keeps the settings it is
 * given; there is no update service here, so every check answers the listener on the main
 * thread that no newer version is offered (status 1).
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	/** UpdateStatus "No": no newer version */
	public static final int STATUS_NO_UPDATE = 1;

	private static boolean updateCheckConfig = true;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateCheckConfig(boolean check) {
		updateCheckConfig = check;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** back to the defaults: check config, Wi-Fi only, auto popup, no listener */
	public static void setDefault() {
		updateCheckConfig = true;
		updateOnlyWifi = true;
		updateAutoPopup = true;
		updateListener = null;
	}

	public static void update(Context context) {
		check("update");
	}

	public static void forceUpdate(Context context) {
		check("forceUpdate");
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * Unlike Umeng, which asks its server, nothing is fetched: settings are only logged and a set
	 * listener always gets status 1.
	 */
	private static void check(String how) {
		Log.i(TAG, how + " (onlyWifi=" + updateOnlyWifi + ", autoPopup=" + updateAutoPopup
				+ "): no update service, status " + STATUS_NO_UPDATE);
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
