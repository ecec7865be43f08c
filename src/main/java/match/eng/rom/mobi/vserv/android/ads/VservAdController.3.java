package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.io.File;
import java.util.Hashtable;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

/*
 * Ad controller: page-based UI updates, ad caching and display, refresh
 * scheduling and construction. Members used here but declared elsewhere
 * in the class:
 *
 * private void setDomain(String t_domain)
 * public void invokeApplication()
 * public void showWaitingScreen()
 * private void setinterface(String t_jsInterface)
 * public void loadMainApp(int debug, boolean vservAdManagerActivityForced)
 * public void removeCacheADOrientation()
 * public String getCacheADOrientation()
 * public void removeCacheAdType()
 * private void getMetaData()
 * public void notifyOnceCache()
 * public void showSkipPageCache()
 * private File saveFileInCache(String htmlResponseString, String cacheFileName)
 * public class VservAdControllerInterface
 */
public class VservAdController implements VservConstants {
	
	public  static String showAt = "start";
	private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

	private  Runnable refreshRunnable;
	private Handler refreshHandler;
	public int refreshRate = -1;
	private int serverRefreshRate = -1;
	private int default_refresh_rate = 60; 
	public boolean shouldRefresh = false;

	private final String pre_domain = "a.";
	private final String post_domain = "vserv.mobi";
	private String domain = "";
	private Hashtable <String, String> notifyUrls = new Hashtable <String,String>();
	private Hashtable<String, String> notifyCacheUrls = new Hashtable<String, String>();
	private boolean isCacheAdHit = false,isDisplayAdHit = false, isRenderAd=false,isDisplayFrameAd=false;
	public boolean isgetAdRequest,isShowAdRequest;
	

	public long connectionStartTime = 0;
	private long proceedStartTime = 0;
	private String configUrl = "";
	public String zoneId = "";
	private int width=0,height=0;
	public int adWidth=0,adHeight=0;
	public float zoomFactor;
	public boolean isCacheHitInitiated = false;
	public boolean loadCachedAd = false;
	private int timeOutInSeconds = 20;
	private int proceedTimeInSeconds = -1;
	private String viewMandatoryMessage = "Data connection unavailable";
	private String viewMandatoryRetryLabel = "Retry";
	private String viewMandatoryExitLabel = "Exit";
	public Bundle vservConfigBundle;
	public boolean connectionTimedOut = false;
	private boolean makeAdRequest = false;
	private boolean isShowSkipButton = true;
	public boolean enableWaitingScreen = false;
	public boolean isCachingEnabled = false;
	public boolean isDisplayGetAdEnabled = false;
	private String snsWidgetUrl = "http://sns.vserv.mobi/sns/getWidget.php?";
	private Object object = new Object();

	/****
	 * variable declaration for cache
	 */
	private Object cachedObject;

	private RelativeLayout.LayoutParams mainlayoutParams;
	private RelativeLayout mainLayout;
	private RelativeLayout.LayoutParams adComponentViewlayoutParams;
	public  OrmmaView adComponentView;
	private SharedPreferences contextAdPreference;
	private RelativeLayout.LayoutParams adCacheViewlayoutParams;
	public OrmmaView adCacheView;
	private ProgressBar progressBar;
	private ImageView closeButtonImage;
	private VservAdManager vservAdManageractivity;
	private IAddCallback iAddCallback;
	private Context context;
	private Handler handler;
	private int page;
	private String adOrientation = "adaptive";
	private String adType = "billboard";
	private String gpHit = null;
	private String trailerPart = null;
	private String zoneType = "Billboard";
	private String inventoryType = "Application";
	private String directVideo = null;
	public String impressionHeader = null;
	public String isMediaCacheDisabled = null;
	private boolean decodeResponse = false;
	private boolean applyOrientation = false;
	private boolean sendPresentScreenBroadcast= true;
	private String ormmaReady_file_contents = "";
	private String ormmaReady_Cache_file_contents = "";
	private boolean considerTimeout = false;
	private String jsinterfaceobj ="";
	private String downloadNetworkUrl = null;
	private String appId ="";
	private String gameIdUrl ="http://in.sb.vserv.mobi/getGameId.php?"; 
	private boolean loadAdResources = false;
	private VservAdControllerInterface vservAdControllerInterface;
	private File file=null;

	final Runnable updateResults = new Runnable() 
	{
		@Override
		@SuppressLint("NewApi")
		public void run() 
		{
			try
			{	
				 if(page == 0){
					 
					 RelativeLayout parentLayout = new RelativeLayout(context);
					 parentLayout.setId(123);
					 RelativeLayout.LayoutParams parentLayoutParams;		
					 if(vservAdManageractivity != null){ parentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
					 }
					 else{ parentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); }
					 parentLayout.setLayoutParams(parentLayoutParams);
					 
					 if(vservAdManageractivity != null){
						 closeButtonImage = new ImageView(vservAdManageractivity);
						 closeButtonImage.setVisibility(View.INVISIBLE);
						 closeButtonImage.setImageResource(vservAdManageractivity.getResources().getIdentifier("vserv_close_advertisement", "drawable", vservAdManageractivity.getPackageName()));
						 RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						 closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 closeButtonImage.setLayoutParams(closeButtonLayoutParams);
						 parentLayout.addView(closeButtonImage);
					 }
					 
					 progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
					 progressBar.setVisibility(View.VISIBLE);
					 RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					 progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					 progressBar.setLayoutParams(progressLayoutParams);
					 parentLayout.addView(progressBar);
					 if(vservAdManageractivity != null){
						 vservAdManageractivity.setContentView(parentLayout);
					 }
					 
					 if(vservConfigBundle.containsKey("refreshInterval")){
						    iAddCallback.showProgressBar();
					 }
					 
					 if(makeAdRequest){
						 makeAdRequest = false;
						 new Thread(){
								@Override
								public void run() {
									if(Defines.ENABLE_lOGGING) Log.i("ad", "Calling getMetaData() outside function");
										getMetaData();
								}
								
						}.start();
					 }
					 
				 }
				 else if(page == 1)
				 {
					 progressBar.setVisibility(View.INVISIBLE);
				 } 
				 else if(page== 6)
				 {
						 if(closeButtonImage!=null)
						 {
							 closeButtonImage.setVisibility(View.INVISIBLE);						
						 }
						 if(adComponentView!=null)
						 {
							 adComponentView.clearView();
						 }
						 if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE )
						 {
							 progressBar.setVisibility(View.INVISIBLE);	
						 }
						 if(mainLayout!= null)
						 {
							 mainLayout.removeAllViews();
						 }
						 
				 }
				
				 else if((page==4 && isCacheAdHit && isCacheHitInitiated ) ||( page == 4 && isgetAdRequest ))
			     	{	
						 isgetAdRequest = false;
		   				 isCacheAdHit = false;
		   				 if(Defines.ENABLE_lOGGING) Log.i("vserv","&&&&&&&&SHOW_AD Called true:: "+isCacheAdHit);

		   					if(showAt.equals("start"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"startAd.html");
		    				 else if(showAt.equals("mid"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"midAd.html");
		    				 else if(showAt.equals("end"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"endAd.html");
		    				 else if(showAt.equals("inapp"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"inAppAd.html");

		   				 if(!(adCacheView instanceof OrmmaView))
				   			{
							 	if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Creating adCacheView");
							 	if(vservAdManageractivity!=null)
								{adCacheView = new OrmmaView(vservAdManageractivity,VservAdController.this,vservAdManageractivity,1);}
								else{adCacheView = new OrmmaView(context,VservAdController.this,1);}
		   					
		   					if(adType!=null && adType.equalsIgnoreCase("Banner"))
		   					{
		   						if(adWidth>0 && adHeight>0)
		   				 		{
		   							adCacheViewlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),(int)(adHeight*zoomFactor));
		   							 if(adType.equalsIgnoreCase("Billboard"))
								    	 {
								    		 adCacheViewlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
								    	 }
		   				 		}
		   				 		else if(adWidth>0)
		   				 		{
		   				 			adCacheViewlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),LayoutParams.WRAP_CONTENT);
		   				 		}
		   				 		else if(adHeight>0)
		   				 		{
		   				 			adCacheViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(adHeight*zoomFactor));
		   				 			
		   				 		}
		   				 		else
		   				 		{ 
		   				 			adCacheViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		   				 		} 
		   					}
		   					else
		   					{
		   						adCacheViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	

		   					}
		   					if((adType!=null ) && (!adType.equalsIgnoreCase("Banner")))
		   					{
		   						adCacheViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		   					}
		   					adCacheView.setLayoutParams(adCacheViewlayoutParams);
												
		   					adCacheView.getSettings().setJavaScriptEnabled(true);
		                	if(jsinterfaceobj == null ||  jsinterfaceobj.equals("")){
		                	setinterface("VservAd");
		                	setinterface("ControllerInterface");
		                	}
		                	adCacheView.addJavascriptInterface(vservAdControllerInterface, jsinterfaceobj);

				   			}
		   				if(file.exists())
		    				 {
		   					 adCacheView.loadFile(file,ormmaReady_Cache_file_contents);
		    					
		    				 }
		    				 else
		    				 {if(Defines.ENABLE_lOGGING) Log.i("vserv", "file does not exists():: ");
		    				 
		    					 if(adCacheView != null){
		    						 adCacheView.setVisibility(View.INVISIBLE);
		    					 }

		    					 if(vservAdManageractivity != null){						
			    					 loadMainApp(404,false);    // loading failed from sdcard.. so route to direct main application 
			    				 }else{
			    					 if(iAddCallback != null){
				    					 iAddCallback.onLoadFailure();
				    				 }else{
				    					 return;
				    				 }
			    				 }

		    					 
		    				 }
		   								   				
					if(impressionHeader!=null   && ! impressionHeader.equals("null-impression"))
					{
						if(Defines.ENABLE_lOGGING) Log.i("vserv","inject 1:: "+impressionHeader);
						adCacheView.injectJavaScript("var vservIsCachingEnabled=1");
					}
					else
					{
						if(Defines.ENABLE_lOGGING) Log.i("vserv","Not inject 1:: "+impressionHeader);
					}
		    			 
	 	 
		    		 }
				     	
				 	else if((page==4 && isDisplayAdHit) || (page == 4 && isShowAdRequest ))
			     	{
						 isShowAdRequest= false;
		   				 isDisplayAdHit = false;
		   				
		   				 
		   				 if(cachedObject instanceof WebView)
				    		{adComponentView = (OrmmaView) cachedObject;}
		   				 
		   				if(adComponentView!=null)
		   				{
		   					loadCachedAd =true;
		   				}
		   				 
	   					if(mainLayout == null)
	   					{
	   						if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Newly creating mainLayout");
	   						mainLayout = new RelativeLayout(context);
	   						if(adType!=null && adType.equalsIgnoreCase("Banner"))
	   						{
	   							if(adWidth>0 && adHeight>0)
	   							{mainlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),(int)(adHeight*zoomFactor));}
	   							else if(adWidth>0)
	   							{
	   								mainlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),LayoutParams.WRAP_CONTENT);
	   								
	   							}
	   							else if(adHeight>0)
	   							{mainlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(adHeight*zoomFactor));}

	   							else
	   							{ mainlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);} 
	   						}
	   						else
	   						{
	   							mainlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);	

	   						}
	   						mainLayout.setLayoutParams(mainlayoutParams);
	   					}
				    	if(!(adComponentView instanceof OrmmaView))
				    	{
				    		if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Creating adComponentView");
				    		if(vservAdManageractivity!=null)
							{ adComponentView = new OrmmaView(vservAdManageractivity,VservAdController.this,vservAdManageractivity,0); }
							else
							{ adComponentView = new OrmmaView(context,VservAdController.this,0);}
				    		
				    		if(Defines.ENABLE_lOGGING) Log.i("Vserv", "@@@adType::: "+adType);
				    		if(adType!=null && adType.equalsIgnoreCase("Banner"))
				    		{
				    			if(adWidth>0 && adHeight>0)
				    			{adComponentViewlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),(int)(adHeight*zoomFactor));}
				    			else if(adWidth>0 )
				    			{ adComponentViewlayoutParams=new RelativeLayout.LayoutParams((int)(adWidth*zoomFactor),LayoutParams.WRAP_CONTENT); }
				    			else if(adHeight>0)
				    			{ adComponentViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(adHeight*zoomFactor)); }
				    			else
				    			{
				    				adComponentViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
				    			}
				    		}
				    		else
				    		{ adComponentViewlayoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); }		
				    		adComponentView.setLayoutParams(adComponentViewlayoutParams);
						    adComponentView.requestFocus();
						    adComponentView.getSettings().setJavaScriptEnabled(true);
					    	if(jsinterfaceobj == null ||  jsinterfaceobj.equals("")){
		                	setinterface("VservAd");
		                	setinterface("ControllerInterface");}
		                	adComponentView.addJavascriptInterface(vservAdControllerInterface, jsinterfaceobj);
		                	
		                	if(showAt.equals("start"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"startAd.html");
		    				 else if(showAt.equals("mid"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"midAd.html");
		    				 else if(showAt.equals("end"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"endAd.html");
		    				 else if(showAt.equals("inapp"))
		    					 file = saveFileInCache(VservAdController.this.responseString,"inAppAd.html");

						    adComponentView.setId(456);	
						    if(Defines.ENABLE_lOGGING) Log.i("network","loading file "+ormmaReady_file_contents);
						   
		    				 if(file.exists())
		    				 {
		    					
		    					 adComponentView.loadFile(file,ormmaReady_file_contents);
		    					
		    				 }
		    				 else
		    				 {if(Defines.ENABLE_lOGGING) Log.i("vserv", "file does not exists():: ");
		    				 
		    					 if(adComponentView != null){
		    						 adComponentView.setVisibility(View.INVISIBLE);
		    					 }

		    					 if(vservAdManageractivity != null){						
			    					 loadMainApp(404,false);    // loading failed from sdcard.. so route to direct main application 
			    				 }else{
			    					 if(iAddCallback != null){
				    					 iAddCallback.onLoadFailure();
				    				 }else{
				    					 return;
				    				 }
			    				 }

		    					 
		    				 }
						    if(adType!=null && !adType.equalsIgnoreCase("Banner"))
						    { 	adComponentViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); }
						    
				    	}
				    	else{
				    		if(vservAdManageractivity!=null)
							{ adComponentView.setCacheViewActivity(vservAdManageractivity, VservAdController.this, vservAdManageractivity); }
							else
							{ adComponentView.setCacheView(context, VservAdController.this); }
				    		
				    		String t_impheader = VservManager.getInstance(context).getCacheImpression();
				    		if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Already Creating adComponentView:: "+t_impheader);
			    			if(t_impheader!=null && !t_impheader.equals("null-impression"))
							{
			    			   
								adComponentView.injectJavaScript(t_impheader);
								VservManager.getInstance(context).removeCacheImpressionHeader();
							}
			    			else if(t_impheader!=null && t_impheader.equals("null-impression"))
			    			{
			    				VservManager.getInstance(context).removeCacheImpressionHeader();
			    			}
			    			
			    			 adComponentView.requestFocus();
							 adComponentView.getSettings().setJavaScriptEnabled(true);
						     if(jsinterfaceobj == null || jsinterfaceobj.equals("")){	
                             setinterface("VservAd");
					         setinterface("ControllerInterface");
							 }	
						 	 adComponentView.addJavascriptInterface(vservAdControllerInterface, jsinterfaceobj);
				    		 adComponentView.setId(456);	
				    	}

				    	if(progressBar != null && progressBar.getVisibility()==View.VISIBLE)
	   					{
				    		progressBar.setVisibility(View.INVISIBLE);	   						
	   					}
				    	
				    	if(vservAdManageractivity != null){
				    		if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Setting Content View ");
				   		 
				   		 mainLayout.addView(adComponentView);
				   		 
				   		 RelativeLayout topLayout = new RelativeLayout(vservAdManageractivity);
						 topLayout.setId(123);
						 RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						 topLayout.setLayoutParams(topLayoutParams);
						 
						 closeButtonImage = new ImageView(vservAdManageractivity);
						 closeButtonImage.setVisibility(View.INVISIBLE);
						 closeButtonImage.setImageResource(vservAdManageractivity.getResources().getIdentifier("vserv_close_advertisement", "drawable", vservAdManageractivity.getPackageName()));
						 RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						 closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 closeButtonImage.setLayoutParams(closeButtonLayoutParams);
						 topLayout.addView(closeButtonImage);
						 
						 
						 mainLayout.addView(topLayout);
						 
						 if(applyOrientation){
								 if(loadCachedAd){
									 adOrientation = getCacheADOrientation();
									 removeCacheADOrientation();
								 		VservManager.getInstance(context).adOrientation = adOrientation;
						    		 if (adOrientation != null && adOrientation.trim().equalsIgnoreCase("landscape")) {
							    		 vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							    		 if(Defines.ENABLE_lOGGING) Log.i("orientation", "saving appOrientation landscape");
							    	 } else if (adOrientation != null && adOrientation.trim().equalsIgnoreCase("portrait")) {
							    		 vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							    		 if(Defines.ENABLE_lOGGING) Log.i("orientation", "saving appOrientation portrait");

							    	 }
								}
					    		 else{
					    			 SharedPreferences.Editor orientationEditor = null;
										if(Build.VERSION.SDK_INT>= 11){
											orientationEditor = context.getSharedPreferences("vserv_orientation", Context.MODE_MULTI_PROCESS).edit();
										}else{
											orientationEditor = context.getSharedPreferences("vserv_orientation", Context.MODE_PRIVATE).edit();
										}
										orientationEditor.clear().commit();
										applyOrientation = false;
					    			 if (adOrientation != null && adOrientation.trim().equalsIgnoreCase("landscape")) {
							    		 vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							    		 if(Defines.ENABLE_lOGGING) Log.i("orientation", "saving appOrientation landscape");
							    		
							    		 orientationEditor.putString("orientation", "landscape").commit();
							    	 } else if (adOrientation != null && adOrientation.trim().equalsIgnoreCase("portrait")) {
							    		 vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							    		 if(Defines.ENABLE_lOGGING) Log.i("orientation", "saving appOrientation portrait");
							    		 orientationEditor.putString("orientation",  "portrait").commit();
							    	 }
					    			 
					    		 }
						 	}
						 
				   		 vservAdManageractivity.setContentView(mainLayout);

				   		 if (android.os.Build.VERSION.SDK_INT > 9) {
				   		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				   		 StrictMode.setThreadPolicy(policy);
				   		 }

				   		 if(loadCachedAd){
				   			 notifyOnceCache();
				   			 showSkipPageCache();
				   			 playCachedMedia();
				   		 }

				   		 if(vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd")){
				   			 isCacheAdHit = true;
				   		 }

				   		 synchronized (object) {
				   			 object.notify();
				   		 }
				    	}
				    	else{
				    		iAddCallback.onLoadSuccess(adComponentView);
				    		if(isDisplayFrameAd && vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd")){
				    			isCacheAdHit = true;
				    		}

				    		if(loadCachedAd){
				    			notifyOnceCache();
				    			showSkipPageCache();
				    			playCachedMedia();
				    		}

				    		synchronized (object) {
				    			object.notify();
				    		}

				    		String tempstr = "refreshInterval";
				    		if(vservConfigBundle.containsKey("refreshInterval") && vservConfigBundle.getString(tempstr).equals("yes")){
				    			if(refreshRate == -1){
				    				refreshRate = serverRefreshRate == -1 ? default_refresh_rate : serverRefreshRate;
				    			}
				    			if(refreshRate > 0){
				    				if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Will try to get new ad after " + refreshRate + " seconds ");
				    				if(refreshRunnable == null){
				    					refreshRunnable = new Runnable() {
				    						@Override
				    						public void run() {
				    							notifyUrls.clear();
				    							invokeApplication();
				    						}
				    					};
				    				}
				    				if(refreshHandler == null){
				    					refreshHandler = new Handler();
				    				}else{
				    					refreshHandler.removeCallbacks(refreshRunnable);
				    				}
				    				if(shouldRefresh){
				    					if(Defines.ENABLE_lOGGING) Log.i("abc", "Will try to get new Ad after " + refreshRate + " seconds!! for zoneId " + zoneId);
				    					refreshHandler.postDelayed(refreshRunnable, refreshRate * 1000);
				    				}
				    			}
				    		}
				    	}
			     	}
				 	else if(page == 5)
				 	{
				 		if(vservAdManageractivity != null){
				 			if(closeButtonImage != null){
				 				showCloseButtonDelayed();
				 			}
				 			closeButtonImage.setOnClickListener(new View.OnClickListener() {
				 				@Override
				 				public void onClick(View v) {
				 					if(Defines.ENABLE_lOGGING) Log.i("video", "Clicked on close button");
				 					if(vservConfigBundle.getString("showAt").equalsIgnoreCase("end")){
				 						if(adComponentView != null && adComponentView.videoPlayer != null){
				 							if(adComponentView.videoPlayer.getCurrentPosition() != 0){
				 								adComponentView.videoPlayer.duration_played.add("" + adComponentView.videoPlayer.getCurrentPosition());
				 							}
				 							adComponentView.videoPlayer.sendVideoInformationToServer();
				 							adComponentView.videoPlayer.releasePlayer();
				 						}
				 						loadMainApp(103, false);
				 					}else{
				 						if(adComponentView != null && adComponentView.videoPlayer != null){
				 							if(adComponentView.videoPlayer.getCurrentPosition() != 0){
				 								adComponentView.videoPlayer.duration_played.add("" + adComponentView.videoPlayer.getCurrentPosition());
				 							}
				 							adComponentView.videoPlayer.sendVideoInformationToServer();
				 							adComponentView.videoPlayer.releasePlayer();
				 						}
				 						loadMainApp(102, false);
				 					}
				 				}
				 			});
				 		}
				 	}
				 	else if(page == 2)
				 	{
				 		if(Defines.ENABLE_lOGGING) Log.i("sample", "Will try to show cancel button");
				 		if(iAddCallback != null){
				 			iAddCallback.TimeOutOccured();
				 			considerTimeout = true;
				 		}
				 		if(vservAdManageractivity != null){
				 			if(closeButtonImage != null){
				 				showCloseButtonDelayed();
				 			}
				 			closeButtonImage.setOnClickListener(new View.OnClickListener() {
				 				@Override
				 				public void onClick(View v) {
				 					if(Defines.ENABLE_lOGGING) Log.i("video", "Clicked on close button");
				 					loadMainApp(101, false);
				 				}
				 			});
				 		}
				 	}
				 	else if(page == 3)
				 	{
				 		if(vservAdManageractivity != null && closeButtonImage != null){
				 			closeButtonImage.setVisibility(View.INVISIBLE);
				 		}
				 	}
				 	else if(page == 7 && vservAdManageractivity != null)
				 	{
				 		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vservAdManageractivity);
				 		alertDialogBuilder.setMessage(viewMandatoryMessage);
				 		alertDialogBuilder.setCancelable(false);
				 		alertDialogBuilder.setPositiveButton(viewMandatoryRetryLabel, new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialog, int id) {
				 				showWaitingScreen();
				 				makeAdRequest = true;
				 			}
				 		});
				 		alertDialogBuilder.setNegativeButton(viewMandatoryExitLabel, new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialog, int id) {
				 				if(vservConfigBundle.containsKey("zoneId") && cache.containsKey(zoneId)){
				 					cache.remove(zoneId);
				 				}
				 				vservAdManageractivity.finish();
				 			}
				 		});
				 		alertDialogBuilder.show();
				 		page = -1;
				 	}
			}
			catch(Exception e)
			{
				VservManager.getInstance(context).trackExceptions(e, "updateResultsRun");
				loadMainApp(200, false);
				e.printStackTrace();
			}
		}

		// Resumes video or audio playback stored with a cached ad.
		private void playCachedMedia()
		{
			Object t_type = VservManager.getInstance(context).getAdType();
			if(t_type != null){
				if(t_type instanceof String){
					if(t_type.equals("video")){
						adComponentView.playVideoImpl(null);
					}else if(t_type.equals("audio")){
						adComponentView.playAudioImpl(null);
					}else{
						removeCacheAdType();
					}
				}else if(t_type instanceof Bundle){
					Bundle temp_bundle = (Bundle) t_type;
					Object t_action = temp_bundle.get("action");
					String t_data = t_action != null ? t_action.toString() : null;
					if(t_data != null){
						String t_vid = "PLAY";
						t_vid = t_vid + "_VIDEO";
						String t_aud = "PLAY";
						t_aud = t_aud + "_AUDIO";
						if(t_data.equals(t_vid)){
							adComponentView.playVideoFullScreen((Bundle) t_type);
						}else if(t_data.equals(t_aud)){
							adComponentView.playAudioFullScreenImpl((Bundle) t_type);
						}
					}
				}
			}
		}

		// Makes the close button visible one second later on the UI thread.
		private void showCloseButtonDelayed()
		{
			new Thread(){
				@Override
				public void run() {
					SystemClock.sleep(1000L);
					if(vservAdManageractivity != null){
						vservAdManageractivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeButtonImage.setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}.start();
		}
	};

	private String responseString = "";
	public boolean adDeliverdSuccess = false;

	@SuppressLint("InlinedApi")
	public VservAdController(Context context,Bundle vservConfigBundle,IAddCallback iAddCallback )
	{	
		if(domain!=null && domain.equals(""))
		{	setDomain(pre_domain);
			setDomain(post_domain);
		}
		this.context = context;
		this.vservConfigBundle = vservConfigBundle;
		this.zoneId = vservConfigBundle.getString("zoneId").trim();
		this.iAddCallback = iAddCallback;
		this.handler = new Handler();
		vservAdControllerInterface = new VservAdControllerInterface();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; height = dm.heightPixels;
		if(!vservConfigBundle.containsKey("skipLabel")){ vservConfigBundle.putString("skipLabel", "Skip Ad"); } 
		if(Build.VERSION.SDK_INT >= 11){
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session",  Context.MODE_MULTI_PROCESS);
		}else{
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session",  Context.MODE_PRIVATE);
		}

		if(vservConfigBundle.containsKey("adType")  && (vservConfigBundle.getString("adType").equalsIgnoreCase("show") || vservConfigBundle.getString("adType").equalsIgnoreCase("overlay")) || vservConfigBundle.containsKey("frameAd") && vservConfigBundle.getBoolean("frameAd"))
		{	
			this.cachedObject = (Object) VservManager.getInstance(context).getAdview();
			if(this.cachedObject != null ){	
				VservManager.getInstance(context).removeAdview();
			}
		}
	}
}
