/*
 * Holds the string constant naming the app's custom JPUSH_MESSAGE permission, nested under a
 * permission class.
 */
package com.torritix.mzone_wifi_business;

public final class Manifest {
	public static final class permission {
		// @formatter:off
			public static final String JPUSH_MESSAGE="com.torritix.mzone_wifi_business.permission.JPUSH_MESSAGE";
		// @formatter:on
	}
}
