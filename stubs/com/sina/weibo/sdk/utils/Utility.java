package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo share SDK, which no registry serves: helpers.
 */
public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
