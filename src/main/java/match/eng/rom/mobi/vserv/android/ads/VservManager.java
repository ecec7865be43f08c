package match.eng.rom.mobi.vserv.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import match.eng.rom.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;

/**
 * One instance until release(): shows ads on the ad screen (VservAdManager) for the Activity
 * that asks for them, loads ads for a caller, and keeps what the controllers hand over between
 * ad screens (a cached ad view, its impression, orientation, media and URLs).
 */
public class VservManager {

	private static VservManager instance;
	private static OrmmaPlayer adVideo;

	private Context context;
	private String showAt = "start";
	private boolean cacheNextAd;
	private String cacheShowAt;

	public String adOrientation;
	private String zoneId, orientation;
	private String cacheImpression, cacheAdOrientation, downloadNetworkUrl, postActionUrl;
	private Object adType, adview;
	private String[] adUrls = new String[0];

	/**
	 * The ad screen's controllers ask for the instance too; ads are shown from the last other
	 * caller, the Activity that asked for them.
	 */
	public static synchronized VservManager getInstance(Context context) {
		if (instance == null) {
			instance = new VservManager();
		}
		if (!(context instanceof VservAdManager)) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Ends this instance: the next getInstance makes a new one.
	 */
	public void release(Context context) {
		synchronized (VservManager.class) {
			instance = null;
			adVideo = null;
		}
	}

	public void trackExceptions(Exception e, String tag) {
		Log.w("VservManager", "Exception in " + tag, e);
	}

	public void setShowAt(AdPosition position) {
		showAt = showAtValue(position);
	}

	public void setCacheNextAd(boolean cacheNextAd, AdPosition position) {
		this.cacheNextAd = cacheNextAd;
		cacheShowAt = showAtValue(position);
	}

	public void setCacheNextAd(boolean cacheNextAd) {
		this.cacheNextAd = cacheNextAd;
		cacheShowAt = null;
	}

	/**
	 * The positions as the controller spells them.
	 */
	private static String showAtValue(AdPosition position) {
		if (position == AdPosition.START) {
			return "start";
		} else if (position == AdPosition.END) {
			return "end";
		}
		return "mid";
	}

	public void displayAd(String zoneId) {
		displayAd(zoneId, null);
	}

	public void displayAd(String zoneId, AdOrientation orientation) {
		showAdScreen(context, adBundle(zoneId, orientation));
	}

	/**
	 * Loads an ad without showing it; the callback gets one answer.
	 */
	public void getAd(String zoneId, AdOrientation orientation, AdLoadCallback callback) {
		Bundle bundle = adBundle(zoneId, orientation);
		bundle.putString("adType", "getAd");
		AdListener listener = new AdListener(callback);
		listener.controller = new VservAdController(context, bundle, listener);
		listener.controller.requestAddView();
	}

	/**
	 * The settings the controller reads from its bundle.
	 */
	private Bundle adBundle(String zoneId, AdOrientation orientation) {
		Bundle bundle = new Bundle();
		bundle.putString("zoneId", zoneId);
		bundle.putString("showAt", showAt);
		if (orientation != null) {
			bundle.putString("ro", orientation == AdOrientation.LANDSCAPE ? "l" : "p");
		}
		bundle.putBoolean("cacheNextAd", cacheNextAd);
		if (cacheShowAt != null) {
			bundle.putString("cacheShowAt", cacheShowAt);
		}
		return bundle;
	}

	/**
	 * Starts the ad screen from the given Activity, which gets request code 888 back when the
	 * screen ends.
	 */
	static void showAdScreen(Context activity, Bundle bundle) {
		Intent intent = new Intent(activity, VservAdManager.class);
		intent.putExtras(bundle);
		((Activity) activity).startActivityForResult(intent, 888);
	}

	private static class AdListener implements IAddCallback {
		private AdLoadCallback callback;
		private VservAdController controller;
		private boolean answered;

		AdListener(AdLoadCallback callback) {
			this.callback = callback;
		}

		/**
		 * True for the first answer only, so that a load ending after a timeout is dropped.
		 */
		private boolean firstAnswer() {
			boolean first = !answered;
			answered = true;
			return first;
		}

		@Override
		public void onLoadSuccess(View v) {
			if (firstAnswer()) {
				callback.onLoadSuccess(new VservAd(controller, v));
			}
		}

		@Override
		public void onNoFill() {
			if (firstAnswer()) {
				callback.onNoFill();
			}
		}

		@Override
		public void onLoadFailure() {
			if (firstAnswer()) {
				callback.onLoadFailure();
			}
		}

		@Override
		public void TimeOutOccured() {
			onLoadFailure();
		}

		@Override
		public void showProgressBar() {
		}
	}

	public void setZoneID(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getCacheImpression() {
		return cacheImpression;
	}

	public void setCacheImpression(String cacheImpression) {
		this.cacheImpression = cacheImpression;
	}

	public void removeCacheImpressionHeader() {
		cacheImpression = null;
	}

	public Object getAdType() {
		return adType;
	}

	public void setAdType(Object adType) {
		this.adType = adType;
	}

	public void removeAdType() {
		adType = null;
	}

	public Object getAdview() {
		return adview;
	}

	public void setAdview(Object adview) {
		this.adview = adview;
	}

	public void removeAdview() {
		adview = null;
	}

	public String getCacheAdOrientation() {
		return cacheAdOrientation;
	}

	public void setCacheAdOrientation(String cacheAdOrientation) {
		this.cacheAdOrientation = cacheAdOrientation;
	}

	public void removeCacheAdOrientation() {
		cacheAdOrientation = null;
	}

	public String getDownloadNetworkURL() {
		return downloadNetworkUrl;
	}

	public void setDownloadNetworkUrl(String downloadNetworkUrl) {
		this.downloadNetworkUrl = downloadNetworkUrl;
	}

	public void removeDownloadNetworkURL() {
		downloadNetworkUrl = null;
	}

	public static OrmmaPlayer getAdVideo() {
		return adVideo;
	}

	public static void removeAdVideo() {
		adVideo = null;
	}

	public void setAdVideo(OrmmaPlayer player) {
		adVideo = player;
	}

	public String getPostActionURL() {
		return postActionUrl;
	}

	public void setPostActionUrl(String postActionUrl) {
		this.postActionUrl = postActionUrl;
	}

	public void removePostActionURL() {
		postActionUrl = null;
	}

	public String[] getAdURLs() {
		return adUrls;
	}

	public void setAdUrl(String[] adUrls) {
		this.adUrls = adUrls != null ? adUrls : new String[0];
	}

	public void removeAdUrls() {
		adUrls = new String[0];
	}
}
