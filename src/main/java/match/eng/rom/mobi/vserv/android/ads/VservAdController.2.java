package match.eng.rom.mobi.vserv.android.ads;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import java.io.File;
import java.util.Hashtable;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

public class VservAdController implements VservConstants 
{

    /**
     * Where the ad is shown: "start", "mid", "end" or "inapp". It selects the file the ad response is cached in.
     */
    public static String showAt = "start";

    /**
     * Cached ad data, keyed by zone id
     */
    private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

    public OrmmaView adCacheView;
    public OrmmaView adComponentView;

    private RelativeLayout mainLayout;
    private LayoutParams adCacheViewlayoutParams;
    private LayoutParams adComponentViewlayoutParams;
    private LayoutParams mainlayoutParams;
    private ImageView closeButtonImage;
    private ProgressBar progressBar;

    public float zoomFactor;

    private final String pre_domain = "a.";
    private final String post_domain = "vserv.mobi";

    private String domain = "";

    private Hashtable<String, String> notifyUrls = new Hashtable<String, String>();
    private Hashtable<String, String> notifyCacheUrls = new Hashtable<String, String>();

    public boolean isgetAdRequest;
    public boolean isShowAdRequest;
    private boolean isCacheAdHit = false;
    public boolean isCacheHitInitiated = false;
    private boolean isDisplayAdHit = false;
    private boolean isRenderAd = false;
    private boolean isDisplayFrameAd = false;
    public long connectionStartTime = 0;
    private long proceedStartTime = 0;
    private String configUrl = "";
    public String zoneId = "";
    private int width = 0;
    private int height = 0;
    public int adWidth = 0;
    public int adHeight = 0;
    public boolean loadCachedAd = false;
    private int timeOutInSeconds = 20;
    private int proceedTimeInSeconds = -1;

    // ------------ Code snippet for checking network unavailable -----------> //
    private String viewMandatoryMessage = "Data connection unavailable";
    private String viewMandatoryRetryLabel = "Retry";
    private String viewMandatoryExitLabel = "Exit";
    final Runnable updateResults;
    public boolean connectionTimedOut = false;
    private boolean makeAdRequest = false;

    // ------------ Code snippet for checking network unavailable end -----------> //

    private boolean isShowSkipButton = true;

    // ------------ Code snippet for Vserv Splash Screen -----------> //

    public boolean enableWaitingScreen = false;

    // ------------ Code snippet for Vserv Splash Screen Ends -----------> //

    // For content caching
    public boolean isCachingEnabled = false;
    public boolean isDisplayGetAdEnabled = false;

    private String snsWidgetUrl = "http://sns.vserv.mobi/sns/getWidget.php?";

    private VservAdManager vservAdManageractivity;

    private Object object = new Object();

    public int refreshRate = -1;
    private int serverRefreshRate = -1;
    private int default_refresh_rate = 60;
    public boolean shouldRefresh = false;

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
    private boolean sendPresentScreenBroadcast = true;

    private String ormmaReady_file_contents = "";
    private String ormmaReady_Cache_file_contents = "";
    private boolean considerTimeout = false;

    private String jsinterfaceobj = "";
    public Bundle vservConfigBundle;
    private String downloadNetworkUrl = null;
    private String appId = "";
    private String gameIdUrl = "http://in.sb.vserv.mobi/getGameId.php?";
    private int page;
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    private boolean loadAdResources = false;
    private File file = null;

    @SuppressLint("InlinedApi")
    public VservAdController(Context context)
    {
        if (domain != null && domain.equals(""))
        {
            this.setDomain(pre_domain);
            this.setDomain(post_domain);
        }
        updateResults = new Runnable()
        {

            @SuppressLint("NewApi")
            public void run()
            {
                try
                {
                    // page holds the screen state to apply on the UI thread
                    if (page == 0)
                    {
                        RelativeLayout splashLayout = new RelativeLayout(VservAdController.this.context);
                        splashLayout.setId(123);

                        if (vservAdManageractivity != null)
                        {
                            LayoutParams splashLayoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            splashLayout.setLayoutParams(splashLayoutParams);

                        }
                        else
                        {
                            LayoutParams splashLayoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            splashLayout.setLayoutParams(splashLayoutParams);

                        }

                        if (vservAdManageractivity != null)
                        {
                            closeButtonImage = new ImageView(vservAdManageractivity);
                            closeButtonImage.setVisibility(View.INVISIBLE);
                            closeButtonImage.setImageResource(vservAdManageractivity
                                    .getResources().getIdentifier("vserv_close_advertisement",
                                            "drawable", vservAdManageractivity.getPackageName()));

                            // Setting close button Layout
                            LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            closeButtonImage.setLayoutParams(closeButtonLayoutParams);

                            splashLayout.addView(closeButtonImage);
                        }
                        progressBar = new ProgressBar(VservAdController.this.context, null,
                                android.R.attr.progressBarStyle);
                        progressBar.setVisibility(View.VISIBLE);

                        LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        progressBar.setLayoutParams(progressLayoutParams);

                        splashLayout.addView(progressBar);

                        if (vservAdManageractivity != null)
                        {
                            vservAdManageractivity.setContentView(splashLayout);
                        }

                        if (vservConfigBundle.containsKey("refreshInterval"))
                        {
                            iAddCallback.showProgressBar();

                        }

                        if (makeAdRequest)
                        {
                            makeAdRequest = false;

                            Thread runnerThread = new Thread()
                            {
                                public void run()
                                {
                                  
                                    if (Defines.ENABLE_lOGGING)
                                    {
                                        Log.i("ad", "Calling getMetaData() outside function");

                                    }

                                    getMetaData();

                                }
                            };
                            runnerThread.start();

                        }

                    }
                    else if (page == 1)
                    {
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                    else if (page == 6)
                    {
                        if (closeButtonImage != null)
                        {
                            closeButtonImage.setVisibility(View.INVISIBLE);
                        }

                        if (adComponentView != null)
                        {
                            adComponentView.clearView();
                        }

                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        if (mainLayout != null)
                        {
                            mainLayout.removeAllViews();
                        }

                    }
                    else if ((page == 4 && isCacheAdHit && isCacheHitInitiated)
                            || (page == 4 && isgetAdRequest))
                    {
                        isgetAdRequest = false;
                        isCacheAdHit = false;

                        if (Defines.ENABLE_lOGGING)
                        {
                            Log.i("vserv", "&&&&&&&&SHOW_AD Called true:: " + isCacheAdHit);

                        }
                        if (showAt.equals("start"))
                        {
                            file = saveFileInCache(responseString, "startAd.html");

                        }
                        else if (showAt.equals("mid"))
                        {
                            file = saveFileInCache(responseString, "midAd.html");
                        }
                        else if (showAt.equals("end"))
                        {
                            file = saveFileInCache(responseString, "endAd.html");
                        }
                        else if (showAt.equals("inapp"))
                        {
                            file = saveFileInCache(responseString, "inAppAd.html");
                        }
                        if (adCacheView == null)
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController", "Creating adCacheView");

                            }

                            if (vservAdManageractivity != null)
                            {
                                adCacheView = new OrmmaView(vservAdManageractivity,
                                        VservAdController.this, vservAdManageractivity,
                                        1);
                            }
                            else
                            {
                                adCacheView = new OrmmaView(VservAdController.this.context, VservAdController.this,
                                        1);

                            }
                            if (adType != null && adType.equalsIgnoreCase("Banner"))
                            {
                                if (adWidth > 0 && adHeight > 0)
                                {
                                    adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor),
                                            (int) (adHeight * zoomFactor));
                                    if (adType.equalsIgnoreCase("Billboard"))
                                    {
                                        adCacheViewlayoutParams
                                                .addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    }
                                }
                                else if (adWidth > 0)
                                {
                                    adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor),
                                            LayoutParams.WRAP_CONTENT);
                                }
                                else if (adHeight > 0)
                                {
                                    adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT,
                                            (int) (adHeight * zoomFactor));
                                }
                                else
                                {
                                    adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                }
                            }
                            else
                            {
                                adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                            }
                            if(adType != null && !adType.equalsIgnoreCase("Banner"))
                            {
                                adCacheViewlayoutParams
                                .addRule(RelativeLayout.CENTER_IN_PARENT);
                            }
                            adCacheView.setLayoutParams(adCacheViewlayoutParams);
                            adCacheView.getSettings().setJavaScriptEnabled(true);

                            if (jsinterfaceobj == null || jsinterfaceobj.equals(""))
                            {
                                setinterface("VservAd");
                                setinterface("ControllerInterface");
                            }
                            adCacheView.addJavascriptInterface(vservAdControllerInterface,
                                    jsinterfaceobj);
                        }
                        if (file.exists())
                        {

                            adCacheView
                                    .loadFile(file, ormmaReady_Cache_file_contents);
                        }
                        else
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("vserv", "file does not exists():: ");

                            }
                            if (adCacheView != null)
                            {
                                adCacheView.setVisibility(View.INVISIBLE);
                            }
                            if (vservAdManageractivity != null)
                            {
                                loadMainApp(404, false);

                            }
                            else
                            {
                                if (iAddCallback == null)
                                {
                                    return;
                                }
                                iAddCallback.onLoadFailure();

                            }
                        }
                        if (impressionHeader != null && !impressionHeader.equals("null-impression"))
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("vserv", "inject 1:: " + impressionHeader);

                            }
                            adCacheView.injectJavaScript("var vservIsCachingEnabled=1");

                        }
                        else
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("vserv", "Not inject 1:: " + impressionHeader);

                            }
                        }
                    }
                    else if ((page == 4 && isDisplayAdHit)
                            || (page == 4 && isShowAdRequest))
                    {
                        isShowAdRequest = false;
                        isDisplayAdHit = false;

                        if (cachedObject instanceof WebView)
                        {
                            adComponentView = (OrmmaView) cachedObject;
                        }

                        if (adComponentView != null)
                        {
                            loadCachedAd = true;
                        }

                        if (mainLayout == null)
                        {

                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController", "Newly creating mainLayout");

                            }
                            mainLayout = new RelativeLayout(VservAdController.this.context);
                            if (adType != null && adType.equalsIgnoreCase("Banner"))
                            {
                                if (adWidth > 0 && adHeight > 0)
                                {
                                    mainlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor),
                                            (int) (adHeight * zoomFactor));

                                }
                                else if (adWidth > 0)
                                {
                                    mainlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor), LayoutParams.WRAP_CONTENT);
                                }
                                else if (adHeight > 0)
                                {
                                    mainlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, (int) (adHeight * zoomFactor));
                                }
                                else
                                {
                                    mainlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                }
                            }
                            else
                            {
                                mainlayoutParams = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                            }

                            mainLayout.setLayoutParams(mainlayoutParams);
                        }

                        if (adComponentView == null)
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController", "Creating adComponentView");

                            }

                            if (vservAdManageractivity != null)
                            {
                                adComponentView = new OrmmaView(vservAdManageractivity,
                                        VservAdController.this, vservAdManageractivity,
                                        0);
                            }
                            else
                            {
                                adComponentView = new OrmmaView(VservAdController.this.context, VservAdController.this,
                                        0);

                            }
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("Vserv", "@@@adType::: " + adType);

                            }

                            if (adType != null && adType.equalsIgnoreCase("Banner"))
                            {

                                if (adWidth > 0 && adHeight > 0)
                                {

                                    adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor),
                                            (int) (adHeight * zoomFactor));

                                }
                                else if (adWidth > 0)
                                {

                                    adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (adWidth * zoomFactor),
                                            LayoutParams.WRAP_CONTENT);

                                }
                                else if (adHeight > 0)
                                {

                                    adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT,
                                            (int) (adHeight * zoomFactor));
                                }
                                else
                                {
                                    adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                                }
                            }
                            else
                            {

                                adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
                                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            }

                            adComponentView.setLayoutParams(adComponentViewlayoutParams);

                            adComponentView.requestFocus();

                            adComponentView.getSettings().setJavaScriptEnabled(true);

                            if (jsinterfaceobj == null || jsinterfaceobj.equals(""))
                            {
                                setinterface("VservAd");
                                setinterface("ControllerInterface");
                            }

                            adComponentView.addJavascriptInterface(vservAdControllerInterface,
                                    jsinterfaceobj);

                            if (showAt.equals("start"))
                            {
                                file = saveFileInCache(responseString, "startAd.html");

                            }
                            else if (showAt.equals("mid"))
                            {
                                file = saveFileInCache(responseString, "midAd.html");

                            }
                            else if (showAt.equals("end"))
                            {
                                file = saveFileInCache(responseString, "endAd.html");
                            }
                            else if (showAt.equals("inapp"))
                            {
                                file = saveFileInCache(responseString, "inAppAd.html");
                            }
                            adComponentView.setId(456);
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("network", "loading file " + ormmaReady_file_contents);

                            }
                            if (file.exists())

                            {
                                adComponentView.loadFile(file,
                                        ormmaReady_file_contents);
                            }
                            else
                            {
                                if (Defines.ENABLE_lOGGING)
                                {
                                    Log.i("vserv", "file does not exists():: ");

                                }
                                if (adComponentView != null)
                                {
                                    adComponentView.setVisibility(View.INVISIBLE);
                                }
                                if (vservAdManageractivity != null)
                                {
                                    loadMainApp(404, false);

                                }
                                else
                                {
                                    if (iAddCallback == null)
                                    {
                                        return;
                                    }
                                    iAddCallback.onLoadFailure();

                                }
                            }

                            if (adType != null && !adType.equalsIgnoreCase("Banner"))
                            {
                                adComponentViewlayoutParams
                                        .addRule(RelativeLayout.CENTER_IN_PARENT);
                            }

                        }
                        else
                        {
                            if (vservAdManageractivity != null)
                            {
                                adComponentView.setCacheViewActivity(vservAdManageractivity,
                                        VservAdController.this, vservAdManageractivity);

                            }
                            else
                            {
                                adComponentView.setCacheView(VservAdController.this.context, VservAdController.this);

                            }

                            String t_impheader = VservManager.getInstance(VservAdController.this.context)
                                    .getCacheImpression();

                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController",
                                        "Already Creating adComponentView:: " + t_impheader);

                            }

                            if (t_impheader != null && !t_impheader.equals("null-impression"))
                            {
                                adComponentView.injectJavaScript(t_impheader);
                                VservManager.getInstance(VservAdController.this.context).removeCacheImpressionHeader();

                            }
                            else if (t_impheader != null && t_impheader.equals("null-impression"))
                            {
                                VservManager.getInstance(VservAdController.this.context).removeCacheImpressionHeader();
                            }

                            adComponentView.requestFocus();
                            adComponentView.getSettings().setJavaScriptEnabled(true);
                            if (jsinterfaceobj == null || jsinterfaceobj.equals(""))
                            {
                                setinterface("VservAd");
                                setinterface("ControllerInterface");
                            }
                            adComponentView.addJavascriptInterface(vservAdControllerInterface,
                                    jsinterfaceobj);
                            adComponentView.setId(456);
                        }

                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        if (vservAdManageractivity != null)
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController", "Setting Content View ");

                            }
                            mainLayout.addView(adComponentView);
                            RelativeLayout closeButtonLayout = new RelativeLayout(
                                    vservAdManageractivity);

                            closeButtonLayout.setId(123);
                            LayoutParams closeButtonLayoutParamss = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            closeButtonLayout.setLayoutParams(closeButtonLayoutParamss);

                            closeButtonImage = new ImageView(vservAdManageractivity);
                            closeButtonImage.setVisibility(View.INVISIBLE);
                            closeButtonImage.setImageResource(vservAdManageractivity.getResources()
                                    .getIdentifier("vserv_close_advertisement", "drawable",
                                            vservAdManageractivity.getPackageName()));
                            // Setting close button Layout
                            LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            closeButtonLayoutParams
                                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            closeButtonImage.setLayoutParams(closeButtonLayoutParams);
                            closeButtonLayout.addView(closeButtonImage);
                            mainLayout.addView(closeButtonLayout);
                            if (applyOrientation)
                            {
                                if (loadCachedAd)
                                {
                                    adOrientation = getCacheADOrientation();
                                    removeCacheADOrientation();
                                    VservManager.getInstance(VservAdController.this.context).adOrientation = adOrientation;
                                    if (adOrientation != null
                                            && adOrientation.trim().equalsIgnoreCase("landscape"))
                                    {
                                        vservAdManageractivity
                                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                        if (Defines.ENABLE_lOGGING)
                                        {
                                            Log.i("orientation", "saving appOrientation landscape");

                                        }

                                    }
                                    else if (adOrientation != null
                                            && adOrientation.trim().equalsIgnoreCase("portrait"))
                                    {
                                        vservAdManageractivity
                                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                        if (Defines.ENABLE_lOGGING)
                                        {
                                            Log.i("orientation", "saving appOrientation portrait");

                                        }

                                    }
                                }
                                else
                                {
                                    SharedPreferences.Editor _sPrefEditor = null;
                                    if (Build.VERSION.SDK_INT >= 11)
                                    {
                                        _sPrefEditor = VservAdController.this.context.getSharedPreferences(
                                                "vserv_orientation",
                                                Context.MODE_MULTI_PROCESS).edit();
                                    }
                                    else
                                    {
                                        _sPrefEditor = VservAdController.this.context.getSharedPreferences(
                                                "vserv_orientation",
                                                Context.MODE_PRIVATE).edit();
                                    }
                                    _sPrefEditor.clear().commit();

                                    applyOrientation = false;

                                    if (adOrientation != null
                                            && adOrientation.trim().equalsIgnoreCase("landscape"))
                                    {
                                        vservAdManageractivity
                                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                                        if (Defines.ENABLE_lOGGING)
                                        {
                                            Log.i("orientation", "saving appOrientation landscape");

                                        }
                                        _sPrefEditor.putString("orientation", "landscape").commit();
                                    }
                                    else if (adOrientation != null
                                            && adOrientation.trim().equalsIgnoreCase("portrait"))
                                    {
                                        vservAdManageractivity
                                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                        if (Defines.ENABLE_lOGGING)
                                        {
                                            Log.i("orientation", "saving appOrientation portrait");

                                        }
                                        _sPrefEditor.putString("orientation", "portrait").commit();
                                    }
                                }
                            }
                            vservAdManageractivity.setContentView(mainLayout);

                            if (android.os.Build.VERSION.SDK_INT > 9)
                            {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                        .permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }

                            if (loadCachedAd)
                            {
                                notifyOnceCache();
                                showSkipPageCache();

                                Object t_type = VservManager.getInstance(VservAdController.this.context).getAdType();

                                if (t_type != null)
                                {
                                    if (t_type instanceof String)
                                    {
                                        if (t_type.equals("video"))
                                        {
                                            adComponentView.playVideoImpl(null);
                                        }
                                        else if (t_type.equals("audio"))
                                        {
                                            adComponentView.playAudioImpl(null);
                                        }
                                        else
                                        {
                                            removeCacheAdType();
                                        }
                                    }
                                    else if (t_type instanceof Bundle)
                                    {
                                        Bundle temp_bundle = (Bundle) t_type;

                                        String t_data = temp_bundle.get("action").toString();
                                        if (t_data != null)
                                        {
                                            String t_vid = "PLAY";
                                            t_vid = t_vid + "_VIDEO";
                                            String t_aud = "PLAY";
                                            t_aud = t_aud + "_AUDIO";
                                            if (t_data.equals(t_vid))
                                            {
                                                adComponentView.playVideoFullScreen((Bundle) t_type);

                                            }
                                            else if (t_data.equals(t_aud))
                                            {
                                                adComponentView
                                                        .playAudioFullScreenImpl((Bundle) t_type);

                                            }
                                        }
                                    }
                                }

                            }

                            if (vservConfigBundle.containsKey("cacheNextAd")
                                    && vservConfigBundle.getBoolean("cacheNextAd"))
                            {
                                isCacheAdHit = true;
                            }

                            synchronized (object)
                            {
                                object.notify();
                            }
                        }
                        else
                        {
                            iAddCallback.onLoadSuccess(adComponentView);

                            if (isDisplayFrameAd)
                            {
                                if (vservConfigBundle.containsKey("cacheNextAd")
                                        && vservConfigBundle.getBoolean("cacheNextAd"))
                                {
                                    isCacheAdHit = true;
                                }
                            }

                            if (loadCachedAd)
                            {
                                notifyOnceCache();
                                showSkipPageCache();

                                Object t_type = VservManager.getInstance(VservAdController.this.context).getAdType();

                                if (t_type != null)
                                {
                                    if (t_type instanceof String)
                                    {
                                        if (t_type.equals("video"))
                                        {
                                            adComponentView.playVideoImpl(null);
                                        }
                                        else if (t_type.equals("audio"))
                                        {
                                            adComponentView.playAudioImpl(null);
                                        }
                                        else
                                        {
                                            removeCacheAdType();
                                        }
                                    }
                                    else if (t_type instanceof Bundle)
                                    {
                                        Bundle temp_bundle = (Bundle) t_type;

                                        String t_data = temp_bundle.get("action").toString();
                                        if (t_data != null)
                                        {
                                            String t_vid = "PLAY";
                                            t_vid = t_vid + "_VIDEO";
                                            String t_aud = "PLAY";
                                            t_aud = t_aud + "_AUDIO";
                                            if (t_data.equals(t_vid))
                                            {
                                                adComponentView.playVideoFullScreen((Bundle) t_type);

                                            }
                                            else if (t_data.equals(t_aud))
                                            {
                                                adComponentView
                                                        .playAudioFullScreenImpl((Bundle) t_type);

                                            }
                                        }
                                    }
                                }

                            }

                            synchronized (object)
                            {
                                object.notify();
                            }

                            String tempstr = "refreshInterval";
                            if (vservConfigBundle.containsKey("refreshInterval"))
                            {
                                if (vservConfigBundle.getString(tempstr).equals("yes"))
                                {
                                    if (refreshRate == -1)
                                    {
                                        refreshRate = (serverRefreshRate == -1) ? default_refresh_rate
                                                : serverRefreshRate;

                                    }

                                    if (refreshRate > 0)
                                    {
                                        if (Defines.ENABLE_lOGGING)
                                        {
                                            Log.i("VservAdController", "Will try to get new ad after "
                                                    + refreshRate + " seconds ");

                                        }

                                        if (refreshRunnable == null)
                                        {
                                            refreshRunnable = new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    notifyUrls.clear();
                                                    invokeApplication();
                                                }
                                            };

                                        }

                                        if (refreshHandler == null)
                                        {
                                            refreshHandler = new android.os.Handler();

                                        }
                                        else
                                        {
                                            refreshHandler.removeCallbacks(refreshRunnable);

                                        }

                                        if (shouldRefresh)
                                        {
                                            if (Defines.ENABLE_lOGGING)
                                            {
                                                Log.i("abc","Will try to get new Ad after "+ refreshRate + " seconds!! for zoneId "+zoneId);
                                            }
                                            refreshHandler.postDelayed(refreshRunnable, refreshRate * 1000);

                                        }
                                    }
                                }
                            }
                        }

                    }
                    else if (page == 5)
                    {
                        if (vservAdManageractivity != null)
                        {
                            if (closeButtonImage != null)
                            {
                                Thread runnerThread = new Thread()
                                {
                                    public void run()
                                    {
                                        SystemClock.sleep(1000);
                                        if (vservAdManageractivity != null)
                                        {

                                            vservAdManageractivity.runOnUiThread(new Runnable()
                                            {

                                                @Override
                                                public void run()
                                                {
                                                    closeButtonImage.setVisibility(View.VISIBLE);
                                                }

                                            });
                                        }
                                    }
                                };
                                runnerThread.start();
                            }

                            closeButtonImage.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View view)
                                {
                                    if (Defines.ENABLE_lOGGING)
                                    {
                                        Log.i("video", "Clicked on close button");
                                    }
                                    if (vservConfigBundle.getString("showAt").equalsIgnoreCase(
                                            "end"))
                                    {
                                        if (adComponentView != null
                                                && adComponentView.videoPlayer != null)
                                        {
                                            if (adComponentView.videoPlayer
                                                    .getCurrentPosition() != 0)
                                            {
                                                adComponentView.videoPlayer.duration_played
                                                        .add(adComponentView.videoPlayer
                                                                .getCurrentPosition() + "");

                                            }
                                            adComponentView.videoPlayer
                                                    .sendVideoInformationToServer();
                                            adComponentView.videoPlayer.releasePlayer();

                                        }

                                        loadMainApp(103, false);
                                    }
                                    else
                                    {
                                        if (adComponentView != null
                                                && adComponentView.videoPlayer != null)
                                        {
                                            if (adComponentView.videoPlayer
                                                    .getCurrentPosition() != 0)
                                            {
                                                adComponentView.videoPlayer.duration_played
                                                        .add(adComponentView.videoPlayer
                                                                .getCurrentPosition() + "");
                                            }
                                            adComponentView.videoPlayer
                                                    .sendVideoInformationToServer();
                                            adComponentView.videoPlayer.releasePlayer();
                                        }

                                        loadMainApp(102, false);
                                    }
                                }

                            });

                        }
                    }
                    else if (page == 2)
                    {
                        if (Defines.ENABLE_lOGGING)
                        {
                            Log.i("sample", "Will try to show cancel button");

                        }
                        if (iAddCallback != null)
                        {
                            iAddCallback.TimeOutOccured();
                            considerTimeout = true;

                        }

                        if (vservAdManageractivity != null)
                        {
                            if (closeButtonImage != null)
                            {
                                Thread runnerThread = new Thread()
                                {
                                    public void run()
                                    {
                                        SystemClock.sleep(1000);
                                        if (vservAdManageractivity != null)
                                        {

                                            vservAdManageractivity.runOnUiThread(new Runnable()
                                            {

                                                @Override
                                                public void run()
                                                {
                                                    closeButtonImage.setVisibility(View.VISIBLE);
                                                }

                                            });
                                        }
                                    }
                                };
                                runnerThread.start();
                            }

                            closeButtonImage.setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View view)
                                {
                                    if (Defines.ENABLE_lOGGING)
                                    {
                                        Log.i("video", "Clicked on close button");
                                    }
                                    loadMainApp(101, false);
                                }

                            });

                        }
                    }
                    else if (page == 3)
                    {
                        if (vservAdManageractivity != null && closeButtonImage != null)
                        {
                            closeButtonImage.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (page == 7)
                    {
                        if (vservAdManageractivity != null)
                        {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    vservAdManageractivity);

                            alertDialogBuilder.setMessage(viewMandatoryMessage);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton(viewMandatoryRetryLabel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            showWaitingScreen();
                                            makeAdRequest = true;

                                        }
                                    });

                            alertDialogBuilder.setNegativeButton(viewMandatoryExitLabel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            if (vservConfigBundle.containsKey("zoneId")
                                                    && cache.containsKey(zoneId))
                                            {
                                                cache.remove(zoneId);
                                            }
                                            vservAdManageractivity.finish();
                                        }
                                    });

                            alertDialogBuilder.show();
                            page = -1;
                        }
                    }
                }
                catch (Exception e)
                {
                    VservManager.getInstance(VservAdController.this.context).trackExceptions(e, "updateResultsRun");
                    loadMainApp(200, false);

                    e.printStackTrace();
                }
            }

        };

        this.context = context;
    }

    private String responseString = "";
    public boolean adDeliverdSuccess = false;
    private Context context;
    private IAddCallback iAddCallback;
    private VservAdControllerInterface vservAdControllerInterface;
    private Object cachedObject;
}
