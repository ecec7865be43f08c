// Stand-in for the Apsalar analytics SDK: a session start that sends nothing.
package com.apsalar.sdk;

import android.content.Context;

public class Apsalar {
	public static void startSession(Context context, String apiKey, String secret) {
	}
}
