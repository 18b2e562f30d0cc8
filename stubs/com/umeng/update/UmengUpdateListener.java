package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener: told the status of an update check
 * (0 newer version, 1 none, 2 no Wi-Fi, 3 time out) and the offered version, if any.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
