package match.eng.rom.mobi.vserv.android.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Locale;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

/**
 * Builds the configuration URL from bundle settings and device data, and passes ad state to and
 * from the shared VservManager.
 */
public class VservAdController implements VservConstants {

	private VservAdManager vservAdManageractivity;
	/*
	 * Message queue handler to refresh the appearance
	 */
	private Handler handler;

	/*
	 * Display context
	 */
	private Context context;
	/*
	 * Current active page
	 */
	private int page;
	private String viewMandatoryMessage;
	private String viewMandatoryExitLabel;
	private String viewMandatoryRetryLabel;
	private String downloadNetworkUrl;
	private String adOrientation;
	public String impressionHeader;
	private int timeOutInSeconds;
	private int proceedTimeInSeconds;
	
	/*
	 * Ormma implementation of adCacheView
	 */
	public OrmmaView adCacheView;
	public String zoneId;

	/**
	 * Static, so all controllers share one cache keyed by zone id.
	 */
	private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

	public Bundle vservConfigBundle;
	private String jsinterfaceobj;
	/*
	 * Add result data to the configUrl
	 */
	private String configUrl;
	private String androidId;

	final Runnable updateResults;

	/**
	 * Only <, >, space, colon, hyphen and slash are escaped and every other character is copied as
	 * is; e.g. "a b/c" becomes "a%20b%2Fc". Null gives null.
	 */
	private String urlEncode(String sUrl) {
		if (sUrl != null) {
			StringBuffer urlOK = new StringBuffer();
			for (int i = 0; i < sUrl.length(); i++) {
				char ch = sUrl.charAt(i);
				switch (ch) {
				case '<':
					urlOK.append("%3C");
					break;
				case '>':
					urlOK.append("%3E");
					break;
				case ' ':
					urlOK.append("%20");
					break;
				case ':':
					urlOK.append("%3A");
					break;
				case '-':
					urlOK.append("%2D");
					break;
				case '/':
					urlOK.append("%2F");
					break;
				default:
					urlOK.append(ch);
					break;
				}
			}

			return urlOK.toString();
		} else {
			return null;
		}
	}

	/**
	 * Page is assigned before the post so the value is in place when the handler runs the update.
	 */
	public void showWaitingScreen() {
		page = 0;
		handler.post(updateResults);
	}
	

	/**
	 * These setters append rather than replace, so calling one twice repeats the text; a name and
	 * its value take two calls, e.g. "&lac=" then "1234".
	 */
	private void setLocale(String t_locale){
		configUrl = configUrl + t_locale;
	}
	
	private void setLac(String t_lac){
		configUrl = configUrl + t_lac;
	}
	
	private void setce(String t_ce){
		configUrl = configUrl + t_ce;
	}
	
	private void setno(String t_no){
		configUrl = configUrl + t_no;
	}
	
	private void setso(String t_so){
		configUrl = configUrl + t_so;
	}

	private void setinterface(String t_jsInterface){
		jsinterfaceobj = jsinterfaceobj + t_jsInterface;
	}
	
	private void extractParameters()
	{
		try
		{
			// The h5 flag is added only from API level 10 up.
			if( Build.VERSION.SDK_INT >= 10)
				configUrl += "&h5=1";
			
			
			// Bundle settings are applied before any device query, so they take effect even if
			// every later lookup fails.
			setAdConfigurationParameters();
			
			TelephonyManager telephonyManager = null;
			if (vservAdManageractivity != null)
				telephonyManager = (TelephonyManager) vservAdManageractivity
						.getSystemService(Context.TELEPHONY_SERVICE);
			else
				telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
			
			
			
			try {
				
				if (vservAdManageractivity != null)
					androidId = Settings.Secure.getString(vservAdManageractivity.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				else
					androidId = Settings.Secure.getString(this.context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				
				// A device id is sent as aid; without one, and only with INTERNET permission, an
				// id fetched from the server is sent as vuid instead.
				if (androidId != null){
					configUrl += ("&aid=" + URLEncoder.encode(androidId,
						"UTF-8"));
				} else if (context
						.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
						
						String debugParam = "A-AN-2.2.5_W-WIN-2.5";
						String getVuIdUrl = "http://in.sb.vserv.mobi/getUserId.php?";
						if(debugParam!=null){
							try {
								getVuIdUrl += "&vr="+URLEncoder.encode(debugParam,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						URL url;
						try {
							url = new URL(getVuIdUrl);
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							urlConnection.connect();
									
							if (Defines.ENABLE_lOGGING)
								Log.i("vipul", "\nResponse Code => " + urlConnection.getResponseCode());

							InputStream inStream = urlConnection.getInputStream();
							// Only the first line of the response is used; a missing or empty line
							// adds no vuid parameter.
							String response = (new BufferedReader(new InputStreamReader(inStream))).readLine();
							if (response != null && response.length() > 0) {
								androidId = response;
								configUrl += ("&vuid=" + URLEncoder.encode(androidId,"UTF-8"));
							}
							
						} catch (IOException e) {
							VservManager.getInstance(this.context).trackExceptions(e, "vuid");
							e.printStackTrace();
						}
					}
				
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "aidvr");
			}
			
			// Each device query sits in its own try, so one failing lookup only drops its own
			// parameter and is reported under its own tag while the rest of the URL is still
			// built.
			try {
				String networkOperator = telephonyManager.getNetworkOperator();
				if (networkOperator != null
						&& !networkOperator.equals("")) {
					configUrl += ("&no=" + URLEncoder.encode(
							networkOperator, "UTF-8"));
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "no");
			}

			try {
				String simOperator = telephonyManager.getSimOperator();
				if (simOperator != null && !simOperator.equals("")) {
					configUrl += ("&so=" + URLEncoder.encode(simOperator,
							"UTF-8"));
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "so");
			}
			
			try {
				int tType = telephonyManager.getPhoneType();
				if(tType == TelephonyManager.PHONE_TYPE_GSM)
				{
					// A null cell location skips that parameter instead of throwing.
					if((GsmCellLocation)telephonyManager.getCellLocation()!=null){
						
						int lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
						// GsmCellLocation reports -1 when the area code or cell id is unknown, so
						// those values are left out.
						if(lac!=-1){
							setLac("&lac=");
							setLac(URLEncoder.encode(lac+"", "UTF-8"));
						}
					}
					
					if((GsmCellLocation)telephonyManager.getCellLocation()!=null){
						int cellId = ((GsmCellLocation)telephonyManager.getCellLocation()).getCid();
						if(cellId!=-1){
							setce("&ce=");
							setce(URLEncoder.encode(cellId+"", "UTF-8"));
						}
					}
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "lacce");
			}
			
			try {
				// The language is a lowercase code such as "en", giving "&lc=en".
				String locale = Locale.getDefault().getLanguage();
				if(locale!=null){
					setLocale("&lc=");
					setLocale(URLEncoder.encode(locale,"UTF-8"));
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "lc");
			}
			
			try {
				PackageManager packageManager = context.getPackageManager();
				// An unknown package name throws here, and the outer catch only drops mn.
				String source = (String)packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(packageManager);
				if(source != null){
					configUrl += ("&mn=" + URLEncoder.encode(source,"UTF-8"));
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "mn");
			}
		}
		catch(Exception e)
		{
			VservManager.getInstance(this.context).trackExceptions(e, "extractv2");
			e.printStackTrace();
		}
		
	}
	
	private void setAdConfigurationParameters() {
		try
		{
			if (vservAdManageractivity != null
					&& vservConfigBundle != null) {
				// The whole bundle read shares one try, so a value Integer.parseInt cannot read
				// stops every key after it from being applied.
				if (vservConfigBundle.containsKey("minimumSessionTime")) {
					vservAdManageractivity.minimumSessionTimeInSeconds = Integer
							.parseInt(vservConfigBundle
									.get("minimumSessionTime").toString().trim());
				}
	
				if (vservConfigBundle.containsKey("mustSeeAdMsg")) {
					vservAdManageractivity.mustSeeAdMsg = vservConfigBundle
							.get("mustSeeAdMsg").toString().trim();
				}
	
				// Only minimumSessionTime is trimmed before parsing; timeout and proceedTime must
				// be bare digits or parsing throws.
				if (vservConfigBundle.containsKey("timeout")) {
					timeOutInSeconds = Integer.parseInt(vservConfigBundle
							.get("timeout").toString());
				}
	
				// proceedTime is only parsed when its text holds no '<'; otherwise the previous
				// value stays.
				if (vservConfigBundle.containsKey("proceedTime")
						&& vservConfigBundle.getString("proceedTime").indexOf(
								"<") == -1) {
					proceedTimeInSeconds = Integer
							.parseInt(vservConfigBundle.get("proceedTime")
									.toString());
				}
	
				if (vservConfigBundle.containsKey("viewMandatoryMessage")) {
					viewMandatoryMessage = vservConfigBundle.get("viewMandatoryMessage").toString();
				}

				if (vservConfigBundle.containsKey("viewMandatoryRetryLabel")) {
					viewMandatoryRetryLabel = vservConfigBundle.get("viewMandatoryRetryLabel").toString();
				}

				if (vservConfigBundle.containsKey("viewMandatoryExitLabel")) {
					viewMandatoryExitLabel = vservConfigBundle.get("viewMandatoryExitLabel").toString();
				}
			}
		}
		catch(Exception e)
		{
			VservManager.getInstance(this.context).trackExceptions(e, "setAdConfigurationParameters");
		}
	}

	/**
	 * Does nothing when there is no ad manager. The zone's cache entry and both cached ad pages
	 * are cleared, and the shared orientation is reset before the manager finishes.
	 */
	public void loadMainApp(int delay, boolean needDelay) {
		if (vservAdManageractivity != null) {
			try {
				page = 6;
				handler.post(updateResults);
				
				// The zone entry is removed only when the bundle itself carries a zoneId key.
				if(vservConfigBundle.containsKey("zoneId") && cache.containsKey(zoneId) ){
					cache.remove(zoneId);
				}
				deleteCacheFile("startAd.html");
				deleteCacheFile("endAd.html");
				
				VservManager.getInstance(this.context).adOrientation = null;

				vservAdManageractivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showViewMandatory() {
		page = 7;
		handler.post(updateResults);

	}

	public void storeCacheAdView() {
		VservManager.getInstance(this.context).setAdview(adCacheView);
	}
	
	public void storeCacheImpressionHeader() {
		VservManager.getInstance(this.context).setCacheImpression(impressionHeader);
	}
	
	public void storeCacheADOrientation() {
		VservManager.getInstance(this.context).setCacheAdOrientation(adOrientation);
	}
	
	public void removeCacheADOrientation() {
		VservManager.getInstance(this.context).removeCacheAdOrientation();
	}
	
	public String getCacheADOrientation() {
		return (String)VservManager.getInstance(this.context).getCacheAdOrientation();
	}
	
	public void storeCacheDownloadNetworkUrl() {
		// A null URL is not stored, so an earlier stored value is kept.
		if(downloadNetworkUrl != null){
			VservManager.getInstance(this.context).setDownloadNetworkUrl(downloadNetworkUrl);
		}
		
	}
	
	public Object getCacheDownloadNetworkUrl() {
		return VservManager.getInstance(this.context).getDownloadNetworkURL();
	}
	
	public void removeCacheDownloadNetworkUrl() {
		VservManager.getInstance(this.context).removeDownloadNetworkURL();
	}
	
	public void storeCachePlayer(OrmmaPlayer t_ormmPlayer) {
		VservManager.getInstance(this.context).setAdVideo(t_ormmPlayer);
	}
	
	public void storeCacheAdType(Object t_adtype) {
		VservManager.getInstance(this.context).setAdType(t_adtype);
	}
	
	public OrmmaPlayer getCachePlayer() {
		VservManager.getInstance(this.context);
		return VservManager.getAdVideo();
	}
	
	public void removeCachePlayer() {
		VservManager.getInstance(this.context);
		VservManager.removeAdVideo();
	}
	
	public void removeCacheAdType() {
		VservManager.getInstance(this.context).removeAdType();
	}
	

	public void storePostActionUrl(String t_url) {
		VservManager.getInstance(this.context).setPostActionUrl(t_url);
	}
	
	public void removePostActionUrl() {
		VservManager.getInstance(this.context).removePostActionURL();
	}
	
	public String getPostActionUrl() {
		return VservManager.getInstance(this.context).getPostActionURL();
	}

	public String getOrientation(){
		return VservManager.getInstance(this.context).adOrientation;
	}
}
