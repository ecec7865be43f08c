// Stand-in for the AppRater library's Market: the store page to open for a package.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public abstract class Market {
	public abstract Uri getMarketURI(Context context);
}
