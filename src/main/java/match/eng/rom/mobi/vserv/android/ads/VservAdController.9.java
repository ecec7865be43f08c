package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

public class VservAdController implements VservConstants {
	private Context context; 
	public Bundle vservConfigBundle;
	private IAddCallback iAddCallback;
	private VservAdManager vservAdManageractivity;

	
	//cache related
	//holds the getAd response bytes per zone id
	private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();
	public boolean adDeliverdSuccess;	
	
	public String zoneId;
	
	public OrmmaView adComponentView;
	public OrmmaView adCacheView;
	private RelativeLayout mainLayout;

	public int refreshRate;
    
    private String domain;
    private int serverRefreshRate;
    private boolean decodeResponse;
    public boolean shouldRefresh;
    private boolean applyOrientation;
    private String downloadNetworkUrl;
    private String trailerPart;
    private boolean considerTimeout;
    private boolean isCacheAdHit;
    
    private boolean sendPresentScreenBroadcast;

    public boolean adLoaded;
    public boolean isgetAdRequest;
    private String gpHit;
    private int default_refresh_rate;
    
    private Hashtable<String, String> notifyUrls;
    private Hashtable<String, String> notifyCacheUrls;
    
    public boolean isCacheHitInitiated;
    //Http Connection
    public String impressionHeader;
    public String isMediaCacheDisabled;

    private Handler refreshHandler;     
    private Runnable refreshRunnable;
    private Handler handler;
    final Runnable updateResults;
    private String responseString;
    private int page;	//page variable to maintain state
    
    /**
     * Handles the processing of the AdResponse
     * @param responseByteData
     */
    @SuppressLint("InlinedApi")
	private void setAdvsFlow(byte[] responseByteData){ 
		try{
			if(decodeResponse==true) {			
			    // The flag is cleared here, so only the next response is decompressed. Later
			    // responses are read as plain text unless the flag is set again.
			    decodeResponse=false;
			    responseString = decompress(responseByteData);
			} else {
			   responseString = new String(responseByteData);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		// An empty body, or one that starts with "{", counts as no ad. It never reaches
		// setAdvertisementPage.
		if (responseString.trim().length() == 0 || responseString.startsWith("{")) {
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "Ad length is 0 or starts with {");
			}
			// A getAd request or a refreshing banner reports no-fill to the callback on the UI
			// thread. Any other caller sets page 1 and goes back to the app with code 99.
			if((vservConfigBundle.containsKey("adType") && vservConfigBundle.getString("adType").equalsIgnoreCase("getAd")) || vservConfigBundle.containsKey("refreshInterval")) {
					((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						iAddCallback.onNoFill();
						if(vservConfigBundle.containsKey("refreshInterval")&& vservConfigBundle.getString("refreshInterval").equals("yes")){
							// A refreshRate of -1 means no rate is set yet. It falls back to
							// serverRefreshRate, then to default_refresh_rate. With both at -1 and
							// a default of 30, the retry is posted 30000 ms later.
							if(refreshRate==-1) {
								refreshRate=(serverRefreshRate==-1?default_refresh_rate:serverRefreshRate);
							}
						    if(refreshRate>0) {
							   if(Defines.ENABLE_lOGGING){
								   Log.i("VservAdController", "Will try to get new ad after "+refreshRate+" seconds ");
							   }
							   if(refreshRunnable==null){
								   refreshRunnable = new Runnable() {
									public void run() {
										// Clears the URLs gathered for the previous ad before a
										// new request starts.
										notifyUrls.clear();
										invokeApplication();
									}
								};
							   }
								
							   if(refreshHandler==null) {
								   refreshHandler = new Handler();
							   } else {
								   // Drops any pending refresh so only one retry is queued at a
								   // time.
								   refreshHandler.removeCallbacks(refreshRunnable);
							   }
							   if(shouldRefresh){
								   if(Defines.ENABLE_lOGGING){Log.i("abc", "Will try to get new Ad after "+refreshRate+" seconds!! for zoneId "+zoneId);}
								   refreshHandler.postDelayed(refreshRunnable,(refreshRate*1000));
							   }
						    }
					    }
					}
				});
			}
			else{
			    adDeliverdSuccess = false;
			    page = 1;
			    handler.post(updateResults);								  //no response from server
			    loadMainApp(99,false);
			}
		} else {
			if (!isgetAdRequest &&  !isCacheHitInitiated) {
		        if ((gpHit!=null) && (responseString.indexOf("vserv.download") != -1)) {
			       // The offset 16 is the length of "vserv.download('". So
			       // "vserv.download('abc')x" gives "abc')x", and the next line cuts at the quote
			       // to leave "abc".
			       String response = responseString.substring(responseString.indexOf("vserv.download('")+ 16);
			       String url = response.substring(0, response.indexOf("'"));
			       SharedPreferences gpHitPreference ;
			       // MODE_MULTI_PROCESS exists only from API 11, so older devices use MODE_PRIVATE
			       // with the same file name.
			       if (Build.VERSION.SDK_INT >= 11) {
				       gpHitPreference = context.getSharedPreferences("vserv_gp_preference", Context.MODE_MULTI_PROCESS);
			       } else {
				       gpHitPreference = context.getSharedPreferences("vserv_gp_preference", Context.MODE_PRIVATE);
			       }
			       // Records the extracted URL as a key in the preference file with the value
			       // true.
			       gpHitPreference.edit().putBoolean(url, true).commit();
		        }
			} else {
		        if ((isMediaCacheDisabled!=null) && (!isMediaCacheDisabled.equals("1")) ) {
			        if ((gpHit!=null) && (responseString.indexOf("vserv.download") != -1)) {
				       String response = responseString.substring(responseString.indexOf("vserv.download('")+ 16);
				       String url = response.substring(0, response.indexOf("'"));
				       downloadNetworkUrl = url;
			        } else {
				       downloadNetworkUrl = null;
			        }

		        } else {
			      downloadNetworkUrl = null;
		        }
			}
			// The trailer is appended to one response only, then dropped.
			if(trailerPart!=null) {
				responseString = responseString + trailerPart;
				trailerPart = null;
			}
			// If the timeout already fired, this response is discarded. The flag is reset for the
			// next request.
			if (vservConfigBundle.containsKey("considerTimeout") && considerTimeout) {
				considerTimeout = false;
				if(Defines.ENABLE_lOGGING){
					Log.i("sample", "Not showing ad since timeout occured");
				}
			} 
			else if (vservConfigBundle.containsKey("adType") && vservConfigBundle.getString("adType").equalsIgnoreCase("getAd")) {
				setAdvertisementPage();
			}
			else {
			   // adDeliverdSuccess is set here only for non-getAd requests.
			   adDeliverdSuccess=true;
			   setAdvertisementPage();
			}
		}
	}
    
    /**
     * Only logs the map of URLs stored in getAdFile.txt. A missing file or any read error is
     * ignored.
     */
    public void logGetAd() {
    	ObjectInputStream ois = null;
    	 try {  
    	     
    	     ois = new ObjectInputStream(context.openFileInput("getAdFile.txt"));
    	     Map<Object,ArrayList<String>> allUrls = (Map<Object,ArrayList<String>>)ois.readObject();
    	     
    	     Iterator<Map.Entry<Object, ArrayList<String>>> iterator = allUrls.entrySet().iterator();
    
    	     while (iterator.hasNext()) {
    	    	Map.Entry<Object, ArrayList<String>> entry = iterator.next();
    	    	if(Defines.ENABLE_lOGGING)
    	    	   Log.i("vserv", "get ad key=>"+entry.getKey());
    	    	ArrayList<String> urls = entry.getValue();
    	    	for(String url1: urls ){
    	    		if(Defines.ENABLE_lOGGING)
    	    			Log.i("vserv", "get ad value=>"+url1);
    	    	}
    	     }
    
    	  } catch (Exception o) {
    	    
    	  } finally {
    		  if(ois!=null) {
    			  try {
    				  ois.close();
    			  } catch (IOException ioe) {
    				  ioe.printStackTrace();
    			  }
    		  }
    	  }
    }
    
    /**
     * Shows the Advertisement Page
     */
    private void setAdvertisementPage() {        
       adLoaded = true;
       // Page 4 is the state handled by updateResults when it is posted below.
       page = 4;
       if (Defines.ENABLE_lOGGING) {
    	   Log.i("vserv", "Setting AdvertisementPage for "+responseString);
       }
       // On a cache hit with no impression header, a non-empty body not starting with "{" gets the
       // marker "null-impression". Otherwise the header becomes null.
       if(isCacheAdHit==true) {
    	  if ((impressionHeader==null) || (impressionHeader.equals(""))) {
    		 if((responseString.trim().length()==0) || (responseString.startsWith("{"))) {
    			 impressionHeader = null;
    		 } else if ((impressionHeader==null) || (impressionHeader.equals(""))) {
    			 if (responseString.trim().length()!=0 && !responseString.startsWith("{")) {
    				 impressionHeader = "null-impression";
    			 }
    		 }
    	  } 
       } 
       
       handler.post(updateResults);
	   applyOrientation = true;
	};
    
    /**
     * Reads the whole response into the static cache under zoneId, replacing any earlier entry for
     * that zone. Returns true only when a stream was read to the end. A failed close turns the
     * result false even though the bytes are already cached.
     */
    private boolean getAdResponse(String urlString, String zoneId) {
	   boolean responseStatus = false;
	   InputStream is = null;
        
	   try {
        	
		  is = makeHttpConnection(urlString, 1);
		  if (is != null) {
             ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
             byte[] buffer = new byte[1024];
             int len = 0;

             while ((len = is.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, len);
             }
				  
             byte[] byteArr = byteBuffer.toByteArray();
             cache.put(zoneId, byteArr);
             responseStatus = true;
       }
       
	  }catch (Exception e) {
		  VservManager.getInstance(context).trackExceptions(e, "getAdResponse");
	  }
	  finally {
		  if (is!=null) {
			  try {
				  is.close();
			  } catch (IOException ioe1) {
				  responseStatus = false;
			  }
		  }
	  }
	  
	  return responseStatus;
    }
        
    /**
	  * To clear the adpanel holding the webview of adserving
	  */
    public void clearAdPanel() {
    	try{
			if(adComponentView!=null) {
				adComponentView.clearCache(true);
				adComponentView.clearHistory();
				adComponentView.clearView();
				System.gc();
			}
			if(mainLayout!=null){
	    	   mainLayout.removeAllViews();
			} 
    	} catch (Exception e) {
    		
    	}
     }
    
    /**
     * To clear the adpanel holding the webview of adcaching
     */
    public void clearAdCachePanel() {
    	try{
    		if(adCacheView!=null) {
    			adCacheView.clearCache(true);
    			adCacheView.clearHistory();
    			adCacheView.clearView();
    			// The cache view is dropped after clearing, so the next cached ad needs a new
    			// view.
    			adCacheView = null;
    			System.gc();
    		}
    	} catch (Exception e) {
    		
    	}
    }
    
    /**
     * Sends the stored ad urls to the vserv server
     */
    public void notifyOnceCache() {
       if(Defines.ENABLE_lOGGING) {
    	   Log.i("vserv", "notifyOnceCache got called:: ");
       }
       // The present-screen broadcast goes out at most once per setting of
       // sendPresentScreenBroadcast.
       if(vservAdManageractivity!=null && sendPresentScreenBroadcast){
    	   sendPresentScreenBroadcast = false;
    	   Log.i("ad", "Present Screen");
    	   context.sendBroadcast(new Intent("mobi.vserv.ad.present_screen"));
       }
	   new Thread(){
    		public void run() {
    			try{
    				
    				if(Defines.ENABLE_lOGGING){
    					Log.i("vserv", "@@@@@@notifyOnceCache size is "+VservManager.getInstance(context).getAdURLs().length);
    				}
    				// Takes the stored URLs, then removes them before sending, so each set is sent
    				// at most once. Errors are swallowed, and the network calls run off the UI
    				// thread.
    				String[] urlSet= VservManager.getInstance(context).getAdURLs();
    				 VservManager.getInstance(context).removeAdUrls();
    				 notifyCacheUrls.clear();
    				for(int i = 0;i < urlSet.length; i++) {
    					final String url= urlSet[i];
    					if(Defines.ENABLE_lOGGING) {
    	   		    	  Log.i("video", "Notifying impression");
    	   		        }
    					// Blank entries are skipped.
    					if(url.trim().length()>0){
    						makeHttpConnection(url, 2);
    			    	}
    				}
    			}catch(Exception e){
    				
    			}
    		}
    	}.start();
    };
        
    public void showSkipPageCache() {
    	page = 5;											//page 5 is for showing skip page
        handler.post(updateResults);
    }

    /** 
     * Shows the skip page once the page has finished loading.
     */
    public void showSkipPage_onpageFinished() {
    	page = 5;
    	handler.post(updateResults);
    }
    
    /**
     *The error has been caught by the vservAdViewManager activity or ad library 
     */
    public void onReceiveError() {
    	if(Defines.ENABLE_lOGGING) {
    	   Log.i("vserv", "onReceiveError:: ");
    	}
    	if(adComponentView!=null) {
			adComponentView.setVisibility(View.INVISIBLE);
		}
    	// Inside the manager activity the error goes back to the app with code 404. Otherwise the
    	// callback, if any, gets onLoadFailure.
    	if(vservAdManageractivity!=null){
    		loadMainApp(404,false);
    	}else {
    		if(null!=iAddCallback){
    			iAddCallback.onLoadFailure();
    		}
    	}
    }
    
    /**
     * Writes the given response into a file in the cache directory
     */
    private synchronized File saveFileInCache(String htmlResponseString, String cacheFileName) {
    	File cacheFile;
    	try {
    		File cacheDir;
    		// Prefers the manager activity's cache directory when one is attached.
    		if(vservAdManageractivity!=null) {
    			cacheDir = vservAdManageractivity.getCacheDir();
    		} else {
    			cacheDir = context.getCacheDir();
    		}
    		cacheFile = new File(cacheDir, cacheFileName);
    		// The old file is deleted so createNewFile can succeed. If it still returns false, the
    		// file is returned without new content.
    		cacheFile.delete();
    		if(cacheFile.createNewFile()) {
    			FileOutputStream fileOut = null;
    			try {
    				fileOut = new FileOutputStream(cacheFile);
    				fileOut.write(htmlResponseString.getBytes());
    			} catch (Exception e) {
    				e.printStackTrace();
    			} finally {
    				if(fileOut!=null) {
    					fileOut.close();
    				}
    			}
    		}
    		cacheFile.deleteOnExit();
    	} catch (Exception e) {
    		e.printStackTrace();
    		// On failure the app is resumed with code 500 and null is returned.
    		loadMainApp(500,false);
    		cacheFile = null;
    	}
    	return cacheFile;
    }
    
    private void deleteCacheFile(String cacheFileName) {
    	try {
    		File cacheDir;
    		if(vservAdManageractivity!=null) {
    			cacheDir = vservAdManageractivity.getCacheDir();
    		} else {
    			cacheDir = context.getCacheDir();
    		}
    		File cacheFile = new File(cacheDir, cacheFileName);
    		cacheFile.delete();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reads an asset file and returns its content without line breaks
     */
    private String getTag(String fileName) {
    	String tagData = null;
    	InputStream is = null;
    	try {
    		if(vservAdManageractivity!=null) {
    			is = vservAdManageractivity.getAssets().open(fileName);
    		} else {
    			is = context.getAssets().open(fileName);
    		}
    		if(is!=null && is.available()!=0) {
    			ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    			byte[] buffer = new byte[1024];
    			int len = 0;
    			
    			while ((len = is.read(buffer)) != -1) {
    				byteBuffer.write(buffer, 0, len);
    			}
    			
    			byte[] byteArr = byteBuffer.toByteArray();
    			// Line breaks are removed. Null is returned when the asset is missing, empty or
    			// unreadable.
    			tagData = new String(byteArr).replaceAll("\n", "").replaceAll("\r", "");
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if(is!=null) {
    			try {
    				is.close();
    			} catch (Exception e) {
    				
    			}
    		}
    	}
    	return tagData;
    }
    
    public void sendVideoInfoToServer(String requestUrl, int requestCode) {
    	if(Defines.ENABLE_lOGGING) {
    		Log.i("vserv", "Sending video info to server on URL \n" + requestUrl);
    	}
    	if(adComponentView!=null && adComponentView.videoPlayer!=null) {
    		// Clears the recorded play durations before the report is sent.
    		adComponentView.videoPlayer.duration_played.clear();
    	}
    	makeHttpConnection(requestUrl, requestCode);
    }
    
    public void sendDownloadNotificationToServer(String requestUrl, int requestCode) {
    	if(Defines.ENABLE_lOGGING) {
    		Log.i("VservAdController", "Sending download info to server on URL \n" + requestUrl);
    	}
    	makeHttpConnection(requestUrl, requestCode);
    }
    
    public boolean isInternetReachable() {
    	boolean connectionStatus = false;
    	try {
    		DNSResolver dnsRes = new DNSResolver(domain);

    		Thread t = new Thread(dnsRes);
    		t.start();
    		// Waits at most 10 seconds for the lookup. An unresolved domain leaves the address
    		// null and the result false.
    		t.join(10000);

    		InetAddress inetAddr = dnsRes.get();
    		if (inetAddr != null) {
    		  connectionStatus = true;
    		}
    	}catch(Exception e){
    		VservManager.getInstance(context).trackExceptions(e, "isInternetReachable");
    	}
          
    	return connectionStatus;
    }
}
