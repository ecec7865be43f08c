package match.eng.rom.mobi.vserv.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Iterator;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;

public class VservAdController implements VservConstants {

	/* State variables */
	private int page;

	private boolean sendPresentScreenBroadcast;
	public boolean isadClicked;
	private boolean isShowSkipButton;

	private Hashtable<String, String> notifyUrls;

	public String[] adCacheUrls;

	private Hashtable<String, String> notifyCacheUrls;

	public boolean isCacheHitInitiated;
	private IAddCallback iAddCallback;

	private Context context;

	private VservAdManager vservAdManageractivity;

	private Handler handler;
	final Runnable updateResults;

	/*
	 * Bridge exposed to the ad page's JavaScript
	 */
	public class VservAdControllerInterface {

		@JavascriptInterface
		public void showMsg(String msg) {
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "showMsg is " + msg);
			}
		}

		@JavascriptInterface
		public void showSkipPage() {
			if (isShowSkipButton) {
				isShowSkipButton = false;
				Log.i("vserv", "Inside JS showSkipPage ");
				page = 5;
				handler.post(updateResults);
			}
		}

		@JavascriptInterface
		public void populateCacheNotifyUrlsToHashTable(String notifyUrl) {
			if (!notifyCacheUrls.containsKey(notifyUrl)) {
				if (Defines.ENABLE_lOGGING) {
					Log.i("vserv", "populate and store url!!!!!!!!!!" + notifyUrl);
				}
				notifyCacheUrls.put(notifyUrl, "false");
			}
		}

		/*
		 * Copies all urls from the notify cache url hash table to
		 * adCacheUrls, hands them to VservManager and, unless a cache hit was
		 * already initiated, reports the load success to the callback
		 */
		@JavascriptInterface
		public void SaveUrlsOnce() {
			if (adCacheUrls == null) {
				adCacheUrls = new String[notifyCacheUrls.size()];
			}
			if (adCacheUrls != null) {
				int i = 0;
				Iterator<String> iterator = notifyCacheUrls.keySet().iterator();
				while (iterator.hasNext()) {
					adCacheUrls[i] = iterator.next();
					if (Defines.ENABLE_lOGGING) {
						Log.i("vserv", "SaveUrlsOnce adCacheUrls[i]:: " + adCacheUrls[i]);
					}
					i++;
				}
				if (Defines.ENABLE_lOGGING) {
					Log.i("vserv", "SaveUrlsOnce:: " + adCacheUrls.length);
				}
				VservManager.getInstance(context).setAdUrl(adCacheUrls);
			}
			if (!isCacheHitInitiated) {
				if (Defines.ENABLE_lOGGING) {
					Log.i("vserv ", "GET AD response ");
				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (iAddCallback != null) {
							if (Defines.ENABLE_lOGGING) {
								Log.i("vserv ", "SaveUrlsOnce send callback to dev ");
							}
							iAddCallback.onLoadSuccess(null);
						}
					}
				});

			}
		}

		@JavascriptInterface
		public void addNotifyUrlsToHashTable(String notifyUrl) {
			if (!notifyUrls.containsKey(notifyUrl)) {
				notifyUrls.put(notifyUrl, "false");
			}
		}

		@JavascriptInterface
		public void addNotifyUrlsToHashTable(String notifyUrl, String uHash) {
			// The MD5 of the signature is appended as the "ah" parameter
			String md5 = convertToMD5(uHash);
			String notifyUrlWithMD5 = notifyUrl + "&ah=" + urlEncode(md5);
			if (!notifyUrls.containsKey(notifyUrlWithMD5)) {
				notifyUrls.put(notifyUrlWithMD5, "false");
			}
		}

		@JavascriptInterface
		public void notifyOnce() {
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "Notify once got called:: ");
			}

			if (vservAdManageractivity != null && sendPresentScreenBroadcast) {
				sendPresentScreenBroadcast = false;
				context.sendBroadcast(new Intent("mobi.vserv.ad.present_screen"));
			}

			new Thread() {
				@Override
				public void run() {
					try {
						if (Defines.ENABLE_lOGGING) {
							Log.i("vserv", "@@@@@@notifyUrls size is " + notifyUrls.size());
						}
						// Notify only once
						Iterator<String> iterator = notifyUrls.keySet().iterator();

						while (iterator.hasNext()) {
							String url = iterator.next();
							// not triggered yet
							if (notifyUrls.containsKey(url) && notifyUrls.get(url).equals("false")) {
								notifyUrls.put(url, "true");
								if (Defines.ENABLE_lOGGING) {
									Log.i("video", "Notifying impression");
								}

								makeHttpConnection(url, 2);
							}
						}

					} catch (Exception e) {
					}
				}
			}.start();
		}

		@JavascriptInterface
		public void notify(String url, String uHash) {
			isadClicked = true;
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "!!!Notifying Server for add click with url " + url + " and signature " + uHash);
			}

			String md5 = convertToMD5(uHash);
			String notifyUrlWithMD5 = url + "&ah=" + URLEncoder.encode(md5);

			makeHttpConnection(notifyUrlWithMD5, 2);

		}

		private String convertToMD5(String src) {
			MessageDigest digest;
			StringBuffer md5Str = new StringBuffer("");

			final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

			try {
				digest = MessageDigest.getInstance("MD5");
				byte[] yourKeyBytes = src.getBytes();
				digest.update(yourKeyBytes);
				byte[] digestBytes = digest.digest();

				// Create lowercase hex string
				char[] hexChars = new char[digestBytes.length * 2];
				int counter = 0;
				for (byte b : digestBytes) {
					int v = b & 0xFF;

					hexChars[counter++] = HEX_CHARS[v >>> 4];
					hexChars[counter++] = HEX_CHARS[v & 0x0F];
				}
				md5Str = new StringBuffer(new String(hexChars));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return md5Str.toString();
		}

	}

}
