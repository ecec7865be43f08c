// Stand-in for the AppsFlyer install-tracking SDK: keeps the key it is given and sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
	private static String appsFlyerKey;

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	public static void sendTracking(Context context) {
	}
}
