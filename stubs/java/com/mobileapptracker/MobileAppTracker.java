// Stand-in for the HasOffers MobileAppTracker SDK: install tracking that sends nothing.
package com.mobileapptracker;

import android.content.Context;

public class MobileAppTracker {
	public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
	}

	public void trackInstall() {
	}
}
