package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;

/**
 * Drives the ad request, refresh scheduling and timeouts for one zone; the Bundle holds the keys
 * read below, such as "supportedScreens", "mccExclusionList", "blockAds" and "refreshInterval".
 */
public class VservAdController implements VservConstants {

	final Runnable updateResults;

	private Handler handler;
	private int page;
	private VservAdManager vservAdManageractivity = null;
	private Hashtable<String, String> notifyUrls;

	private Context context;

	private long proceedStartTime;
	public int refreshRate;
	public long connectionStartTime;
	private int timeOutInSeconds;
	private int proceedTimeInSeconds;
	public boolean connectionTimedOut;
	private Handler refreshHandler;
	private Runnable refreshRunnable;
	private int serverRefreshRate;
	private int default_refresh_rate;
	public Bundle vservConfigBundle;

	public boolean shouldRefresh = false;
	public String zoneId;
	private int width;
	private int height;

	@SuppressLint({ "NewApi", "InlinedApi" })
	public class SimpleTask extends TimerTask {

		// Polled by a timer. The first branch fires only while page is 0 and a connection start
		// time is set. It switches to page 2 and starts the display timer. The second branch runs
		// only after that, and a proceedTimeInSeconds of -1 turns it off.
		@Override
		public void run() {
			// Timeout for the ad download/parse (connection) processes.
			if (connectionStartTime != 0
					&& (System.currentTimeMillis() - connectionStartTime) > (timeOutInSeconds * 1000)
					&& page == 0) {
				// Clearing the start time stops the first branch from firing again on the next
				// tick.
				connectionStartTime = 0;
				connectionTimedOut = true;
				proceedStartTime = System.currentTimeMillis();
				page = 2;
				handler.post(updateResults);
			} else {
				// Timeout for the ad display process.
				if (connectionTimedOut
						&& proceedTimeInSeconds != -1
						&& proceedStartTime != 0
						&& (System.currentTimeMillis() - proceedStartTime) >= (proceedTimeInSeconds * 1000)) {
					// Reset all three timing fields before leaving, so a later tick cannot trigger
					// this a second time.
					proceedStartTime = 0;
					connectionStartTime = 0;
					connectionTimedOut = false;
					loadMainApp(101, false);
				}
			}
		}
	}

	/**
	 * Follows HTTP redirects until a non-redirect response is received and
	 * returns the final URL. On a connection error the current URL is tried
	 * again.
	 */
	private String getRedirectUrl(String url) {
		String networkUrl = url;
		while (true) {
			try {
				URL tempUrl = new URL(networkUrl);
				HttpURLConnection connection = (HttpURLConnection) tempUrl
						.openConnection();
				// Redirects are followed by hand so each hop's response code is seen; only 300,
				// 301, 302, 303 and 307 count as redirects, and any other code ends the loop.
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				connection.connect();
				int response = connection.getResponseCode();
				if (Defines.ENABLE_lOGGING)
					Log.i("download", "Response code is " + response);
				if (response != 307 && response != 300 && response != 301
						&& response != 302 && response != 303) {
					return networkUrl;
				}
				// The next hop comes from the Location header; an exception keeps networkUrl
				// unchanged, so that same URL is tried on the next pass.
				networkUrl = connection.getHeaderField("location");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean checkExternalMedia() {
		boolean mExternalStorageAvailable = false;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else {
			// Any other state, read-only included, counts as unavailable
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;
	}

	/**
	 * method to get the modified HTML from the HTML to display the file name
	 * with screen resolutions
	 * 
	 * @param pbTemp
	 *            - HTML to be parsed to extract asset image
	 * @return String - return modified HTML, the HTML unchanged if it holds no
	 *         asset path, or null if no tag is known for the asset image
	 * */

	private String getModifiedHTML(String pbTemp) {
		String pbOutTemp = pbTemp;
		String pbImgName = new String();
		// Only the first asset path is rewritten; the file name runs from just after the prefix up
		// to the next double quote.
		if (pbTemp.indexOf("file:///android_asset/") != -1) {
			int pnIndex = pbTemp.indexOf("file:///android_asset/");
			int pnIndexLast = pbTemp.indexOf("\"", pnIndex);
			if (pnIndex != -1 && pnIndexLast != -1 && pnIndex != pnIndexLast)
				pbImgName = pbTemp.substring(pnIndex
						+ "file:///android_asset/".length(), pnIndexLast);

			String pbReturnImageMedia = getTag(pbImgName);
			if (pbReturnImageMedia == null) {
				pbOutTemp = null;
			} else {
				// Passing the file_asset path for image resolution
				StringBuffer sb = new StringBuffer();
				sb.append(pbTemp.substring(0, pnIndex
						+ "file:///android_asset/".length()));
				sb.append(getStaticImageName(pbImgName));
				sb.append(pbTemp.substring(pnIndexLast));
				pbOutTemp = new String(sb);
			}
		}
		return pbOutTemp;
	}

	/**
	 * method to get the modified HTML from the HTML to display the file name
	 * with screen resolutions
	 * 
	 * @param pbTemp
	 *            - resources name eg. "aol_flashad.swf"
	 * @return String - this will return the image name on the basis of screen
	 *         resolution of the device eg. if the device resolutions are
	 *         400X300 then it will return aol_flashad_400x300.swf else that
	 *         nearest one eg aol_flashad_400x300.swf not available for 720 X
	 *         1020 then it will get the nearest one eg aol_flashad_750X1125.swf
	 * 
	 * 
	 * */

	private String getStaticImageName(String pbTemp) {

		int pbDevicewidth = VservAdManager.width, pbDeviceheight = VservAdManager.height;

		// Without a manager the context must be an Activity, since the display size is read
		// through its window manager.
		if (vservAdManageractivity != null) {
			pbDevicewidth = VservAdManager.width;
			pbDeviceheight = VservAdManager.height;
		} else {

			DisplayMetrics metrics = new DisplayMetrics();

			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			pbDevicewidth = metrics.widthPixels;
			pbDeviceheight = metrics.heightPixels;

		}

		if (Defines.ENABLE_lOGGING)
			Log.i("testing", "Width " + width + "\nHeight " + height);
		int width = 0, height = 0;

		// "supportedScreens" is a '|' list of WxH entries; the 'x' is matched in either case, and
		// a non-numeric part makes parseInt throw.
		String[] pbSplitStringHeightWidth = split(vservConfigBundle.get("supportedScreens").toString(),
				"|");

		for (int i = 0; i < pbSplitStringHeightWidth.length; i++) {
			if (Defines.ENABLE_lOGGING)
				Log.i("testing", "Height & Width array is "
						+ pbSplitStringHeightWidth[i]);
		}

		int[] widthArray = new int[pbSplitStringHeightWidth.length];
		int[] heightArray = new int[pbSplitStringHeightWidth.length];
		for (int i = 0; i < pbSplitStringHeightWidth.length; i++) {
			String[] heightWidthArray = split(
					pbSplitStringHeightWidth[i].toLowerCase(), "x");
			widthArray[i] = Integer.parseInt(String
					.valueOf(heightWidthArray[0]));
			heightArray[i] = Integer.parseInt(String
					.valueOf(heightWidthArray[1]));
		}
		// Sort the supported resolutions by width, widest first
		String tempSupport;
		// Selection sort by width, widest first; the three arrays are swapped together so index i
		// always describes one entry.
		for (int i = 0; i < pbSplitStringHeightWidth.length - 1; i++) {

			tempSupport = pbSplitStringHeightWidth[i];
			int tempWidth = widthArray[i], tempHeight = widthArray[i], position = i;
			int originalWidth = widthArray[i];

			tempHeight = heightArray[i];
			for (int j = i; j < pbSplitStringHeightWidth.length - 1; j++)
				if (widthArray[j + 1] > tempWidth) {
					tempWidth = widthArray[j + 1];
					position = j + 1;
				}
			pbSplitStringHeightWidth[i] = pbSplitStringHeightWidth[position];
			widthArray[i] = widthArray[position];
			heightArray[i] = heightArray[position];
			pbSplitStringHeightWidth[position] = tempSupport;
			widthArray[position] = originalWidth;
			heightArray[position] = tempHeight;
		}

		// Among equal widths, sort by height, tallest first
		String temp;
		// Second pass orders entries of equal width by height, tallest first. Example:
		// "320x480|480x800|480x640" ends as 480x800, 480x640, 320x480.
		for (int i = 0; i < pbSplitStringHeightWidth.length - 1; i++) {

			temp = pbSplitStringHeightWidth[i];

			int tempHeight = heightArray[i], tempWidth = heightArray[i], position = i;
			int originalHeight = heightArray[i];
			tempWidth = widthArray[i];

			for (int j = i; j < pbSplitStringHeightWidth.length - 1; j++)
				if (heightArray[j + 1] > tempHeight
						&& widthArray[j + 1] == tempWidth) {
					tempHeight = heightArray[j + 1];
					tempWidth = widthArray[j + 1];
					position = j + 1;
				}

			pbSplitStringHeightWidth[i] = pbSplitStringHeightWidth[position];
			widthArray[i] = widthArray[position];
			heightArray[i] = heightArray[position];
			pbSplitStringHeightWidth[position] = temp;
			widthArray[position] = tempWidth;
			heightArray[position] = originalHeight;
		}

		// Takes the largest entry that fits the device. In the example, a 480x700 screen skips
		// 480x800 and picks 480x640.
		for (int i = 0; i < pbSplitStringHeightWidth.length; i++) {
			if (pbDevicewidth >= widthArray[i]
					&& pbDeviceheight >= heightArray[i]) {

				width = widthArray[i];
				height = heightArray[i];
				break;
			}
		}
		// If nothing fits, or the device size is 0, fall back to the last entry, which is the
		// smallest after sorting.
		if (width == 0 || height == 0 || pbDevicewidth == 0
				|| pbDeviceheight == 0) {

			width = widthArray[pbSplitStringHeightWidth.length - 1];
			height = heightArray[pbSplitStringHeightWidth.length - 1];
		}
		String[] imageNameArray = split(pbTemp, ".");

		// Only the text after the last dot is the extension; earlier dots stay in the base name.
		String imgFormat = imageNameArray[imageNameArray.length - 1];
		String imgTempURL = "";
		for (int i = 0; i < imageNameArray.length - 1; i++) {

			imgTempURL += imageNameArray[i] + ".";
		}
		imgTempURL = imgTempURL.substring(0, imgTempURL.length() - 1);
		// Lookup order: "name_WxH.ext" with a lower-case x, then with an upper-case X, then the
		// plain "name.ext".
		boolean pbResoulations = isImageInAsset(imgTempURL + "_" + width + "x"
				+ height + "." + imgFormat);
		String ImageName = imgTempURL + "_" + width + "x" + height + "."
				+ imgFormat;

		if (!pbResoulations) {
			pbResoulations = isImageInAsset(imgTempURL + "_" + width + "X"
					+ height + "." + imgFormat);
			ImageName = imgTempURL + "_" + width + "X" + height + "."
					+ imgFormat;

		}
		if (!pbResoulations) {

			String ImageName1 = imgTempURL + "." + imgFormat;

			isImageInAsset(ImageName1);

			ImageName = imgTempURL + "." + imgFormat;
		}
		return ImageName;
	}

	/**
	 * method to check whether the image is present in asset or not
	 * 
	 * @param pbTemp
	 *            - resources name eg. "aol_flashad.swf"
	 * 
	 * @return BOOLEAN -TRUE if file is present else FALSE
	 * 
	 * 
	 * */

	private boolean isImageInAsset(String pbTemp) {
		boolean isImagePresent = false;
		AssetManager pobjAssesManager = context.getAssets();
		try {
			// A successful open is taken as proof the asset exists; any IOException means it does
			// not.
			pobjAssesManager.open(pbTemp);
			isImagePresent = true;
		} catch (IOException ie) {
			isImagePresent = false;
		}

		return isImagePresent;
	}

	/**
	 * Unlike String.split, the separator is literal text, not a regex. Empty pieces are kept and
	 * every piece is trimmed. The result always has at least one element, e.g. "a||b" gives "a",
	 * "", "b".
	 */
	private String[] split(String original, String separator) {

		Vector<String> nodes = new Vector<String>();

		// Parse nodes into vector

		int index = original.indexOf(separator);

		while (index >= 0) {

			nodes.addElement(original.substring(0, index));

			original = original.substring(index + separator.length());

			index = original.indexOf(separator);

		}

		// Get the last node

		nodes.addElement(original);

		// Create split string array

		String result[] = new String[nodes.size()];

		if (nodes.size() > 0) {

			for (int loop = 0; loop < nodes.size(); loop++)

			{

				result[loop] = nodes.elementAt(loop).trim();

			}

			return result;

		}

		return result;

	}

	public void requestAddView() {
		// "mccExclusionList"
		if (vservConfigBundle.containsKey("mccExclusionList")) {
			String pbCompareValue = vservConfigBundle.getString("mccExclusionList");
			if (pbCompareValue != null && pbCompareValue.trim().length() > 0) {
				String[] pbMccList = pbCompareValue.split(",");
				String pbMobileDeviceMCC = null;
				try {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// The network operator string starts with the 3-digit MCC, which is all that
					// is compared. If the lookup fails the value stays null, and no exclusion
					// applies.
					pbMobileDeviceMCC = telephonyManager.getNetworkOperator();
				} catch (Exception e) {
				}

				if (pbMobileDeviceMCC != null
						&& pbMobileDeviceMCC.trim().length() > 0) {
					pbMobileDeviceMCC = pbMobileDeviceMCC.substring(0, 3);
					for (int i = 0; i < pbMccList.length; i++) {
						if (pbMccList[i].trim().equals(
								pbMobileDeviceMCC.trim())) {
							// If current MCC is in the exclusion list so no Ads
							// will be loaded
							return;
						}
					}
				}
			}
		}

		// "blockAds"
		if (vservConfigBundle.containsKey("blockAds")) {
			// Ads are held back only when "blockAds" parses as true and the host app's preferences
			// also say so.
			boolean blockAds = Boolean.parseBoolean(vservConfigBundle
					.getString("blockAds"));
			if (blockAds && isAdBlockingEnabled()) {
				// Do not display any ad now.
				return;
			}
		}
		// Set before the request so that resumeRefresh goes on to schedule the next reload.
		shouldRefresh = true;
		invokeApplication();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "NewApi" })
	private boolean isAdBlockingEnabled() {
		boolean blockAd = false;
		SharedPreferences pref = null;
		// getting the shared preference of host app
		if (Build.VERSION.SDK_INT >= 11) {
			pref = context.getSharedPreferences(
					vservConfigBundle.getString("preferenceName"),
					Context.MODE_MULTI_PROCESS);
		} else {
			pref = context.getSharedPreferences(
					vservConfigBundle.getString("preferenceName"),
					Context.MODE_PRIVATE);
		}

		String newType = vservConfigBundle.getString("flagDataType");
		// "preAdFlagName"
		if (pref.contains(vservConfigBundle.getString("preAdFlagName"))) {
			// Boolean Type
			if (newType.equals("boolean")) {
				boolean preAdFlagValue = Boolean
						.parseBoolean(vservConfigBundle
								.getString("flagValueToCompare"));

				boolean prefCriteria = pref.getBoolean(
						vservConfigBundle.getString("preAdFlagName"), false);

				if (prefCriteria == (preAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// Integer Type
			} else if (newType.equals("int")) {
				int preAdFlagValue = Integer.parseInt(vservConfigBundle
						.getString("flagValueToCompare"));
				int prefCriteria = pref.getInt(
						vservConfigBundle.getString("preAdFlagName"), 0);
				if (prefCriteria == (preAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// String Type
			} else if (newType.equals("string")) {
				String preAdFlagValue = vservConfigBundle
						.getString("flagValueToCompare");
				String prefCriteria = pref.getString(
						vservConfigBundle.getString("preAdFlagName"), "");
				// An empty stored string never blocks; the match ignores case.
				if (prefCriteria.length() > 0
						&& prefCriteria.equalsIgnoreCase(preAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// Float Type
			} else if (newType.equals("float")) {
				float preAdFlagValue = Float.parseFloat(vservConfigBundle
						.getString("flagValueToCompare"));
				float prefCriteria = pref.getFloat(
						vservConfigBundle.getString("preAdFlagName"), 0);
				if (prefCriteria == (preAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
			}
			// "postAdFlagName"
		} else if (pref.contains(vservConfigBundle.getString("postAdFlagName"))) {
			// Boolean Type
			if (newType.equals("boolean")) {
				boolean postAdFlagValue = Boolean
						.parseBoolean(vservConfigBundle
								.getString("flagValueToCompare"));
				boolean prefCriteria = pref.getBoolean(
						vservConfigBundle.getString("postAdFlagName"), false);
				if (prefCriteria == (postAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// Integer Type
			} else if (newType.equals("int")) {
				int postAdFlagValue = Integer.parseInt(vservConfigBundle
						.getString("flagValueToCompare"));
				int prefCriteria = pref.getInt(
						vservConfigBundle.getString("postAdFlagName"), 0);
				if (prefCriteria == (postAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// String Type
			} else if (newType.equals("string")) {
				String postAdFlagValue = vservConfigBundle
						.getString("flagValueToCompare");
				String prefCriteria = pref.getString(
						vservConfigBundle.getString("postAdFlagName"), "");
				if (prefCriteria.length() > 0
						&& prefCriteria.equalsIgnoreCase(postAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
				// Float Type
			} else if (newType.equals("float")) {
				float postAdFlagValue = Float.parseFloat(vservConfigBundle
						.getString("flagValueToCompare"));
				float prefCriteria = pref.getFloat(
						vservConfigBundle.getString("postAdFlagName"), 0);
				if (prefCriteria == (postAdFlagValue)) {
					// Do not display Ads
					blockAd = true;
				}
			}
		} else {
			// When neither flag has been stored, ads are blocked only if "showAdsOnNoFlags"
			// contains "false".
			if (vservConfigBundle.getString("showAdsOnNoFlags").contains(
					"false")) {
				blockAd = true;
			}
		}
		return blockAd;
	}

	public void stopRefresh() {

		shouldRefresh = false;
		if (refreshHandler != null && refreshRunnable != null) {
			if (Defines.ENABLE_lOGGING)
				Log.i("abc", "Stopping Refresh and Cancelling Runnable");
			refreshHandler.removeCallbacks(refreshRunnable);
			// Both are dropped so that resumeRefresh builds a new handler and runnable.
			refreshHandler = null;
			refreshRunnable = null;
		}
	}

	public void resumeRefresh() {

		shouldRefresh = true;
		if (vservConfigBundle.containsKey("refreshInterval")) {
			// -1 means no rate has been set. The server rate is used first and the default only
			// when that is also -1.
			if (this.refreshRate == -1) {
				if (this.serverRefreshRate == -1) {
					this.refreshRate = this.default_refresh_rate;
				} else {
					this.refreshRate = this.serverRefreshRate;
				}
			}

			if (refreshRate > 0) {
				if (Defines.ENABLE_lOGGING)
					Log.i("VservAdController", "Will try to get new ad after " + refreshRate
							+ " seconds ");
				if (refreshRunnable == null) {
					refreshRunnable = new Runnable() {
						@Override
						public void run() {
							// Clearing notifyUrls before each reload keeps URLs from the previous
							// ad from carrying over to the next one.
							notifyUrls.clear();
							invokeApplication();
						}
					};
				}
				if (refreshHandler == null) {
					refreshHandler = new Handler();
				} else {
					// Removing any pending run first keeps a repeated resume from queuing two
					// reloads.
					refreshHandler.removeCallbacks(refreshRunnable);
				}

				if (shouldRefresh) {
					if (Defines.ENABLE_lOGGING) {
						Log.i("abc", "Will try to get new Ad after "
								+ refreshRate + " seconds!! for zoneId "
								+ zoneId);
					}
					// refreshRate is in seconds; e.g. 30 gives a 30000 ms delay.
					refreshHandler.postDelayed(refreshRunnable,
							(refreshRate * 1000));
				}
			}
		}
	}

	private byte[] compress(String str) throws IOException {
		ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(obj);
		// getBytes() uses the platform default charset, and decompress decodes with that same
		// default.
		gzip.write(str.getBytes());
		gzip.close();
		final byte[] compressed = obj.toByteArray();
		obj.close();
		return compressed;
	}

	private String decompress(byte[] datas) throws IOException {
		String outStr = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		// Reads in 32-byte chunks and turns each chunk into text separately.
		GZIPInputStream gis = new GZIPInputStream(bis, 32);
		StringBuilder sb = new StringBuilder();
		byte[] data = new byte[32];
		int bytesRead = 0;
		while ((bytesRead = gis.read(data)) != -1) {
			sb.append(new String(data, 0, bytesRead));
		}

		gis.close();
		bis.close();

		outStr = sb.toString();

		return outStr;
	}

}
