// Stand-in for the AppRater library: counts launches and days, offers a rating prompt when due,
// then broadcasts "mobi.vserv.appirator" through LocalBroadcastManager (at once when nothing is due).
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

public class AppRater {
	private static final String PREFS = "apprater";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static Market market = new GoogleMarket();

	public static void setMarket(Market chosen) {
		market = chosen;
	}

	public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt,
			int daysBeforeReminding, int launchesBeforeReminding) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			sendDone(context);
			return;
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", now);
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();

		long since = firstLaunch;
		int days = daysUntilPrompt;
		int launchesNeeded = launchesUntilPrompt;
		if (prefs.contains("date_reminder")) {
			since = prefs.getLong("date_reminder", now);
			days = daysBeforeReminding;
			launchesNeeded = launchesBeforeReminding;
		}
		if (launches >= launchesNeeded && now - since >= days * DAY_MILLIS) {
			showRateDialog(context, prefs);
		} else {
			sendDone(context);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate this app");
		builder.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putLong("date_reminder", System.currentTimeMillis())
						.putLong("launch_count", 0).commit();
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				sendDone(context);
			}
		});
		builder.show();
	}

	/**
	 * The public AppRater library sends no broadcast; this stub sends "mobi.vserv.appirator" when
	 * no dialog is due, after "dontshowagain" is set, and whenever the rating dialog is dismissed.
	 */
	private static void sendDone(Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("mobi.vserv.appirator"));
	}
}
