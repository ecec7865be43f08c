// Stand-in for the AppRater library's AmazonMarket: the Amazon Appstore page of the app.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public class AmazonMarket extends Market {
	@Override
	public Uri getMarketURI(Context context) {
		return Uri.parse("amzn://apps/android?p=" + context.getPackageName());
	}
}
