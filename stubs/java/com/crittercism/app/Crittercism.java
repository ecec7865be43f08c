// Stand-in for the Crittercism crash-reporting SDK: an init that sends nothing.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {
	public static void init(Context context, String appId, JSONObject settings) {
	}
}
