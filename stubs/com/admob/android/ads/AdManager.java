/*
 * Stand-in for the AdMob ad service, which is not rebuilt here: it keeps the settings the app
 * hands it and serves no ads.
 */
package com.admob.android.ads;

public class AdManager {
	static String[] testDevices;
	static boolean allowUseOfLocation;

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}

	public static void setAllowUseOfLocation(boolean allow) {
		allowUseOfLocation = allow;
	}
}
