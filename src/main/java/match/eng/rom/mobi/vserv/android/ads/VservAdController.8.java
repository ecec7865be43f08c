package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

public class VservAdController implements VservConstants{
	private Context context;
	private Handler handler;
	private int page;	
	private boolean isDisplayAdHit;
	private boolean isDisplayFrameAd;

	private boolean isRenderAd;

	/**
	 * Static, so fetched responses are shared by every controller, keyed by zone id.
	 */
	private static Hashtable<String,byte[]> cache = new Hashtable<String,byte[]>();

	public Bundle vservConfigBundle;

	private boolean decodeResponse;
	private Object object;
	private boolean adStatus;
	private VservAdManager vservAdManageractivity;
    public boolean isgetAdRequest;
	public OrmmaView adComponentView;

	public String isMediaCacheDisabled;

	private String gpHit;

	private String adOrientation;

	private String adType;
	private String downloadNetworkUrl;
	private IAddCallback iAddCallback;

	private Object cachedObject;

	public String zoneId;
	public boolean isDisplayGetAdEnabled;
	public boolean connectionTimedOut;
	public long connectionStartTime;

	public boolean isCachingEnabled;
	public boolean isShowAdRequest;
	public boolean isCacheHitInitiated;
	
	private String trailerPart;

	private String configUrl;

	final Runnable updateResults;

	@SuppressLint("InlinedApi")
	private void getMetaData(){
	if(Defines.ENABLE_lOGGING) Log.i("vserv", "Calling getMetaData inside function");
		
		VservManager.getInstance(context).setZoneID(zoneId);
		
		if(vservConfigBundle.containsKey("ro")){
			VservManager.getInstance(context).setOrientation(vservConfigBundle.getString("ro"));
		}
		if(vservConfigBundle.containsKey("zoneId")){
			if (vservConfigBundle.containsKey("adType") && (vservConfigBundle.getString("adType").equalsIgnoreCase("show") || vservConfigBundle.getString("adType").equalsIgnoreCase("overlay"))) {
				// With no cached object and a callback, a show or overlay request ends as no fill;
				// without a callback it goes on.
				if(cachedObject == null && iAddCallback!=null){
					iAddCallback.onNoFill();
					return;
				}
				if (context
						.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
					// Without ACCESS_NETWORK_STATE, a listener gets onLoadFailure; only without
					// one does it fall back to loadMainApp.
					if(iAddCallback!=null){
						iAddCallback.onLoadFailure();
						return;
					}
					loadMainApp(100,false);
					return;
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					// adStatus is set only when a network is connected or connecting; otherwise it
					// keeps its earlier value.
					if (connectivityManager.getActiveNetworkInfo() != null
							&& connectivityManager.getActiveNetworkInfo()
									.isConnectedOrConnecting()) {
						isDisplayGetAdEnabled = true;
						isShowAdRequest = true;
						adStatus = true;
					}
				}
			} else if (vservAdManageractivity != null && cachedObject != null) {
				if (context
						.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
					loadMainApp(100,false);
					return;
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager.getActiveNetworkInfo() != null
							&& connectivityManager.getActiveNetworkInfo()
									.isConnectedOrConnecting()) {
						isCachingEnabled = true;
						isDisplayAdHit = true;
						adStatus = true;
						
					}
				}
			} else if (isDisplayFrameAd && cachedObject != null) {
				if (context
						.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
					loadMainApp(100,false);
					return;
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager.getActiveNetworkInfo() != null
							&& connectivityManager.getActiveNetworkInfo()
									.isConnectedOrConnecting()) {
						isCachingEnabled = true;
						isDisplayAdHit = true;
						adStatus = true;
					}
				}
			} else {
				String st = vservConfigBundle.getString("showAt");
				if (vservConfigBundle.containsKey("getAdPos")) {
					st = vservConfigBundle.getString("getAdPos");
					
				}
				// Positions containing "mid" or "inapp" are sent to the server as "in".
				if(st.trim().contains("mid") || st.trim().contains("inapp"))
					st = "in";
				if (Defines.ENABLE_lOGGING)
					Log.i("ad", "Calling getAdResponse for non cache ad");
				adStatus = getAdResponse(configUrl + "&showat="
						+ URLEncoder.encode(st) + "&zoneid="
						+ URLEncoder.encode(zoneId), zoneId);
			}
			// The timeout state is reset and updateResults posted before adStatus is acted on.
			connectionStartTime=0;
			connectionTimedOut=false;
			page = 3;
			handler.post(updateResults);

			if (adStatus) {
				if(vservAdManageractivity!=null)
					vservAdManageractivity.dataConnectionAvailable = true;
				// A String cachedObject is markup and goes through setAdvsFlow as bytes; any other
				// object goes to setAdvertisementPage.
				if (isDisplayGetAdEnabled) {
					if(cachedObject instanceof String)
						setAdvsFlow(((String) cachedObject).getBytes());
					else
						setAdvertisementPage();
				} else if (vservAdManageractivity == null) {

					if (isRenderAd) {
						byte[] responseByteData = cache.get(zoneId);
						clearAdPanel();
						adComponentView = null;
						isDisplayAdHit = true;
						setAdvsFlow(responseByteData);
					} else if (isDisplayFrameAd) {

						if (cachedObject == null) {
							byte[] responseByteData = cache.get(zoneId);
							isDisplayAdHit = true;
							setAdvsFlow(responseByteData);
						} else {
							if(cachedObject instanceof String){
								isDisplayAdHit = true;
								setAdvsFlow(((String) cachedObject).getBytes());
							}else{
							setAdvertisementPage();
							}
						}

					} else {
						// With media caching disabled ("1"), the markup is stored through
						// setAdview instead of being rendered now.
						if (isMediaCacheDisabled != null && isMediaCacheDisabled.equals("1")) {
							byte[] responseByteData = cache.get(zoneId);
							String storegetAdresponse = null;
							// decodeResponse is a one-shot flag, cleared before decompressing; if
							// decompress throws, the markup passed on stays null.
							if (decodeResponse) {
								decodeResponse = false;
								try {
									storegetAdresponse = decompress(responseByteData);
					
								} catch (IOException e) {

									e.printStackTrace();
								}
							} else
								storegetAdresponse = new String(responseByteData);
	
							isCachingEnabled=false;
							isgetAdRequest=false;
							VservManager.getInstance(context).setAdview(storegetAdresponse);
							
							// A prefetch in flight sets isCacheHitInitiated, and then success is
							// not reported here; context must be an Activity for this cast.
							if (!isCacheHitInitiated) {
								((Activity) context).runOnUiThread(new Runnable() {
									public void run() {
										if (iAddCallback != null) {
											iAddCallback.onLoadSuccess(null);
										}
									}
								});
								
							}
						} else {
							byte[] responseByteData = cache.get(zoneId);
							isCachingEnabled=true;
							isgetAdRequest=true;
							setAdvsFlow(responseByteData);
						}
					} // not render ad

				} else if (vservAdManageractivity != null
						&&  cachedObject==null) {
					byte[] responseByteData = cache.get(zoneId);
					isDisplayAdHit = true;
					setAdvsFlow(responseByteData);

				} else
				{
					if(cachedObject instanceof String){
						isDisplayAdHit = true;
						setAdvsFlow(((String) cachedObject).getBytes());
					}else{
					setAdvertisementPage();
					}
				}
				
				if(vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd"))
				{
					if(Defines.ENABLE_lOGGING) Log.i("Vserv","!!!!!!!!Caching next ad for user");
					String tmpShowAt = vservConfigBundle.getString("showAt");
					// Prefetch runs only when showAt has neither "inapp" nor "end" and no adType
					// was given.
					if(!tmpShowAt.contains("inapp") && !tmpShowAt.contains("end") && !vservConfigBundle.containsKey("adType"))
					{
						// Waits until notified on the lock object, then prefetches the next ad
						new Thread(){
							public void run() {
								try {
									// Blocks this thread until another thread calls notify on
									// object; if interrupted, it only logs and goes on to prefetch
									// anyway.
									synchronized (object) {
										object.wait();
									}
								} catch (InterruptedException e1) {

									e1.printStackTrace();
								}
								if(Defines.ENABLE_lOGGING) Log.i("VservAdController","Caching next ad for user");
								// The old response for this zone is dropped first, so the
								// cache.get after getAdResponse below reads only the newly fetched
								// ad.
								cache.remove(zoneId);
								gpHit = null;
								adOrientation = "adaptive";
								adType = "billboard";
								if(Defines.ENABLE_lOGGING) Log.i("ad", "Calling getAdResponse for cache ad");

								if (vservConfigBundle.containsKey("cacheShowAt")) {
									String showAtTmp = vservConfigBundle
											.getString("cacheShowAt");
									if (showAtTmp.trim().contains("mid"))
										showAtTmp = "in";
									configUrl += "&showat="+ URLEncoder.encode(showAtTmp);
								}
								boolean cacheNextAdStatus = getAdResponse(configUrl + "&zoneid="
												+ URLEncoder.encode(zoneId), zoneId);
								if(cacheNextAdStatus){
									isCacheHitInitiated = true;
									String cachedResponse=null; 
									byte[] cacheresponseByteData = cache.get(zoneId);
									if (decodeResponse) {
										decodeResponse = false;
										try {
										cachedResponse = decompress(cacheresponseByteData);
										} catch (IOException e) {
											e.printStackTrace();
										}
									} else
										cachedResponse = new String(cacheresponseByteData);
									if(Defines.ENABLE_lOGGING) Log.i("VservAdController","Cached Response is "+cachedResponse);
									// A response of two or fewer non-blank characters counts as no
									// ad and clears isCacheHitInitiated.
									if(cachedResponse!=null && (cachedResponse.trim().length()>2)){
										// The trailer is appended to one response only and then
										// cleared.
										if(trailerPart != null) {
											cachedResponse += trailerPart;
											trailerPart = null;
										}
										if(isMediaCacheDisabled!=null && !isMediaCacheDisabled.equals("1")) {
											if(gpHit!=null && cachedResponse.indexOf("vserv.download") != -1) {
												// 16 is the length of "vserv.download('", so for
												// "vserv.download('abc')" this keeps "abc" plus the
												// rest, and the next line cuts it at the closing
												// quote.
												String loadResponse = cachedResponse.substring(cachedResponse.indexOf("vserv.download('")+16);
												loadResponse = loadResponse.substring(0, loadResponse.indexOf("'"));
												downloadNetworkUrl = loadResponse;
											} else {
												downloadNetworkUrl = null;
											}
										}else{ 
											downloadNetworkUrl = null;
										}
 										// Same "1" rule as above: store markup only, or build the
 										// view now.
 										if(isMediaCacheDisabled != null && isMediaCacheDisabled.equals("1")){
 											if(Defines.ENABLE_lOGGING) Log.i("Vserv","store cache ad markup........");
 											isCacheHitInitiated = false;
 											VservManager.getInstance(context).setAdview(cachedResponse);
 										}else {
 											if(Defines.ENABLE_lOGGING) Log.i("Vserv","store cache ad view........");
 											setAdvsFlow(cachedResponse.getBytes());
 										}
									}else {
									 	isCacheHitInitiated = false;
										if(Defines.ENABLE_lOGGING) Log.i("Vserv","No Cache Ad found........");
									}
								}
							}
						}.start();
					}
				}
			} else {
				// On failure, a mandatory view at start shows unless this is the exit instance;
				// getAd or refresh requests report failure on the UI thread; anything else resumes
				// the app.
				if (vservConfigBundle.containsKey("viewMandatory")
						&& vservConfigBundle.getString("viewMandatory")
								.equalsIgnoreCase("true")
						&& vservConfigBundle.getString("showAt")
								.equalsIgnoreCase("start")) {
					if (vservAdManageractivity != null
							&& !vservAdManageractivity.runExitInstance) {
						showViewMandatory();
					}
				} else if((vservConfigBundle.containsKey("adType") && vservConfigBundle.getString("adType").equalsIgnoreCase("getAd")) || vservConfigBundle.containsKey("refreshInterval")) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							iAddCallback.onLoadFailure();
						}
					});
				}
				 else {
					loadMainApp(100,false);
				}
			}
		} else {
			loadMainApp(100,false);
		}
	}



}
