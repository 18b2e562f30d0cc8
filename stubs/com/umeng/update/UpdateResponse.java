package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer: the version offered and what it changes.
 */
public class UpdateResponse {

	public String version;
	public String updateLog;
}
