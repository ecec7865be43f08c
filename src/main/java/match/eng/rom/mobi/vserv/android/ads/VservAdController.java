/*
 * Requests an HTML ad for one zone, shows it in an OrmmaView and reports the result, either by
 * finishing a VservAdManager activity or through an IAddCallback. invokeApplication builds
 * configUrl and posts page 0 with makeAdRequest set, which starts getMetaData on a worker thread;
 * getAdResponse keeps the answer's bytes per zone, setAdvsFlow decodes them and
 * setAdvertisementPage posts page 4. Every screen change sets the field page and then posts
 * updateResults to handler. SimpleTask times requests out, a wait on adShownLock holds back the
 * next-ad prefetch until an ad is shown, and VservManager carries cached ads between controllers.
 */
package match.eng.rom.mobi.vserv.android.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.RelativeLayout;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import match.eng.rom.mobi.vserv.org.ormma.controller.Defines;
import match.eng.rom.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

/**
 * This class takes care of the general control of the ad formats.
 * Builds the configuration URL from bundle settings and device data, and passes ad state to and
 * from the shared VservManager.
 * Drives the ad request, refresh scheduling and timeouts for one zone; the Bundle holds the keys
 * read below, such as "supportedScreens", "mccExclusionList", "blockAds" and "refreshInterval".
 */
public class VservAdController implements VservConstants {

	/*
	 * Display context
	 */
	private Context context;
	/**
	 * Throwaway WebView built in invokeApplication only to read the default user agent and the
	 * display scale; the user agent is later sent both as the ua parameter and as the User-Agent
	 * header of every request.
	 */
	private WebView web;
	/**
	 * Set only by the activity constructor. When non-null, ads are shown full screen in that
	 * activity and failures finish it through loadMainApp; when null, every outcome goes to
	 * iAddCallback instead.
	 */
	private VservAdManager vservAdManageractivity;
	/**
	 * Screen-state runnable that each constructor assigns. It reads page when it runs on the
	 * handler's thread, so callers always set page first and post it afterwards; a later post
	 * before the first run would make both runs see the newer page.
	 */
	final Runnable updateResults;
	/**
	 * Preferences holding the CONTEXT header value from the server; makeHttpConnection sends the
	 * stored value with the next ad request and then clears it, so each value travels once.
	 */
	private SharedPreferences contextAdPreference;
	/**
	 * Filled by the bridge in SaveUrlsOnce from notifyCacheUrls and handed to VservManager, so the
	 * impression URLs of a prefetched ad can be pinged by notifyOnceCache when that ad is finally
	 * shown.
	 */
	public String adCacheUrls[];

	/*
	 * Ormma implementation of adCacheView
	 */
	public OrmmaView adComponentView, adCacheView;

	private RelativeLayout CacheLayout;

	/**
	 * Root layout of the shown ad in the activity flow. It is created once, on the first display
	 * run of page 4, and afterwards only emptied by page 6 and clearAdPanel, so its size stays the
	 * one computed for the first ad.
	 */
	private RelativeLayout mainLayout;

	/**
	 * Trimmed zone id from the bundle; it is the key into the static cache of response bytes and
	 * is sent as the zoneid parameter of each request.
	 */
	public String zoneId = "";

	/**
	 * Default until an AD-TYPE response header replaces it. Only the value Banner, compared
	 * without case, makes the view sizes follow adWidth and adHeight; the prefetch thread resets
	 * it before fetching the next ad so a stale type does not carry over.
	 */
	private String adType = "billboard";
	/**
	 * Last ZONE-TYPE header; it is only compared with the bundle's cf value to log a mismatch and
	 * does not change the flow.
	 */
	private String zoneType = "Billboard";

	/**
	 * Screen size in pixels, taken from the display metrics or from VservAdManager's static size;
	 * invokeApplication sends the smaller one as sw and the larger as sh.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Creative size from the IMAGE-WIDTH and IMAGE-HEIGHT headers of a final 200 answer. Zero
	 * means unknown, and a banner then uses wrap_content on that axis; a value is kept until a
	 * later header replaces it.
	 */
	public int adWidth = 0;
	public int adHeight = 0;

	/**
	 * Script text passed to loadFile together with the shown ad. loadOrmmaJavaScriptFiles fills it
	 * on its own thread, so it stays empty until that thread has finished.
	 */
	private String ormmaReady_file_contents = "";
	/**
	 * Counterpart of the field above for the hidden cache view; filled by the same asynchronous
	 * loader from the cache script file.
	 */
	private String ormmaReady_Cache_file_contents = "";

	/**
	 * HTML file the current response was last written to by saveFileInCache; both page-4 branches
	 * load it into their view and fail the ad when it does not exist.
	 */
	private File file = null;

	/**
	 * Ad taken over from VservManager by the constructors. A WebView is reused as adComponentView,
	 * while a String is markup that getMetaData feeds to setAdvsFlow as bytes.
	 */
	private Object cachedObject;

	/**
	 * Monitor for the prefetch handshake: the cacheNextAd thread in getMetaData waits on it, and
	 * the page-4 display path notifies it once an ad is on screen, which releases the fetch of the
	 * next ad.
	 */
	private Object adShownLock = new Object();

	/**
	 * Hidden file in external storage holding the UNIVERSAL header value, AES-encrypted; it is
	 * read before every ad request and rewritten whenever the server sends that header.
	 */
	private File universalContextFile;

	/**
	 * WebView scale read in invokeApplication and sent as zf. Banner sizes are multiplied by it
	 * and truncated to int, so a 320x50 creative at scale 1.5 becomes 480x75 pixels.
	 */
	public float zoomFactor;

	public boolean adLoaded;
	public boolean startThread;
	public boolean isadClicked;
	/**
	 * Set in the page-4 display branch whenever adComponentView already exists there. It makes
	 * that branch ping the stored impressions, post page 5 and replay stored media, and the
	 * orientation then comes from VservManager instead of the response header.
	 */
	public boolean loadCachedAd = false;
	/**
	 * isShowAdRequest selects the display branch of page 4 for show and overlay requests, and
	 * isgetAdRequest the cache branch; each branch clears its own flag as its first step.
	 */
	public boolean isShowAdRequest;
	public boolean isgetAdRequest;
	/**
	 * True only after a normal display response in setAdvsFlow; a getAd response leaves it as it
	 * was and an empty response sets it false.
	 */
	public boolean adDeliverdSuccess = false;
	/**
	 * Set by the prefetch thread once a next-ad response arrived. Together with isCacheAdHit it
	 * routes page 4 to the cache view, and while it is set SaveUrlsOnce and the stored-markup path
	 * skip the load-success callback.
	 */
	public boolean isCacheHitInitiated = false;

	/*
	 * Message queue handler to refresh the appearance
	 */
	private Handler handler;

	private ImageView closeButtonImage;

	private RelativeLayout.LayoutParams mainlayoutParams,
			adComponentViewlayoutParams, adCacheViewlayoutParams;

	/**
	 * Seconds SimpleTask allows a request while the waiting screen is up before it posts the
	 * timeout page; the bundle key timeout overrides the default of 20.
	 */
	private int timeOutInSeconds = 20;
	/*
	 * Current active page
	 */
	private int page;
	/**
	 * Refresh interval in seconds from the AD-REFRESH-RATE header; -1 until a header value parses
	 * as an integer.
	 */
	private int serverRefreshRate = -1;
	/**
	 * Refresh interval in seconds used when the server sent none.
	 */
	private int default_refresh_rate = 60;

	/**
	 * Seconds after a timeout before SimpleTask gives up and calls loadMainApp with code 101; the
	 * default -1 turns that step off.
	 */
	private int proceedTimeInSeconds = -1;

	/**
	 * Interval used for the next refresh. -1 means not chosen yet; the first scheduling picks
	 * serverRefreshRate, or the default when that is still -1, and keeps it, so later header
	 * values do not change it. A chosen value of 0 means no refresh is posted.
	 */
	public int refreshRate = -1;

	/**
	 * Created lazily on the thread that first schedules a refresh, which is the UI thread in every
	 * shown caller, so the delayed invokeApplication runs on that looper.
	 */
	private Handler refreshHandler;

	private String gameIdUrl = "http://in.sb.vserv.mobi/getGameId.php?";
	/**
	 * Texts of the non-cancellable no-connection dialog shown on page 7;
	 * setAdConfigurationParameters replaces each from the bundle when present, but only in the
	 * activity flow.
	 */
	private String viewMandatoryMessage = "Data connection unavailable";
	private String viewMandatoryRetryLabel = "Retry";
	private String viewMandatoryExitLabel = "Exit";
	/**
	 * makeHttpConnection puts this after the path of the ad request URL in place of the original
	 * query string, whose parameters go into the gzip POST body instead.
	 */
	private String appId = "";
	/**
	 * Target of the download call found in a cached ad's markup while GP tracking is on and media
	 * caching is allowed; storeCacheDownloadNetworkUrl hands it to VservManager when non-null.
	 */
	private String downloadNetworkUrl = null;
	/*
	 * Add result data to the configUrl
	 */
	private String configUrl = "";
	/**
	 * Last INVENTORY-TYPE header; a value other than Application, ignoring case, is only logged as
	 * an error.
	 */
	private String inventoryType = "Application";
	/**
	 * ANDROID_ID from Settings.Secure, or, when that is null and the app may use the internet, the
	 * first line of the id service's answer.
	 */
	private String androidId;
	/**
	 * Set to yes when a GP-TRACKING header equals 1. While set, the URL inside the markup's
	 * download call is recorded; only the prefetch thread resets it to null.
	 */
	private String gpHit = null;
	/**
	 * Body of a redirect answer captured in makeHttpConnection; the next decode in setAdvsFlow or
	 * the prefetch thread appends it once to the ad markup and clears it.
	 */
	private String trailerPart = null;
	/**
	 * Orientation from the AD-ORIENTATION header, normalised to portrait, landscape or adaptive;
	 * the display branch of page 4 locks the activity to it and saves it.
	 */
	private String adOrientation = "adaptive";
	/**
	 * Name under which the bridge object is registered with both WebViews; built once by two
	 * setinterface calls, which append VservAd and ControllerInterface into a single name.
	 */
	private String jsinterfaceobj = "";
	/**
	 * Last DIRECT-VIDEO header value, or null when the latest answer lacked it.
	 */
	private String directVideo = null;
	private String snsWidgetUrl = "http://sns.vserv.mobi/sns/getWidget.php?";
	/**
	 * Decoded text of the current ad response; setAdvsFlow sets it, and both page-4 branches write
	 * it to the cache HTML file before loading.
	 */
	private String responseString = "";
	private String userAgent;

	public String impressionHeader = null;
	public String isMediaCacheDisabled = null;

	private ProgressBar progressBar;

	private boolean loadAdResources = false;
	/**
	 * Set when the timeout page runs with a callback present. If the bundle also has the
	 * considerTimeout key, the next non-empty response is dropped instead of shown and the flag is
	 * cleared.
	 */
	private boolean considerTimeout = false;
	/**
	 * Lets the bridge's showSkipPage post page 5 only on its first call for this controller.
	 */
	private boolean isShowSkipButton = true;
	/**
	 * One-shot flag set when a final 200 ad answer carries gzip Content-Encoding. The next decode
	 * clears it and gunzips; decodes after that read the bytes as plain text.
	 */
	private boolean decodeResponse = false;
	private boolean isDisplayAdHit = false;
	/**
	 * Copied from the bundle key frameAd in invokeApplication; frame ads reuse a cached ad when
	 * one exists and may set isCacheAdHit after being shown.
	 */
	private boolean isDisplayFrameAd = false;
	private boolean isRenderAd = false;
	/**
	 * Set after a shown ad when cacheNextAd is on. With isCacheHitInitiated it sends the next
	 * page-4 post to the cache view; setAdvertisementPage also uses it to fill a missing
	 * impression header.
	 */
	private boolean isCacheAdHit = false;
	/**
	 * Makes the present-screen broadcast go out only once per controller, from whichever of
	 * notifyOnce or notifyOnceCache runs first.
	 */
	private boolean sendPresentScreenBroadcast = true;
	/**
	 * Read and cleared by page 0; when set, that run starts getMetaData on a worker thread.
	 * Callers post page 0 first and set this right after, which works when both happen on the
	 * handler's thread, since the post runs only after the current code returns.
	 */
	private boolean makeAdRequest = false;
	/**
	 * Set by setAdvertisementPage; the display branch of page 4 applies the ad orientation only
	 * while it is set and clears it for a fresh ad.
	 */
	private boolean applyOrientation = false;
	/**
	 * Result of the connectivity checks or of getAdResponse in getMetaData; true leads to the
	 * success routing, false to the dialog, failure callback or loadMainApp.
	 */
	private boolean adStatus;

	public boolean enableWaitingScreen = false;
	public boolean isCachingEnabled = false;
	public boolean connectionTimedOut = false;
	/**
	 * Set for show and overlay requests in getMetaData; it makes the success path show the cached
	 * markup or view directly.
	 */
	public boolean isDisplayGetAdEnabled = false;

	/**
	 * Start of the running request in milliseconds, 0 when none runs. makeHttpConnection sets it
	 * for requests other than pings, resets it after each answer or failure, and SimpleTask
	 * compares it with timeOutInSeconds.
	 */
	public long connectionStartTime = 0;

	/**
	 * Time the timeout page was posted; SimpleTask measures proceedTimeInSeconds from it.
	 */
	private long proceedStartTime = 0;

	public Bundle vservConfigBundle;

	private Runnable refreshRunnable;

	/**
	 * Set by requestAddView and resumeRefresh, cleared by stopRefresh; a delayed refresh is posted
	 * only while it is true.
	 */
	public boolean shouldRefresh = false;

	private VservAdControllerInterface vservAdControllerInterface;

	public static boolean closeVservActivity, vservAdManagerActivityForced = false;

	/**
	 * Where the ad is shown: "start", "mid", "end" or "inapp". It selects the file the ad response is cached in.
	 * Shared by all instances and starts as "start" until reassigned.
	 */
	public static String showAt = "start";

	/**
	 * Raw response bytes per zone id, static so every controller shares them. getAdResponse
	 * overwrites the zone's entry, and loadMainApp, the dialog's Exit button and the prefetch
	 * thread remove it.
	 */
	private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

	/**
	 * Both are final and set once, here; domain is not final and
	 * may change later.
	 */
	private final String pre_domain = "a.";
	private final String post_domain = "vserv.mobi";
	/**
	 * Ad server host. Each constructor appends pre_domain and then post_domain while it is still
	 * empty, configUrl starts with it and isInternetReachable looks it up before every request.
	 */
	private String domain = "";
	/**
	 * Impression URLs reported by the shown ad page, each mapped to false until notifyOnce pings
	 * it and marks it true; a refresh clears the map so the next ad's URLs are collected afresh.
	 */
	private Hashtable<String, String> notifyUrls = new Hashtable<String, String>();
	/**
	 * URLs reported by the page in the hidden cache view; SaveUrlsOnce copies them to VservManager
	 * and notifyOnceCache clears the map.
	 */
	private Hashtable<String, String> notifyCacheUrls = new Hashtable<String, String>();
	/**
	 * View ids for the top bar and the ad view inside the RelativeLayouts.
	 */
	private static final int topLayoutId = 123, adcomponentLayoutId = 456,
			bottomLabelId = 567;

	private IAddCallback iAddCallback;

	public static boolean snsPageLoaded = false;
	public static boolean sns = false;
	public static String snsPosition = "1";
	/**
	 * Advertising id fetched by invokeApplication's reflection thread and kept for every
	 * controller; while it is null, each invokeApplication tries again.
	 */
	private static String advertiserId = null;

    /**
     * Sets only the domain and context; unlike the other two constructors it reads no bundle and
     * assigns no handler, callback, bridge or activity.
     */
    @SuppressLint("InlinedApi")
    public VservAdController(Context context)
    {
        // domain starts empty for each instance, so the two setDomain calls join pre_domain and
        // post_domain into the host name exactly once.
        if (domain != null && domain.equals(""))
        {
            this.setDomain(pre_domain);
            this.setDomain(post_domain);
        }
        // Runs on the handler's thread after each post. page selects the screen change, and an
        // exception in any branch is reported and ends the ad through loadMainApp with code 200.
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
                        // Page 0, the waiting screen: a layout that fills the activity, or only
                        // its width when there is no activity, holding a hidden close button and a
                        // centred spinner.
                        RelativeLayout splashLayout = new RelativeLayout(VservAdController.this.context);
                        splashLayout.setId(topLayoutId);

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
                            // The close image is looked up by name in the host app's drawables, so
                            // the app must ship a drawable called vserv_close_advertisement for
                            // the button to show an image.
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

                        // Refreshing hosts without the activity show their own progress indicator
                        // through the callback.
                        if (vservConfigBundle.containsKey("refreshInterval") && iAddCallback != null)
                        {
                            iAddCallback.showProgressBar();

                        }

                        // Starts the request off the UI thread because getMetaData makes blocking
                        // network calls; the flag is cleared first so a second page-0 post does
                        // not start a second request.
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
                        // Page 1 only hides the spinner; setAdvsFlow posts it when an empty
                        // response ends a full-screen ad.
                        progressBar.setVisibility(View.INVISIBLE);

                    }
                    else if (page == 6)
                    {
                        // Page 6 is the teardown posted by loadMainApp: hide the close button and
                        // spinner, blank the ad view and empty the main layout.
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
                        // Cache branch of page 4: the response is written to disk and loaded into
                        // the hidden cache view so it is ready before it is shown. Both flags are
                        // cleared first so a repeated post does not load it twice.
                        isgetAdRequest = false;
                        isCacheAdHit = false;

                        if (Defines.ENABLE_lOGGING)
                        {
                            Log.i("vserv", "&&&&&&&&SHOW_AD Called true:: " + isCacheAdHit);

                        }
                        // The file name follows showAt, so start, mid, end and in-app ads cached
                        // at the same time do not overwrite each other; loadMainApp later deletes
                        // only the start and end files.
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
                                // Mode 1 marks the cache view and mode 0 the display view; the
                                // activity form also hands the activity to the view.
                                adCacheView = new OrmmaView(vservAdManageractivity,
                                        VservAdController.this, vservAdManageractivity,
                                        1);
                            }
                            else
                            {
                                adCacheView = new OrmmaView(VservAdController.this.context, VservAdController.this,
                                        1);

                            }
                            // Only a Banner takes the creative size: both sides, one side with
                            // wrap_content on the other, or wrap_content when neither header
                            // arrived. Every other type wraps its content and is centred in the
                            // parent below.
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

                            // The name is built once and reused, so both views expose the same
                            // bridge object under the same name.
                            if (jsinterfaceobj == null || jsinterfaceobj.equals(""))
                            {
                                setinterface("VservAd");
                                setinterface("ControllerInterface");
                            }
                            adCacheView.addJavascriptInterface(vservAdControllerInterface,
                                    jsinterfaceobj);
                        }
                        // A missing file means the write did not happen; the view is hidden and
                        // the ad fails through loadMainApp with code 404 or through onLoadFailure.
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
                        // A real impression header marks the cached page with a global caching
                        // flag in JavaScript; the placeholder null-impression, set by
                        // setAdvertisementPage, means there is none.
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
                        // Display branch of page 4: reuse a view handed over by VservManager or
                        // left from an earlier run, otherwise build one and load the saved file.
                        isShowAdRequest = false;
                        isDisplayAdHit = false;

                        // Only a WebView counts as a reusable view; a String cachedObject has
                        // already become responseString in setAdvsFlow.
                        if (cachedObject instanceof WebView)
                        {
                            adComponentView = (OrmmaView) cachedObject;
                        }

                        // A view that already exists here came from the cache or from an earlier
                        // page 4, so it is treated as a cached ad from now on.
                        if (adComponentView != null)
                        {
                            loadCachedAd = true;
                        }

                        // The layout gets the same size rule as the ad view: the scaled creative
                        // size for a banner, wrap_content otherwise.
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

                        // No view to reuse: create the display view, register the bridge, write
                        // responseString to the file for showAt and load it together with the
                        // ormmaReady script.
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
                            // The id lets the RelativeLayout rules and later lookups find the ad
                            // view.
                            adComponentView.setId(adcomponentLayoutId);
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
                                    return;
                                }
                            }

                            // The centring rule is added after the params were set on the view; it
                            // takes effect when the view is next laid out.
                            if (adType != null && !adType.equalsIgnoreCase("Banner"))
                            {
                                adComponentViewlayoutParams
                                        .addRule(RelativeLayout.CENTER_IN_PARENT);
                            }

                        }
                        else
                        {
                            // Reused view: point it at this controller and activity so its
                            // callbacks reach the new owner rather than the one that cached it.
                            if (vservAdManageractivity != null)
                            {
                                adComponentView.setCacheViewActivity(vservAdManageractivity,
                                        VservAdController.this, vservAdManageractivity);

                            }
                            else
                            {
                                adComponentView.setCacheView(VservAdController.this.context, VservAdController.this);

                            }

                            // The impression header stored with the cached view is injected once
                            // into its page and then removed from VservManager; the
                            // null-impression placeholder is only removed.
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
                            adComponentView.setId(adcomponentLayoutId);
                        }

                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                        {
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        // Activity flow: build the full-screen page with the ad and a top bar
                        // holding a hidden close button, then lock the orientation and replace the
                        // waiting screen.
                        if (vservAdManageractivity != null)
                        {
                            if (Defines.ENABLE_lOGGING)
                            {
                                Log.i("VservAdController", "Setting Content View ");

                            }
                            mainLayout.addView(adComponentView);
                            RelativeLayout closeButtonLayout = new RelativeLayout(
                                    vservAdManageractivity);

                            closeButtonLayout.setId(topLayoutId);
                            LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            closeButtonLayout.setLayoutParams(topLayoutParams);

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
                            // For a cached ad the orientation comes from VservManager and is
                            // removed there after use; for a fresh ad it comes from the response
                            // header and is saved to the orientation preferences.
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
                                    // Fresh ad: clear the saved orientation, lock the activity to
                                    // the header's orientation and save it; adaptive, the default,
                                    // leaves the activity free and saves nothing.
                                    SharedPreferences.Editor _sPrefEditor = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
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

                            // Permits every kind of work on this thread from now on, so later disk
                            // or network calls made on the UI thread pass StrictMode's checks.
                            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
                            {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                        .permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                            }

                            // Cached ad: ping its stored impressions, post page 5 for the close
                            // button and restart any stored media by its saved type.
                            if (loadCachedAd)
                            {
                                notifyOnceCache();
                                showSkipPageCache();

                                // The stored media type decides: the strings video or audio resume
                                // inline playback, any other string is discarded, and a Bundle
                                // whose action is PLAY_VIDEO or PLAY_AUDIO restarts full-screen
                                // playback with that Bundle.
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

                            // With cacheNextAd on, the next cache-branch post of page 4 is let
                            // through.
                            if (vservConfigBundle.containsKey("cacheNextAd")
                                    && vservConfigBundle.getBoolean("cacheNextAd"))
                            {
                                isCacheAdHit = true;
                            }

                            // Wakes the prefetch thread in getMetaData that waits until an ad is
                            // shown.
                            synchronized (adShownLock)
                            {
                                adShownLock.notify();
                            }
                        }
                        else
                        {
                            // Callback flow: the host receives the view and places it itself; a
                            // cached ad's media and the refresh follow.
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

                            synchronized (adShownLock)
                            {
                                adShownLock.notify();
                            }

                            // Refresh is scheduled only when refreshInterval is yes. The first
                            // time refreshRate is -1 it becomes the server rate or 60; pending
                            // runs are removed before posting, so at most one refresh is queued.
                            // Example: a header rate of 30 posts the run after 30000 ms.
                            if (vservConfigBundle.containsKey("refreshInterval"))
                            {
                                if (vservConfigBundle.getString("refreshInterval").equals("yes"))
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
                                                    // Clearing notifyUrls lets the next ad's impressions
                                                    // be collected afresh; invokeApplication then
                                                    // rebuilds configUrl and starts a new request.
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
                        // Page 5: the close button appears one second later, and a click ends the
                        // ad after reporting how far any video played.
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

                            // A click records the current video position when it is not 0, sends
                            // the play information, frees the player and ends the ad with code 103
                            // for end ads and 102 otherwise.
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
                        // Page 2, the timeout posted by SimpleTask: the host is told, so a late
                        // response is dropped, and in the activity the close button appears so the
                        // user can leave with code 101.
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
                        // Page 3, posted by getMetaData once the request is over, hides a close
                        // button that a timeout may have shown.
                        if (vservAdManageractivity != null && closeButtonImage != null)
                        {
                            closeButtonImage.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (page == 7)
                    {
                        // Page 7: a dialog that cannot be cancelled; Retry posts page 0 and sets
                        // makeAdRequest so that run starts a new request, while Exit drops the
                        // zone's cached bytes and finishes the activity.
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
                            // Resetting page keeps a repeated post from opening a second dialog.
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

        // context is stored after the runnable is built; the runnable only reads it later, when it
        // runs.
        this.context = context;
    }

	/**
	 * Constructor for hosts without VservAdManager: results go to iAddCallback. context must be an
	 * Activity, since its display metrics are read, and the bundle must hold zoneId.
	 */
	@SuppressLint("InlinedApi")
	public VservAdController(Context context,Bundle vservConfigBundle,IAddCallback iAddCallback )
	{	
		// Same page states as in the first constructor, with the cached-media replay and the
		// delayed close button moved into helper methods of this runnable.
		updateResults = new Runnable() 
		{
			@Override
			@SuppressLint("NewApi")
			public void run() 
			{
				try
				{	
					 if(page == 0){
					 
						 // context here is the constructor parameter captured by the runnable; it
						 // is the same object that is stored in the field below.
						 RelativeLayout parentLayout = new RelativeLayout(context);
						 parentLayout.setId(topLayoutId);
						 RelativeLayout.LayoutParams parentLayoutParams;		
						 // FILL_PARENT is the older name of MATCH_PARENT, so the layout fills the
						 // activity, or only its width without one.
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
					 
						 if(vservConfigBundle.containsKey("refreshInterval") && iAddCallback != null){
							    iAddCallback.showProgressBar();
						 }
					 
						 // The request runs on a worker thread because getMetaData blocks on the
						 // network; clearing the flag first prevents a second start.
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
							 // Teardown requested by loadMainApp before the activity finishes.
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
							 // The flags are cleared before loading so a repeated page-4 post does
							 // not reload the cache view.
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

			   				 // A null adCacheView fails instanceof, so a cache view is created
			   				 // only when none exists yet.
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
			   				// loadFile gets the cache variant of the ormmaReady script, read
			   				// earlier by loadOrmmaJavaScriptFiles.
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
				    					 // With a callback the failure is reported and the code
				    					 // goes on to the impression check; without one the
				    					 // runnable returns.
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
		   				
		   				 
			   				 // A cached WebView from VservManager takes the place of a new view.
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
					    	// As in the cache branch, instanceof doubles as the null check.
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
		                	
			                	// The file is written after the bridge is registered and just
			                	// before loading, so loadFile reads this response.
			                	if(showAt.equals("start"))
			    					 file = saveFileInCache(VservAdController.this.responseString,"startAd.html");
			    				 else if(showAt.equals("mid"))
			    					 file = saveFileInCache(VservAdController.this.responseString,"midAd.html");
			    				 else if(showAt.equals("end"))
			    					 file = saveFileInCache(VservAdController.this.responseString,"endAd.html");
			    				 else if(showAt.equals("inapp"))
			    					 file = saveFileInCache(VservAdController.this.responseString,"inAppAd.html");

							    adComponentView.setId(adcomponentLayoutId);	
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
				    					 // Here the runnable returns whether or not a callback
				    					 // exists, so nothing below runs for a failed load.
				    					 if(iAddCallback != null){
					    					 iAddCallback.onLoadFailure();
				    					 }
				    					 return;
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
				    		
					    		// The cached ad's impression header is injected once and then
					    		// removed from VservManager.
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
					    		 adComponentView.setId(adcomponentLayoutId);	
					    	}

					    	if(progressBar != null && progressBar.getVisibility()==View.VISIBLE)
		   					{
					    		progressBar.setVisibility(View.INVISIBLE);	   						
		   					}
				    	
					    	// Activity flow: page with ad and top bar, orientation, content view,
					    	// then impressions and media for a cached ad.
					    	if(vservAdManageractivity != null){
					    		if(Defines.ENABLE_lOGGING) Log.i("VservAdController", "Setting Content View ");
				   		 
					   		 mainLayout.addView(adComponentView);
				   		 
					   		 RelativeLayout topLayout = new RelativeLayout(vservAdManageractivity);
							 topLayout.setId(topLayoutId);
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
						 
							 // applyOrientation is set by setAdvertisementPage; a cached ad reads
							 // the orientation saved with it, a fresh ad uses the header value and
							 // saves it.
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
											if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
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

					   		 if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					   		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					   		 StrictMode.setThreadPolicy(policy);
					   		 }

					   		 // playCachedMedia replays the stored type after the impressions are
					   		 // sent and page 5 is posted.
					   		 if(loadCachedAd){
					   			 notifyOnceCache();
					   			 showSkipPageCache();
					   			 playCachedMedia();
					   		 }

					   		 // Lets the next cache-branch post load the prefetched ad.
					   		 if(vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd")){
					   			 isCacheAdHit = true;
					   		 }

					   		 synchronized (adShownLock) {
					   			 adShownLock.notify();
					   		 }
					    	}
					    	else{
					    		// The host gets the loaded view; frame ads may then allow the
					    		// prefetched ad to load.
					    		iAddCallback.onLoadSuccess(adComponentView);
					    		if(isDisplayFrameAd && vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd")){
					    			isCacheAdHit = true;
					    		}

					    		if(loadCachedAd){
					    			notifyOnceCache();
					    			showSkipPageCache();
					    			playCachedMedia();
					    		}

					    		synchronized (adShownLock) {
					    			adShownLock.notify();
					    		}

					    		// Same refresh rule as in the first constructor, written as one
					    		// condition: only the value yes schedules a refresh.
					    		if(vservConfigBundle.containsKey("refreshInterval") && vservConfigBundle.getString("refreshInterval").equals("yes")){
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
					 		// Page 5: reveal the close button after a second; its click reports
					 		// video progress and ends with 103 for end ads, 102 otherwise.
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
					 		// The host learns of the timeout and considerTimeout makes setAdvsFlow
					 		// drop a late response.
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
					 		// Hides a close button shown by an earlier timeout once the request is
					 		// over.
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
					 		// Resetting page keeps a repeated post from opening a second dialog.
					 		page = -1;
					 	}
				}
				catch(Exception e)
				{
					// Any failure while changing screens is reported and ends the ad with code
					// 200.
					VservManager.getInstance(context).trackExceptions(e, "updateResultsRun");
					loadMainApp(200, false);
					e.printStackTrace();
				}
			}

			// Resumes video or audio playback stored with a cached ad.
			private void playCachedMedia()
			{
				// Reads the media type VservManager stored for the cached ad; a Bundle without an
				// action gives null here and nothing plays.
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
				// Sleeps one second on a new thread, then sets the visibility on the UI thread,
				// since views may only be changed there.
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

		// domain starts empty for each instance, so it receives both parts once.
		if(domain!=null && domain.equals(""))
		{	setDomain(pre_domain);
			setDomain(post_domain);
		}
		this.context = context;
		this.vservConfigBundle = vservConfigBundle;
		// trim drops spaces around the id; a bundle without zoneId throws here.
		this.zoneId = vservConfigBundle.getString("zoneId").trim();
		this.iAddCallback = iAddCallback;
		// The handler binds to this thread's looper, so the constructor must run on the UI thread
		// for posted page changes to touch views.
		this.handler = new Handler();
		// One bridge object per controller, later registered with both WebViews.
		vservAdControllerInterface = new VservAdControllerInterface();
		// The cast requires context to be an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; height = dm.heightPixels;
		// A default skip label is written into the caller's bundle when it has none.
		if(!vservConfigBundle.containsKey("skipLabel")){ vservConfigBundle.putString("skipLabel", "Skip Ad"); } 
		// From Honeycomb on, MODE_MULTI_PROCESS makes the preferences reread values written by
		// other processes of the app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session",  Context.MODE_MULTI_PROCESS);
		}else{
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session",  Context.MODE_PRIVATE);
		}

		// && binds tighter than ||, so this reads: adType is show or overlay, or frameAd is true;
		// only then is a cached ad taken over.
		if(vservConfigBundle.containsKey("adType")  && (vservConfigBundle.getString("adType").equalsIgnoreCase("show") || vservConfigBundle.getString("adType").equalsIgnoreCase("overlay")) || vservConfigBundle.containsKey("frameAd") && vservConfigBundle.getBoolean("frameAd"))
		{	
			// Removing it from VservManager after taking it hands one cached ad to one controller.
			this.cachedObject = VservManager.getInstance(context).getAdview();
			if(this.cachedObject != null ){	
				VservManager.getInstance(context).removeAdview();
			}
		}
	}

	/**
	 * Constructor for the full-screen VservAdManager activity: the activity's bundle and the
	 * static screen size are used, and any cached ad in VservManager is taken over.
	 */
	@SuppressLint("InlinedApi")
	public VservAdController(Context context,
			VservAdManager vservAdManagerActivity)
	{
		// Updates the UI according to the current value of page
		updateResults = new Runnable()
		{
			@SuppressLint({ "NewApi" })
			@Override
			public void run()
			{
				try
				{
					// Waiting screen with progress bar
					if (page == 0)
					{
						RelativeLayout adPanel = new RelativeLayout(context);
						adPanel.setId(topLayoutId);
						RelativeLayout.LayoutParams adPanellayoutParams;
						// With the activity the waiting screen fills it; the activity is always
						// set by this constructor, so that is the case here.
						if (vservAdManageractivity!=null)
						{
							adPanellayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						}else
						{
							adPanellayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						}
						adPanel.setLayoutParams(adPanellayoutParams);

						if (vservAdManageractivity!=null)
						{
							closeButtonImage = new ImageView(vservAdManageractivity);
							closeButtonImage.setVisibility(View.INVISIBLE);
							closeButtonImage.setImageResource(vservAdManageractivity.getResources().getIdentifier("vserv_close_advertisement", "drawable", vservAdManageractivity.getPackageName()));
							RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							closeButtonImage.setLayoutParams(closeButtonLayoutParams);
							adPanel.addView(closeButtonImage);
						}

						progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
						progressBar.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						progressBar.setLayoutParams(progressLayoutParams);

						adPanel.addView(progressBar);
						if (vservAdManageractivity!=null)
						{
							vservAdManageractivity.setContentView(adPanel);
						}

						// Hosts that refresh can show their own progress indicator.
						if (vservConfigBundle.containsKey("refreshInterval") && iAddCallback != null)
						{
							iAddCallback.showProgressBar();
						}

						// Starts the request off the UI thread; the flag is cleared first.
						if (makeAdRequest)
						{
							makeAdRequest = false;
							new Thread()
							{
								public void run()
								{
									if (Defines.ENABLE_lOGGING)
									{
										Log.i("ad", "Calling getMetaData() outside function");
									}
									getMetaData();
								}
							}.start();
						}

					}
					else if (page == 1)
					{
						// Page 1 only hides the spinner after an empty response.
						progressBar.setVisibility(View.INVISIBLE);
					}
					else if (page == 6)
					{
						// Page 6: teardown posted by loadMainApp before the activity finishes.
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
					else
					if ((page == 4 && isCacheAdHit&&isCacheHitInitiated) || (page == 4 && isgetAdRequest))
					{
						// Load the ad response into the cache view
						isgetAdRequest = false;
						// Both flags are cleared first so a repeated post does not load the same
						// response twice.
						isCacheAdHit = false;
						if (Defines.ENABLE_lOGGING)
						{
							Log.i("vserv", "&&&&&&&&SHOW_AD Called true:: " + isCacheAdHit);
						}
						// Each position has its own file, so ads cached for different positions do
						// not overwrite each other.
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
						// The cache view is built only once; clearAdCachePanel drops it so the
						// next load builds a new one.
						if (adCacheView == null)
						{
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("VservAdController", "Creating adCacheView");
							}
							if (vservAdManageractivity!=null)
							{
								adCacheView= new OrmmaView(vservAdManageractivity, VservAdController.this, vservAdManageractivity, 1);
							}else
							{
								adCacheView= new OrmmaView(context, VservAdController.this, 1);
							}

							// Banners use the scaled creative size; other types wrap content and
							// are centred.
							if (adType != null && adType.equalsIgnoreCase("Banner"))
							{
								if (adWidth > 0 && adHeight > 0)
								{
									adCacheViewlayoutParams = new RelativeLayout.LayoutParams((int) (adWidth
											* zoomFactor), (int) (adHeight
											* zoomFactor));
									if (adType.equalsIgnoreCase("Billboard"))
									{
										adCacheViewlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
									}
								} else
								if (adWidth > 0)
								{
									adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
											(int) (adWidth * zoomFactor),
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								} else
								if (adHeight > 0)
								{
									adCacheViewlayoutParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											(int) (adHeight * zoomFactor));
								} else
								{
									adCacheViewlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								}
							}
							else
							{
								adCacheViewlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
							}
							if (adType != null
									&& !adType.equalsIgnoreCase("Banner"))
							{
								adCacheViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							}
							adCacheView.setLayoutParams(adCacheViewlayoutParams);
							adCacheView.getSettings().setJavaScriptEnabled(true);

							// The bridge name is built on first use and reused by both views.
							if (jsinterfaceobj == null || jsinterfaceobj.equals(""))
							{
								setinterface("VservAd");
								setinterface("ControllerInterface");
							}
							adCacheView.addJavascriptInterface(vservAdControllerInterface,
									jsinterfaceobj);
						}

						// A missing file fails the ad: code 404 for the activity, onLoadFailure
						// for callback hosts.
						if (file.exists())
						{
							adCacheView.loadFile(file,ormmaReady_Cache_file_contents);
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
							if (vservAdManageractivity!=null)
							{
								loadMainApp(404,false);
							}else
							{
								if (iAddCallback == null)
								{
									return;
								}
								iAddCallback.onLoadFailure();
							}

						}
						// A real impression header sets the caching flag in the cached page;
						// null-impression means none.
						if (impressionHeader != null&&!impressionHeader.equals("null-impression"))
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
					else if ((page == 4&&isDisplayAdHit)||(page == 4 && isShowAdRequest))
					{
						// Show the ad, reusing a cached view when there is one
						isShowAdRequest = false;
						isDisplayAdHit = false;

						// A cached WebView taken over in the constructor becomes the display view.
						if (cachedObject  instanceof WebView)
						{
							adComponentView = (OrmmaView) cachedObject;
						}

						// An existing view marks the ad as cached, which later triggers stored
						// impressions, page 5 and media replay.
						if (adComponentView!=null)
						{
							loadCachedAd = true;
						}

						// The main layout is sized once, on the first display.
						if ( mainLayout == null) {
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("VservAdController", "Newly creating mainLayout");
							}
							mainLayout = new RelativeLayout(context);
							if (adType != null
									&& adType.equalsIgnoreCase("Banner"))
							{
								if (adWidth > 0 && adHeight > 0)
								{
									mainlayoutParams = new RelativeLayout.LayoutParams(
											(int) (adWidth * zoomFactor), (int) (adHeight * zoomFactor));
								} else
								if (adWidth > 0)
								{
									mainlayoutParams = new RelativeLayout.LayoutParams(
											(int) (adWidth * zoomFactor),
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								} else
								if (adHeight > 0)
								{
									mainlayoutParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (adHeight * zoomFactor));
								} else
								{
									mainlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								}
							}
							else
							{
								mainlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
							}
							mainLayout.setLayoutParams(mainlayoutParams);
						}

						// No view yet: build it, register the bridge, save responseString for
						// showAt and load it with the ormmaReady script.
						if (adComponentView == null) {

							if (Defines.ENABLE_lOGGING)
							{
								Log.i("VservAdController", "Creating adComponentView");
							}
							if (vservAdManageractivity!=null)
							{
								adComponentView= new OrmmaView(vservAdManageractivity, VservAdController.this, vservAdManageractivity, 0);
							}else
							{
								adComponentView= new OrmmaView(context, VservAdController.this, 0);
							}
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("Vserv", "@@@adType::: " + adType);
							}
							if (adType != null
									&& adType.equalsIgnoreCase("Banner"))
							{

								if (adWidth > 0 && adHeight > 0)
								{
									adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
											(int) (adWidth * zoomFactor), (int) (adHeight * zoomFactor));
								} else
								if (adWidth > 0)
								{
									adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
											(int) (adWidth * zoomFactor),
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								} else
								if (adHeight > 0)
								{
									adComponentViewlayoutParams = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT,
											(int) (adHeight * zoomFactor));
								} else
								{
									adComponentViewlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
								}
							}
							else
							{
								adComponentViewlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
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
							adComponentView.setId(adcomponentLayoutId);
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("network", "loading file " + ormmaReady_file_contents);
							}

							// A missing file hides the view and fails the ad.
							if (file.exists())
							{
								adComponentView.loadFile(file, ormmaReady_file_contents);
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
								if (vservAdManageractivity!=null)
								{
									loadMainApp(404,false);
								}else
								{
									if (iAddCallback == null)
									{
										return;
									}
									iAddCallback.onLoadFailure();
								}

							}
							if (adType != null
									&& !adType.equalsIgnoreCase("Banner"))
							{
								adComponentViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							}
						}else
						{
							// Reused view: rebind it to this controller and activity and replay
							// its stored impression header once.
							if (vservAdManageractivity!=null)
							{
								adComponentView.setCacheViewActivity(vservAdManageractivity, VservAdController.this, vservAdManageractivity);
							}else
							{
								adComponentView.setCacheView(context, VservAdController.this);
							}

							String t_impheader = VservManager.getInstance(context).getCacheImpression();
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("VservAdController", "Already Creating adComponentView:: " + t_impheader);
							}
							if (t_impheader != null&&!t_impheader.equals("null-impression"))
							{
								adComponentView.injectJavaScript(t_impheader);
								VservManager.getInstance(context).removeCacheImpressionHeader();
							}
							else
							if (t_impheader != null&&t_impheader.equals("null-impression"))
							{
								VservManager.getInstance(context).removeCacheImpressionHeader();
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
							adComponentView.setId(adcomponentLayoutId);
						}
						// The ad is ready, so the spinner from page 0 is hidden.
						if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
						{
							progressBar.setVisibility(View.INVISIBLE);
						}

						if (vservAdManageractivity!=null)
						{
							if (Defines.ENABLE_lOGGING)
							{
								Log.i("VservAdController", "Setting Content View ");
							}

							// The ad view goes into the main layout first and the top bar with the
							// close button after it, so the bar is drawn on top.
							mainLayout.addView(adComponentView);
							RelativeLayout adPanel = new RelativeLayout(vservAdManageractivity);
							adPanel.setId(topLayoutId);
							RelativeLayout.LayoutParams adPanellayoutParams;
							adPanellayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							adPanel.setLayoutParams(adPanellayoutParams);

							closeButtonImage = new ImageView(vservAdManageractivity);
							closeButtonImage.setVisibility(View.INVISIBLE);
							closeButtonImage.setImageResource(vservAdManageractivity.getResources().getIdentifier("vserv_close_advertisement", "drawable", vservAdManageractivity.getPackageName()));
							RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							closeButtonImage.setLayoutParams(closeButtonLayoutParams);
							adPanel.addView(closeButtonImage);

							mainLayout.addView(adPanel);

							// The orientation is applied once per ad; setAdvertisementPage sets
							// the flag again for the next one.
							if (applyOrientation)
							{
								if (loadCachedAd)
								{
									adOrientation = getCacheADOrientation();
									removeCacheADOrientation();
									VservManager.getInstance(context).adOrientation = adOrientation;
									if (adOrientation != null &&
											adOrientation.trim().equalsIgnoreCase("landscape"))
									{
										vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										if (Defines.ENABLE_lOGGING)
										{
											Log.i("orientation", "saving appOrientation landscape");
										}
									}
									else if (adOrientation != null &&
											adOrientation.trim().equalsIgnoreCase("portrait"))
									{
										vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										if (Defines.ENABLE_lOGGING)
										{
											Log.i("orientation", "saving appOrientation portrait");
										}
									}
								}
								else
								{
									// Fresh ad: clear the saved orientation, then save the
									// header's value when it is portrait or landscape.
									SharedPreferences.Editor orientationEditor;
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
									{
										orientationEditor =
												context.getSharedPreferences("vserv_orientation", Context.MODE_MULTI_PROCESS).edit();
									}
									else
									{
										orientationEditor =
												context.getSharedPreferences("vserv_orientation", Context.MODE_PRIVATE).edit();
									}
									orientationEditor.clear().commit();

									applyOrientation = false;
									if (adOrientation != null &&
											adOrientation.trim().equalsIgnoreCase("landscape"))
									{
										vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
										if (Defines.ENABLE_lOGGING)
										{
											Log.i("orientation", "saving appOrientation landscape");
										}
										orientationEditor.putString("orientation", "landscape").commit();
									}
									else if (adOrientation != null &&
											adOrientation.trim().equalsIgnoreCase("portrait"))
									{
										vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										if (Defines.ENABLE_lOGGING)
										{
											Log.i("orientation", "saving appOrientation portrait");
										}
										orientationEditor.putString("orientation", "portrait").commit();
									}
								}
							}
							// Replaces the waiting screen with the ad page.
							vservAdManageractivity.setContentView(mainLayout);
							// Permits every kind of work on the UI thread from now on under
							// StrictMode.
							if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
							{
								StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
								.permitAll().build();
								StrictMode.setThreadPolicy(policy);

							}
							// Cached ad: ping its stored impressions, schedule the close button
							// and replay stored media.
							if (loadCachedAd)
							{
								notifyOnceCache();
								showSkipPageCache();
								Object t_type = VservManager.getInstance(context).getAdType();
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
										// A Bundle's action selects full-screen video or audio
										// playback with that Bundle.
										Bundle temp_bundle = (Bundle)t_type;
										String t_data = temp_bundle.get("action").toString();
										if (t_data != null)
										{
											String t_vid = "PLAY";
											t_vid+="_VIDEO";
											String t_aud = "PLAY";
											t_aud+="_AUDIO";
											if (t_data.equals(t_vid))
											{
												adComponentView.playVideoFullScreen((Bundle)t_type);
											}
											else if (t_data.equals(t_aud))
											{
												adComponentView.playAudioFullScreenImpl((Bundle)t_type);
											}
										}
									}
								}
							}
							// With cacheNextAd on, the next cache-branch post is let through.
							if (vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd"))
							{
								isCacheAdHit = true;
							}
							// Wakes the prefetch thread waiting in getMetaData.
							synchronized (adShownLock) {
								adShownLock.notify();
							}
						}
						else
						{
							// Callback host: the loaded view is handed over to be placed by the
							// host.
							iAddCallback.onLoadSuccess(adComponentView);
							if (isDisplayFrameAd)
							{
								if (vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd"))
								{
									isCacheAdHit = true;
								}
							}
							if (loadCachedAd)
							{
								notifyOnceCache();
								showSkipPageCache();
								Object t_type = VservManager.getInstance(context).getAdType();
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
										Bundle temp_bundle = (Bundle)t_type;
										String t_data = temp_bundle.get("action").toString();
										if (t_data != null)
										{
											String t_vid = "PLAY";
											t_vid+="_VIDEO";
											String t_aud = "PLAY";
											t_aud+="_AUDIO";
											if (t_data.equals(t_vid))
											{
												adComponentView.playVideoFullScreen((Bundle)t_type);
											}
											else if (t_data.equals(t_aud))
											{
												adComponentView.playAudioFullScreenImpl((Bundle)t_type);
											}
										}
									}
								}
							}
							synchronized (adShownLock) {
								adShownLock.notify();
							}
							// Refresh only for refreshInterval yes; at most one run is queued at a
							// time.
							if (vservConfigBundle.containsKey("refreshInterval") &&
									vservConfigBundle.getString("refreshInterval").equals("yes"))
							{
								if (refreshRate == -1)
								{
									refreshRate = serverRefreshRate == -1 ? default_refresh_rate
											: serverRefreshRate;
								}
								if (refreshRate > 0)
								{
									if (Defines.ENABLE_lOGGING)
									{
										Log.i("VservAdController", "Will try to get new ad after " + refreshRate
												+ " seconds ");
									}
									// The runnable is built once and reused by every later
									// refresh.
									if (refreshRunnable == null)
									{
										refreshRunnable = new Runnable() {

											@Override
											public void run() {
												notifyUrls.clear();
												invokeApplication();
											}
										};
									}
									if (refreshHandler == null)
									{
										refreshHandler = new Handler();
									}
									else
									{
										refreshHandler.removeCallbacks(refreshRunnable);
									}
									if (shouldRefresh)
									{
										if (Defines.ENABLE_lOGGING)
										{
											Log.i("abc", "Will try to get new Ad after " + refreshRate
													+ " seconds!! for zoneId " + zoneId);
										}
										refreshHandler.postDelayed(refreshRunnable, refreshRate * 1000);
									}
								}
							}
						}
					}
					else if (page == 5)
					{
						// Show the close button after a short delay
						if (vservAdManageractivity!=null)
						{
							// The activity is set by this constructor, so the button is revealed
							// after one second.
							if (closeButtonImage != null)
							{
								new Thread()
								{
									public void run()
									{
										SystemClock.sleep(1000);
										if (vservAdManageractivity != null)
										{
											vservAdManageractivity.runOnUiThread(new Runnable()
											{

												@Override
												public void run() {
													closeButtonImage.setVisibility(View.VISIBLE);
												}
											});
										}
									}
								}.start();
							}
							// A click reports video progress and ends the ad with 103 for end ads,
							// 102 otherwise.
							closeButtonImage.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									if (Defines.ENABLE_lOGGING)
									{
										Log.i("video", "Clicked on close button");
									}
									if (vservConfigBundle.getString("showAt").
											equalsIgnoreCase("end"))
									{
										if (adComponentView!=null&&adComponentView.videoPlayer!=null)
										{
											if (adComponentView.videoPlayer.getCurrentPosition()!=0)
											{
												adComponentView.videoPlayer.duration_played.add(""+adComponentView.videoPlayer.getCurrentPosition());
											}

											adComponentView.videoPlayer.sendVideoInformationToServer();
											adComponentView.videoPlayer.releasePlayer();
										}
										loadMainApp(103,false);
									}
									else
									{
										if (adComponentView!=null&&adComponentView.videoPlayer!=null)
										{
											if (adComponentView.videoPlayer.getCurrentPosition()!=0)
											{
												adComponentView.videoPlayer.duration_played.add(""+adComponentView.videoPlayer.getCurrentPosition());
											}
											adComponentView.videoPlayer.sendVideoInformationToServer();
											adComponentView.videoPlayer.releasePlayer();
										}
										loadMainApp(102,false);
									}

								}
							});
						}
					}
					else if (page == 2)
					{
						// Request timed out
						if (Defines.ENABLE_lOGGING)
						{
							Log.i("sample", "Will try to show cancel button");
						}
						// The host is told, and considerTimeout makes the late response be
						// dropped.
						if (iAddCallback!=null)
						{
							iAddCallback.TimeOutOccured();
							considerTimeout = true;
						}
						// The close button lets the user leave with code 101 while the request
						// still runs.
						if (vservAdManageractivity!=null)
						{
							if (closeButtonImage != null)
							{
								new Thread()
								{
									public void run()
									{
										SystemClock.sleep(1000);
										if (vservAdManageractivity != null)
										{
											vservAdManageractivity.runOnUiThread(new Runnable()
											{

												@Override
												public void run() {
													closeButtonImage.setVisibility(View.VISIBLE);
												}
											});
										}
									}
								}.start();
							}
							closeButtonImage.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									if (Defines.ENABLE_lOGGING)
									{
										Log.i("video", "Clicked on close button");
									}
									loadMainApp(101,false);
								}
							});
						}
					}
					else
					if (page == 3)
					{
						// Hides a close button shown by an earlier timeout.
						if (vservAdManageractivity!=null)
						{
							if (closeButtonImage!=null)
								closeButtonImage.setVisibility(View.INVISIBLE);
						}
					}
					else if (page==7)
					{
						// No data connection: offer retry or exit
						if (vservAdManageractivity!=null)
						{
							// Retry posts page 0 and sets makeAdRequest so a new request starts;
							// Exit drops the cached bytes and finishes the activity.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vservAdManageractivity);
							alertDialogBuilder.setMessage(viewMandatoryMessage);
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setPositiveButton(viewMandatoryRetryLabel,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									showWaitingScreen();
									makeAdRequest = true;
								}
							});

							alertDialogBuilder.setNegativeButton(viewMandatoryExitLabel,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (vservConfigBundle.containsKey("zoneId")&&cache.containsKey(zoneId))
									{
										cache.remove(zoneId);
									}
									vservAdManageractivity.finish();
								}
							});
							alertDialogBuilder.show();
							// Resetting page keeps a repeated post from opening a second dialog.
							page=-1;
						}
					}
				}
				catch(Exception e)
				{
					// Any failure while changing screens ends the ad with code 200.
					VservManager.getInstance(context).trackExceptions(e,"updateResultsRun");
					loadMainApp(200,false);
					e.printStackTrace();
				}
			}

		};

		// domain starts empty for each instance, so both parts are appended once.
		if (domain != null && domain.equals(""))
		{
			setDomain(pre_domain);
			setDomain(post_domain);
		}
		this.context = context;
		this.vservAdManageractivity = vservAdManagerActivity;
		// No view exists yet at this point, so this call has nothing to clear.
		clearAdPanel();
		// zoneId comes from the activity's bundle; vservConfigBundle itself is copied from the
		// activity in invokeApplication.
		zoneId = vservAdManagerActivity.vservConfigBundle.getString("zoneId")
				.trim();
		// The handler binds to the constructing thread's looper; page updates touch views, so that
		// must be the UI thread.
		handler = new Handler();
		vservAdControllerInterface = new VservAdControllerInterface();
		// Screen size comes from VservAdManager's static fields rather than the display metrics.
		width = VservAdManager.width;
		height = VservAdManager.height;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session", Context.MODE_MULTI_PROCESS);
		}
		else
		{
			contextAdPreference = context.getSharedPreferences("vserv_unique_add_app_session", Context.MODE_PRIVATE);
		}

		// Reuse an ad view that was cached earlier, if any
		cachedObject = VservManager.getInstance(context).getAdview();
		// A cached ad is taken over whatever the bundle says and removed from VservManager, so no
		// other controller gets it.
		if (cachedObject!=null)
		{
			VservManager.getInstance(context).removeAdview();
		}

	}

        /**
         * Appends a piece of the host name; the constructors call it twice.
         */
        private void setDomain(String t_domain) {
                domain += t_domain;
        }

        /*
         * Reads an ORMMA script from internal storage, or else from the assets or
         * the classpath, keeps the ormmaReady scripts in memory and stores the file.
         * */
        private void loadOrmmaJavaScriptFiles(final Context context,
                        final String fileName) {

                // Runs on its own thread so the caller does not block; the two ormmaReady fields
                // are filled whenever it finishes.
                new Thread() {

                        @Override
                        public void run() {
                                try {

                                    // Text already kept for this name in internal storage wins;
                                    // only when it is blank is the script read from the assets or
                                    // the classpath and then written back.
                                    String contents = Defines.readFileFromInternalStorage(context, fileName);
     
                                    if (contents.trim().length() <= 0) {

                                                InputStream inputStream = null;
                                                // Only the assets root is listed, so a file in an
                                                // assets subfolder is not found and the classpath is
                                                // tried.
                                                if (Arrays.asList(context
                                                                .getResources().getAssets()
                                                                .list("")).contains(fileName)) {
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("asset",
                                                                                "File exists in assets so reading from there!");
                                                        }
                                                        inputStream = context
                                                                        .getResources().getAssets()
                                                                        .open(fileName);
                                                } else {
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("asset",
                                                                                "File not exists in assets so reading from there!");
                                                        }
                                                        String t_path = "/mobi/vserv/android/js/";
                                                        inputStream = getClass()
                                                                        .getResourceAsStream(
                                                                                        t_path
                                                                                                        + fileName);
                                                }

                                                if (inputStream != null) {
                                                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                                                        // Copies the stream in 1 KiB chunks; the bytes
                                                        // become text with the platform's default charset.
                                                        int bufferSize = 1024;
                                                        byte[] buffer = new byte[bufferSize];

                                                        int len = 0;
                                                        try {
                                                                while ((len = inputStream
                                                                                .read(buffer)) != -1) {
                                                                        byteBuffer.write(buffer, 0, len);
                                                                }
                                                        } finally {
                                                                inputStream.close();
                                                        }
                                                        byte[] data = byteBuffer
                                                                        .toByteArray();
                                                        String contents1 = new String(data);

                                                        // Only the two ormmaReady scripts are kept in
                                                        // fields; the other two files are only read and
                                                        // stored.
                                                        if (fileName.contains("vserv_ormmaReady_A-AN-2.0.1.js")) {
                                                                ormmaReady_file_contents = contents1;
                                                        }
                                                        if (fileName
                                                                        .contains("vserv_Cache_ormmaReady_A-AN-2.0.1.js")) {
                                                                ormmaReady_Cache_file_contents = contents1;
                                                        }
                                                        Defines.writeFileToInternalStorage(context, fileName,
                                                                        contents1);
                                                }

                                    } else {
                                                if (fileName.contains("vserv_ormmaReady_A-AN-2.0.1.js")) {
                                                        ormmaReady_file_contents = contents;
                                                }
                                                if (fileName
                                                                .contains("vserv_Cache_ormmaReady_A-AN-2.0.1.js")) {
                                                        ormmaReady_Cache_file_contents = contents;
                                                }
                                    }

                                } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("vserv", "Inside loadOrmmaJavaScriptFiles:: " + e);
                                }
                        }
                }.start();

        }

        /**
         * Appends to configUrl; invokeApplication uses it for the screen-size parameters.
         */
        private void setHeight_and_Width(String t_width) {
                configUrl += t_width;
        }

        /**
         * Starts one ad cycle: rebuilds configUrl from scratch, so refreshes do not pile up
         * parameters, loads the scripts and the bundle settings, then posts the waiting screen, at
         * once when the advertising id is known or after a worker thread has tried to fetch it.
         */
        @SuppressLint({ "DefaultLocale", "InlinedApi" })
        public void invokeApplication() {
                try{
                if (Defines.ENABLE_lOGGING) {
                        Log.i("vserv", "invoke application called!!");
                }

                // In the activity flow the bundle is taken from the activity each time.
                if (vservAdManageractivity != null) {
                        vservConfigBundle = vservAdManageractivity.vservConfigBundle;
                }

                // The four loads start on four threads and nothing waits for them; their results
                // are read when page 4 loads an ad.
                loadOrmmaJavaScriptFiles(context, "vserv_ormmaReady_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "ormma_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "ormma_bridge_A-AN-2.0.1.js");
                loadOrmmaJavaScriptFiles(context, "vserv_Cache_ormmaReady_A-AN-2.0.1.js");

                // showAt is static, so the controller that last ran this decides which cache file
                // every controller writes.
                showAt = vservConfigBundle.getString("showAt");
                if (vservConfigBundle.containsKey("renderAd")) {
                        isRenderAd = vservConfigBundle.getBoolean("renderAd");
                }
                if (vservConfigBundle.containsKey("frameAd")) {
                        isDisplayFrameAd = vservConfigBundle.getBoolean("frameAd");
                }

                // Setting Orientation Mode In SharedPreference

                SharedPreferences.Editor orientationEditor = null;
                // The saved orientation is cleared at the start of each cycle. With an ro key and
                // an activity, l locks landscape and any other value portrait, and the choice is
                // saved.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        orientationEditor = context.getSharedPreferences(
                                        "vserv_orientation",
                                        Context.MODE_MULTI_PROCESS).edit();
                } else {
                        orientationEditor = context.getSharedPreferences(
                                        "vserv_orientation",
                                        Context.MODE_PRIVATE).edit();
                }
                orientationEditor.clear().commit();
                if (vservConfigBundle.getString("ro") != null
                                && vservAdManageractivity != null) {
                        if (vservConfigBundle.getString("ro").equals("l")) {
                                vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                if (Defines.ENABLE_lOGGING) {
                                        Log.i("orientation",
                                                        "saving appOrientation landscape");
                                }
                                orientationEditor.putString("orientation", "landscape")
                                                .commit();
                        } else {
                                vservAdManageractivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                if (Defines.ENABLE_lOGGING) {
                                        Log.i("orientation", "saving appOrientation portrait");
                                }
                                orientationEditor.putString("orientation", "portrait")
                                                .commit();
                        }
                }

                // The timer checks for timeouts every second starting now; each call makes a new
                // Timer.
                startThread = true;
                Timer t = new Timer();
                SimpleTask st = new SimpleTask();

                t.scheduleAtFixedRate(st, 0, 1000);

                if (vservAdManageractivity != null) {
                        web = new WebView(vservAdManageractivity.getApplicationContext());
                } else {
                        web = new WebView(context);
                }
                userAgent = web.getSettings().getUserAgentString();
                zoomFactor = web.getScale();
                if (Defines.ENABLE_lOGGING) {
                        Log.i("vserv", "User Agent Screen is " + userAgent);
                }

                // Base request URL; encoding the user agent keeps its spaces and slashes out of
                // the query.
                configUrl = "http://" + domain + "/delivery/adapi.php?ua="
                                + URLEncoder.encode(userAgent, "UTF-8") + "&vr="
                                + URLEncoder.encode("A-AN-2.2.5_W-WIN-2.5", "UTF-8")
                                + "&app=1&ml=html&zf=" + URLEncoder.encode(zoomFactor + "", "UTF-8");

                // sw gets the shorter side and sh the longer one in either orientation: a 1280x720
                // landscape screen sends sw=720 and sh=1280.
                if (width < height) {
                        setHeight_and_Width("&sw=");
                        setHeight_and_Width(width + "");
                        setHeight_and_Width("&sh=");
                        setHeight_and_Width(height + "");
                } else {
                        setHeight_and_Width("&sw=");
                        setHeight_and_Width(height + "");
                        configUrl += "&sh=";
                        configUrl += width;
                }
                
                
                
                // Carrier, locale, app and id parameters, plus the bundle settings for the
                // activity flow.
                extractParameters();
                


                // With an id already fetched the request starts at once; makeAdRequest is set
                // after the post, which works when this runs on the handler's thread.
                if (VservAdController.advertiserId != null) {
                        embedV2Parameters();
                        showWaitingScreen();
                        makeAdRequest = true;
                } else {
                        if (Defines.ENABLE_lOGGING) {
                                Log.d("vserv", "Will try to fetch Advertiser ID");
                        }
                       
                        // The id is read on a worker thread because the Play services advertising
                        // client refuses calls on the main thread, and through reflection so the
                        // app needs no compile-time dependency on that library.
                        new Thread() {
                                @Override
                                public void run() {

                                        Activity ctx = null;
                                        if (vservAdManageractivity != null) {
                                                ctx = vservAdManageractivity;
                                        } else if (context instanceof Activity) {
                                                ctx = (Activity) context;
                                        }

                                        // Without an Activity to run the follow-up on, this thread
                                        // ends and no request is made.
                                        if (ctx != null) {
                                                Method isGooglePlayServicesAvailableMethod = null;
                                                Object returnValue = null;
                                                int isGooglePlayServicesAvailableMethodReturnValue = 0;
                                                try {

                                                        Class<?> googlePlayServicesUtilClass = Class
                                                                        .forName("com.google.android.gms.common.GooglePlayServicesUtil");
                                                        Class<?> paramContext[] = new Class[] { Context.class };
                                                        isGooglePlayServicesAvailableMethod = googlePlayServicesUtilClass
                                                                        .getMethod(
                                                                                        "isGooglePlayServicesAvailable",
                                                                                        paramContext);

                                                        returnValue = isGooglePlayServicesAvailableMethod
                                                                        .invoke(null, ctx);
                                                        isGooglePlayServicesAvailableMethodReturnValue = ((Number) returnValue)
                                                                        .intValue();
                                                        Class<?> connectionResultClass = Class
                                                                        .forName("com.google.android.gms.common.ConnectionResult");
                                                        Field field = connectionResultClass
                                                                        .getField("SUCCESS");
                                                        Object value = field.get(null);
                                                        int connectionResultSuccessReturnValue = ((Number) value)
                                                                        .intValue();
                                                        if (Defines.ENABLE_lOGGING) {
                                                                Log.i("google",
                                                                                "connectionResultSuccessReturnValue:"
                                                                                                + connectionResultSuccessReturnValue);
                                                                Log.i("google",
                                                                                "isGooglePlayServicesAvailableMethodReturnValue:"
                                                                                                + isGooglePlayServicesAvailableMethodReturnValue);
                                                        }
                                                        // Advertising Id
                                                        if (isGooglePlayServicesAvailableMethodReturnValue == connectionResultSuccessReturnValue) {
                                                                // The id is read only when the availability check
                                                                // returns ConnectionResult.SUCCESS; getId on the
                                                                // returned info object gives the id string.
                                                                Class<?> advertisingIdClientClass = Class
                                                                                .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                                                                
                                                                Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getMethod("getAdvertisingIdInfo", paramContext);
                                                                
                                                                Object advertisingIdInfo = getAdvertisingIdInfoMethod.invoke(null, ctx);
                                                                
                                                                Method getIdMethod = advertisingIdInfo.getClass().getMethod("getId", new Class[]{});
                                                                
                                                                Object objectId = getIdMethod.invoke(advertisingIdInfo);

                                                                String advID = (String) objectId;

                                                                if (Defines.ENABLE_lOGGING) {
                                                                        Log.i("google",
                                                                                        "ADVID is ====> "
                                                                                                        + advID);
                                                                }

                                                                VservAdController.advertiserId = advID;

                                                                if (VservAdController.advertiserId != null) {
                                                                        Log.d("vserv",
                                                                                        "Device Advertisement Id: "
                                                                                                        + VservAdController.advertiserId);
                                                                }
                                                        } else {
                                                                if (Defines.ENABLE_lOGGING) {
                                                                        Log.i("google",
                                                                                        "Cant get ADVID");
                                                                }
                                                        }
                                                } catch (ClassNotFoundException e) {
                                                } catch (NoSuchMethodException e) {
                                                } catch (IllegalAccessException e) {
                                                } catch (IllegalArgumentException e) {
                                                } catch (InvocationTargetException e) {
                                                } catch (NoSuchFieldException e) {
                                                } catch (Exception e) {
                                                }

                                                // Any failure above is swallowed and the request
                                                // then goes out without advid; the rest runs on the
                                                // UI thread because it posts page 0 and sets
                                                // makeAdRequest.
                                                ctx.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                                embedV2Parameters();
                                                                showWaitingScreen();
                                                                makeAdRequest = true;
                                                        }
                                                });

                                        }

                                }
                        }.start();
                }
                
                }catch(Exception e){
                        
                        // Any failure while building the request is only reported, and then no
                        // request starts.
                        VservManager.getInstance(context).trackExceptions(e, "invokeapplication");
                }

        }  

	/**
	 * Appends the additional device, user and app params which need to be sent
	 * to the server to the config URL.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void embedV2Parameters(){

		// Each parameter has its own guard, so one failing source only drops that parameter; an
		// error outside those guards drops everything after it.
		try {

			if(vservConfigBundle.containsKey("cf") && !TextUtils.isEmpty(vservConfigBundle.getString("cf")) ) {
				try {
					configUrl = configUrl + "&cf="+(URLEncoder.encode(vservConfigBundle.getString("cf"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "cf");
					e.printStackTrace();
				}
			}


			if(advertiserId!=null){
				try {
					configUrl= configUrl + "&advid="+(URLEncoder.encode(advertiserId, "UTF-8"));
				} catch (UnsupportedEncodingException e2) {
					VservManager.getInstance(context).trackExceptions(e2, "advid");
					e2.printStackTrace();
				}
			}
			
			// Test mode: if the advertising id is in the bundle's deviceIds, tm=1 is added once
			// and the loop stops.
			if(vservConfigBundle.containsKey("deviceIds")){
				String[] deviceIds = vservConfigBundle.getStringArray("deviceIds");

				if(advertiserId!= null){
					for(String deviceId:deviceIds){

						if(deviceId.equals(advertiserId)){
							Log.d("vserv", "Test Mode is switched on");
							try {
								configUrl= configUrl + "&tm="+(URLEncoder.encode("1", "UTF-8"));
								break;
							} catch (UnsupportedEncodingException e1) {
								VservManager.getInstance(context).trackExceptions(e1, "tm");
								e1.printStackTrace();
								break;
							}
						}
					}
				}
			}
			// Each device identifier is added only when the app holds the matching permission;
			// empty values are left out.
			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				WifiManager manager 	=  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String macAddress = manager.getConnectionInfo().getMacAddress();
				try{
					if(!TextUtils.isEmpty(macAddress))
						configUrl= configUrl + "&ma="+(URLEncoder.encode(macAddress, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ma");
					e.printStackTrace();
				}
			}

			// The Bluetooth adapter is read from Eclair on, when the app may use Bluetooth and the
			// device has an adapter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

				if(context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)
				{
					try{
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if(mBluetoothAdapter != null){
							String bluetoothId = mBluetoothAdapter.getAddress();
							if(!TextUtils.isEmpty(bluetoothId))
								configUrl= configUrl + "&bt="+(URLEncoder.encode(bluetoothId, "UTF-8"));
						}
					}
					catch(Exception e)
					{
						VservManager.getInstance(context).trackExceptions(e, "bt");
						e.printStackTrace();
					}
				}
			}
			//0 should be send to server always
			try {
				configUrl= configUrl + "&cea="+(URLEncoder.encode("0", "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				VservManager.getInstance(context).trackExceptions(e1, "cea");
				e1.printStackTrace();
			}

			// Build.SERIAL exists from Gingerbread on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				try {
					
					if(!TextUtils.isEmpty(Build.SERIAL))
						configUrl= configUrl + "&sn="+(URLEncoder.encode(Build.SERIAL, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "sn");
					e.printStackTrace();
				}
			}

			// ap is 1 when the active network's type name contains WIFI and 2 for any other
			// connected type; nothing is sent without a connection.
			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
			{

				final ConnectivityManager cm  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if( cm.getActiveNetworkInfo() !=null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
					try{
						String networkType = cm.getActiveNetworkInfo().getTypeName();

						String apValue ;
						if(networkType!=null && networkType.trim().contains("WIFI"))
							apValue = "1";
						else
							apValue = "2";

						try {
							configUrl= configUrl + "&ap="+(URLEncoder.encode(apValue, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					catch(Exception e)
					{
						VservManager.getInstance(context).trackExceptions(e, "ap");
						e.printStackTrace();
					}
				}
			}

			if(context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager manager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String IMEI = manager.getDeviceId();
				if(Defines.ENABLE_lOGGING) Log.i("devlog", "IMEI number is "+IMEI);
				if(!TextUtils.isEmpty(IMEI)) {
					try {
						configUrl = configUrl + "&im=" + (URLEncoder.encode(IMEI, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						VservManager.getInstance(context).trackExceptions(e, "im");
						e.printStackTrace();
					}
				}
			}

			// The last GPS fix is tried first; the network provider's fix is the fallback below.
			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				LocationManager m_location_manager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

				Location location = m_location_manager.getLastKnownLocation(LocationManager.GPS_PROVIDER );

				if(location != null)
				{
					Double LAT = location.getLatitude();
					Double LON = location.getLongitude();

					try {
						configUrl = configUrl + "&lat="+(URLEncoder.encode(String.valueOf(LAT), "UTF-8"));
						configUrl = configUrl + "&lon="+(URLEncoder.encode(String.valueOf(LON), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						VservManager.getInstance(context).trackExceptions(e, "latlon");
						e.printStackTrace();
					}
				}
			}

			// Checks the URL text itself, so a GPS fix added above skips this fallback.
			if(configUrl.indexOf("&lat") == -1 && configUrl.indexOf("&lon") == -1)
			{
				try{
					LocationManager m_location_manager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

					Location location = m_location_manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER );

					if(location != null)
					{
						Double LAT = location.getLatitude();
						Double LON = location.getLongitude();

						try {
							configUrl = configUrl + "&lat="+(URLEncoder.encode(String.valueOf(LAT), "UTF-8"));
							configUrl = configUrl + "&lon="+(URLEncoder.encode(String.valueOf(LON), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							VservManager.getInstance(context).trackExceptions(e, "latlon");
							e.printStackTrace();
						}
					}
				}
				catch(Exception e){
					VservManager.getInstance(context).trackExceptions(e, "location");
					e.printStackTrace();
				}
			}

			// Optional targeting values passed through from the bundle when present and non-empty.
			if(vservConfigBundle.containsKey("ci") && !TextUtils.isEmpty(vservConfigBundle.getString("ci")) ) {
				try {
					configUrl = configUrl + "&ci="+(URLEncoder.encode(vservConfigBundle.getString("ci"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ci");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("co") && !TextUtils.isEmpty(vservConfigBundle.getString("co")) ) {
				try {
					configUrl = configUrl + "&co="+(URLEncoder.encode(vservConfigBundle.getString("co"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "co");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("ag") && !TextUtils.isEmpty(vservConfigBundle.getString("ag")) ) {
				try {
					configUrl = configUrl + "&ag="+(URLEncoder.encode(vservConfigBundle.getString("ag"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ag");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("gn") && !TextUtils.isEmpty(vservConfigBundle.getString("gn")) ) {
				try {
					configUrl = configUrl + "&gn="+(URLEncoder.encode(vservConfigBundle.getString("gn"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "gn");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("dob") && !TextUtils.isEmpty(vservConfigBundle.getString("dob")) ) {
				try {
					configUrl = configUrl + "&dob="+(URLEncoder.encode(vservConfigBundle.getString("dob"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "dob");
					e.printStackTrace();
				}
			}
			if(vservConfigBundle.containsKey("partnerid") && !TextUtils.isEmpty(vservConfigBundle.getString("partnerid")) ) {
				try {
					configUrl = configUrl + "&partnerid="+(URLEncoder.encode(vservConfigBundle.getString("partnerid"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "partnerid");
					e.printStackTrace();
				} 
			}
			if(vservConfigBundle.containsKey("sf") && !TextUtils.isEmpty(vservConfigBundle.getString("sf")) ) {
				try {
					configUrl = configUrl + "&sf="+(URLEncoder.encode(vservConfigBundle.getString("sf"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "sf");
					e.printStackTrace();
				}
			}
			// ts=1 is sent for any device that reports a touchscreen.
			if(context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH){
				try {
					configUrl = configUrl + "&ts="+(URLEncoder.encode("1", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ts");
					e.printStackTrace();
				}
			}

			try
			{
				// Long display name of the default time zone in the default locale.
				String timeZoneName = TimeZone.getDefault().getDisplayName();
				if(!TextUtils.isEmpty(timeZoneName))
					configUrl= configUrl + "&tz="+(URLEncoder.encode(timeZoneName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				VservManager.getInstance(context).trackExceptions(e, "tz");
				e.printStackTrace();
			}

			if(vservConfigBundle.containsKey("em") && !TextUtils.isEmpty(vservConfigBundle.getString("em")) ) {
				try {
					configUrl = configUrl + "&em="+(URLEncoder.encode(vservConfigBundle.getString("em"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "em");
					e.printStackTrace();
				}
			}
			
			try
			{
				if(!TextUtils.isEmpty(context.getPackageName()))
				{
					configUrl= configUrl + "&ai="+(URLEncoder.encode(context.getPackageName(), "UTF-8"));
					if(Defines.ENABLE_lOGGING) Log.i("devlog", "Application package name is "+context.getPackageName());
				}
			} catch (UnsupportedEncodingException e) {
				VservManager.getInstance(context).trackExceptions(e, "ai");
				e.printStackTrace();
			}

			try {
				// Getting application version
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				// The host app's versionName is sent as av when non-empty.
				if (pInfo != null) {
					String versionName = pInfo.versionName;
					if(!TextUtils.isEmpty(versionName))
						configUrl = configUrl + "&av="+(URLEncoder.encode(versionName, "UTF-8"));
				}

			} catch (UnsupportedEncodingException e1) {
				VservManager.getInstance(context).trackExceptions(e1, "av");
				e1.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				VservManager.getInstance(context).trackExceptions(e, "av");
				e.printStackTrace();
			}
			 

			// The requested orientation code from the bundle is sent as ro.
			if(vservConfigBundle.containsKey("ro")){
				if (Defines.ENABLE_lOGGING)
					Log.i("abc", "Sent RO to server as " + vservConfigBundle.getString("ro"));
				try {
					configUrl = configUrl + "&ro="+(URLEncoder.encode(vservConfigBundle.getString("ro"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ro");
					e.printStackTrace();
				}
			}

			// A bundle ao is sent as is, without URL encoding; otherwise it is p for portrait and
			// l for any other current orientation.
			if(vservConfigBundle.containsKey("ao")){
				if(Defines.ENABLE_lOGGING) Log.i("vserv", "Using bundle ao value as "+vservConfigBundle.getString("ao"));
				configUrl = configUrl + "&ao="+vservConfigBundle.getString("ao");
			}else {
				try {
					int orientation = context.getResources().getConfiguration().orientation;
					String ao =	(orientation == Configuration.ORIENTATION_PORTRAIT ) ? "p" : "l";
					ao  = URLEncoder.encode(ao, "UTF-8");

					if(Defines.ENABLE_lOGGING) Log.i("vserv", "Calculated ao value is "+ao);
					configUrl = configUrl + "&ao="+ao;

				} catch (UnsupportedEncodingException e) {
					VservManager.getInstance(context).trackExceptions(e, "ao");
					e.printStackTrace();
				}
			}

		}
		catch(Exception e){
			VservManager.getInstance(context).trackExceptions(e, "embedv2params");
			e.printStackTrace();
		}
	}

	/**
	 * Escapes only the characters < > space : - and /, leaving everything else as is; for example
	 * a b-c becomes a%20b%2Dc. Returns null for null.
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
	 * Posts page 0, the spinner screen; a request starts from it only if makeAdRequest is true
	 * when the post runs.
	 */
	public void showWaitingScreen() {
		page = 0;
		handler.post(updateResults);
	}
	

	/**
	 * These setters only append their argument to configUrl; callers pass the key and the encoded
	 * value in two calls.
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

	/**
	 * Appends to the bridge name; page 4 calls it twice while the name is still empty.
	 */
	private void setinterface(String t_jsInterface){
		jsinterfaceobj = jsinterfaceobj + t_jsInterface;
	}
	
	/**
	 * Appends carrier, locale, app label and device ids to configUrl after applying the bundle's
	 * settings; each source has its own guard, so one failure drops only its own parameter.
	 */
	private void extractParameters()
	{
		try
		{
			// h5=1 is sent from API level 10 on.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
				configUrl += "&h5=1";
			
			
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
				
				// Without an ANDROID_ID, an id is fetched by a blocking GET on the calling thread
				// and sent as vuid; only the first line of the answer is used.
				if (androidId != null){
					configUrl += ("&aid=" + URLEncoder.encode(androidId,
						"UTF-8"));
				} else if (context
						.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
						
						String versionParam = "A-AN-2.2.5_W-WIN-2.5";
						String getVuIdUrl = "http://in.sb.vserv.mobi/getUserId.php?";
						if(versionParam!=null){
							try {
								getVuIdUrl += "&vr="+URLEncoder.encode(versionParam,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						URL url;
						HttpURLConnection urlConnection = null;
						try {
							url = new URL(getVuIdUrl);
							urlConnection = (HttpURLConnection) url.openConnection();
							urlConnection.connect();
									
							if (Defines.ENABLE_lOGGING)
								Log.i("vipul", "\nResponse Code => " + urlConnection.getResponseCode());

							InputStream inStream = urlConnection.getInputStream();
							String response = (new BufferedReader(new InputStreamReader(inStream))).readLine();
							if (response != null && response.length() > 0) {
								androidId = response;
								configUrl += ("&vuid=" + URLEncoder.encode(androidId,"UTF-8"));
							}
							
						} catch (IOException e) {
							VservManager.getInstance(this.context).trackExceptions(e, "vuid");
							e.printStackTrace();
						} finally {
							if (urlConnection != null)
								urlConnection.disconnect();
						}
					}
				
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "aidvr");
			}
			
			try {
				// Network and SIM operator codes are sent when non-empty.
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
			
			// Location area code and cell id are sent only on GSM phones and only when not -1.
			try {
				int phoneType = telephonyManager.getPhoneType();
				if(phoneType == TelephonyManager.PHONE_TYPE_GSM)
				{
					if(telephonyManager.getCellLocation()!=null){
						
						int lac = ((GsmCellLocation)telephonyManager.getCellLocation()).getLac();
						if(lac!=-1){
							setLac("&lac=");
							setLac(URLEncoder.encode(lac+"", "UTF-8"));
						}
					}
					
					if(telephonyManager.getCellLocation()!=null){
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
				String locale = Locale.getDefault().getLanguage();
				if(locale!=null){
					setLocale("&lc=");
					setLocale(URLEncoder.encode(locale,"UTF-8"));
				}
			} catch (Exception e) {
				VservManager.getInstance(this.context).trackExceptions(e, "lc");
			}
			
			// The host app's label, as shown in the launcher, is sent as mn.
			try {
				PackageManager packageManager = context.getPackageManager();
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
	
	/**
	 * Applies bundle overrides only in the activity flow. All of them share one try, so a value
	 * that fails to parse skips every override after it.
	 */
	private void setAdConfigurationParameters() {
		try
		{
			if (vservAdManageractivity != null
					&& vservConfigBundle != null) {
				if (vservConfigBundle.containsKey("minimumSessionTime")) {
					vservAdManageractivity.minimumSessionTimeInSeconds = Integer
							.parseInt(vservConfigBundle
									.get("minimumSessionTime").toString().trim());
				}
	
				if (vservConfigBundle.containsKey("mustSeeAdMsg")) {
					vservAdManageractivity.mustSeeAdMsg = vservConfigBundle
							.get("mustSeeAdMsg").toString().trim();
				}
	
				if (vservConfigBundle.containsKey("timeout")) {
					timeOutInSeconds = Integer.parseInt(vservConfigBundle
							.get("timeout").toString());
				}
	
				// A proceedTime containing < is left unparsed and keeps the -1 default.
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
	 * Ends the full-screen ad: posts the page-6 teardown, drops the zone's cached bytes and the
	 * start and end cache files, clears the shared orientation and finishes the activity. Without
	 * an activity it does nothing.
	 */
	public void loadMainApp(int delay, boolean needDelay) {
		if (vservAdManageractivity != null) {
			try {
				page = 6;
				handler.post(updateResults);
				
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

	/**
	 * Posts page 7, the no-connection dialog.
	 */
	public void showViewMandatory() {
		page = 7;
		handler.post(updateResults);

	}

	/**
	 * These helpers pass state to and from VservManager, so a later controller can pick up a
	 * cached ad with its impression, orientation, player, media type, download and post-action
	 * URLs.
	 */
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
		return VservManager.getInstance(this.context).getCacheAdOrientation();
	}
	
	public void storeCacheDownloadNetworkUrl() {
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

	/**
	 * Runs on the worker thread started by page 0. It decides whether to reuse a cached ad or
	 * fetch a new one, then routes the result to the display path, the cache path or stored
	 * markup, or fails through the dialog, the callback or loadMainApp.
	 */
	@SuppressLint("InlinedApi")
	private void getMetaData(){
	if(Defines.ENABLE_lOGGING) Log.i("vserv", "Calling getMetaData inside function");
		
		// The zone id and requested orientation are shared with VservManager first.
		VservManager.getInstance(context).setZoneID(zoneId);
		
		if(vservConfigBundle.containsKey("ro")){
			VservManager.getInstance(context).setOrientation(vservConfigBundle.getString("ro"));
		}
		if(vservConfigBundle.containsKey("zoneId")){
			// show and overlay only display an ad fetched earlier; without one the host gets
			// onNoFill and no request is made.
			if (vservConfigBundle.containsKey("adType") && (vservConfigBundle.getString("adType").equalsIgnoreCase("show") || vservConfigBundle.getString("adType").equalsIgnoreCase("overlay"))) {
				if(cachedObject == null && iAddCallback!=null){
					iAddCallback.onNoFill();
					return;
				}
				// Without ACCESS_NETWORK_STATE the ad fails: callback hosts get onLoadFailure, the
				// activity ends with code 100.
				if (context
						.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
					if(iAddCallback!=null){
						iAddCallback.onLoadFailure();
						return;
					}
					loadMainApp(100,false);
					return;
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager.getActiveNetworkInfo() != null
							&& connectivityManager.getActiveNetworkInfo()
									.isConnectedOrConnecting()) {
						isDisplayGetAdEnabled = true;
						isShowAdRequest = true;
						adStatus = true;
					}
				}
			} else if (vservAdManageractivity != null && cachedObject != null) {
				// Activity and frame flows with a cached ad only check connectivity and then show
				// the cached ad.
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
				// New fetch: getAdPos overrides showAt for the request, and values containing mid
				// or inapp are sent as in; showAt mid gives showat=in.
				String showAtValue = vservConfigBundle.getString("showAt");
				if (vservConfigBundle.containsKey("getAdPos")) {
					showAtValue = vservConfigBundle.getString("getAdPos");
					
				}
				if(showAtValue.trim().contains("mid") || showAtValue.trim().contains("inapp"))
					showAtValue = "in";
				if (Defines.ENABLE_lOGGING)
					Log.i("ad", "Calling getAdResponse for non cache ad");
				adStatus = getAdResponse(configUrl + "&showat="
						+ URLEncoder.encode(showAtValue) + "&zoneid="
						+ URLEncoder.encode(zoneId), zoneId);
			}
			// The request is over, so the timeout clock is stopped and page 3 hides any close
			// button the timeout showed.
			connectionStartTime=0;
			connectionTimedOut=false;
			page = 3;
			handler.post(updateResults);

			if (adStatus) {
				if(vservAdManageractivity!=null)
					vservAdManageractivity.dataConnectionAvailable = true;
				if (isDisplayGetAdEnabled) {
					if(cachedObject instanceof String)
						setAdvsFlow(((String) cachedObject).getBytes());
					else
						setAdvertisementPage();
				} else if (vservAdManageractivity == null) {

					// Without an activity, renderAd shows the fresh bytes in a new view, frameAd
					// shows the fresh bytes or the cached ad, and otherwise the ad is prepared for
					// a later show call.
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
						// With media caching disabled by the server, only the markup is stored in
						// VservManager and the host is told it loaded; otherwise the markup is
						// loaded into the hidden cache view.
						if (isMediaCacheDisabled != null && isMediaCacheDisabled.equals("1")) {
							byte[] responseByteData = cache.get(zoneId);
							String storegetAdresponse = null;
							// decodeResponse is a one-shot flag, cleared before decompressing; if
							// decompress throws, the load ends as an error.
							if (decodeResponse) {
								decodeResponse = false;
								try {
									storegetAdresponse = decompress(responseByteData);
					
								} catch (IOException e) {

									e.printStackTrace();
									handler.post(new Runnable() {
										public void run() {
											onReceiveError();
										}
									});
									return;
								}
							} else
								storegetAdresponse = new String(responseByteData);
	
							isCachingEnabled=false;
							isgetAdRequest=false;
							VservManager.getInstance(context).setAdview(storegetAdresponse);
							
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
					// Activity without a cached ad: show the fresh bytes.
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
				
				// Prefetch of the next ad, for positions other than inapp and end and only when
				// the bundle has no adType.
				if(vservConfigBundle.containsKey("cacheNextAd") && vservConfigBundle.getBoolean("cacheNextAd"))
				{
					if(Defines.ENABLE_lOGGING) Log.i("Vserv","!!!!!!!!Caching next ad for user");
					String tmpShowAt = vservConfigBundle.getString("showAt");
					if(!tmpShowAt.contains("inapp") && !tmpShowAt.contains("end") && !vservConfigBundle.containsKey("adType"))
					{
						// Waits until notified on the lock object, then prefetches the next ad
						new Thread(){
							public void run() {
								try {
									// Blocks this thread until another thread calls notify on
									// adShownLock; if interrupted, it only logs and goes on to prefetch
									// anyway.
									synchronized (adShownLock) {
										adShownLock.wait();
									}
								} catch (InterruptedException e1) {

									e1.printStackTrace();
								}
								if(Defines.ENABLE_lOGGING) Log.i("VservAdController","Caching next ad for user");
								// The old bytes are dropped and the header-driven fields reset, so
								// the next ad's headers start from their defaults.
								cache.remove(zoneId);
								gpHit = null;
								adOrientation = "adaptive";
								adType = "billboard";
								if(Defines.ENABLE_lOGGING) Log.i("ad", "Calling getAdResponse for cache ad");

								// Same configUrl, with cacheShowAt in place of showAt, where a
								// value containing mid becomes in.
								String cacheUrl = configUrl;
								if (vservConfigBundle.containsKey("cacheShowAt")) {
									String showAtTmp = vservConfigBundle
											.getString("cacheShowAt");
									if (showAtTmp.trim().contains("mid"))
										showAtTmp = "in";
									cacheUrl += "&showat="+ URLEncoder.encode(showAtTmp);
								}
								boolean cacheNextAdStatus = getAdResponse(cacheUrl + "&zoneid="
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
									// ad; a redirect body, if any, is appended as for a shown ad.
									if(cachedResponse!=null && (cachedResponse.trim().length()>2)){
										if(trailerPart != null) {
											cachedResponse += trailerPart;
											trailerPart = null;
										}
										// The download URL is kept only when media caching is
										// allowed and GP tracking is on. It is the text after the
										// download call's opening quote up to the next quote, so
										// markup with download('pkg1') gives pkg1.
										if(isMediaCacheDisabled!=null && !isMediaCacheDisabled.equals("1")) {
											if(gpHit!=null && cachedResponse.indexOf("vserv.download('") != -1) {
												String loadResponse = cachedResponse.substring(cachedResponse.indexOf("vserv.download('")+16);
												loadResponse = loadResponse.substring(0, loadResponse.indexOf("'"));
												downloadNetworkUrl = loadResponse;
											} else {
												downloadNetworkUrl = null;
											}
										}else{ 
											downloadNetworkUrl = null;
										}
 										// With media caching disabled only the markup is stored
 										// and the cache flag dropped; otherwise setAdvsFlow loads
 										// it into the cache view.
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
				// Failure: start ads with viewMandatory true show the retry dialog unless the
				// activity is exiting; getAd and refreshing hosts get onLoadFailure on the UI
				// thread; anything else ends with code 100.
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
							if (iAddCallback != null)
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

    /**
     * Handles the processing of the AdResponse
     * @param responseByteData
     */
    @SuppressLint("InlinedApi")
	private void setAdvsFlow(byte[] responseByteData){ 
		// A failed gunzip leaves responseString at its previous value.
		try{
			if(decodeResponse==true) {			
			    decodeResponse=false;
			    responseString = decompress(responseByteData);
			} else {
			   responseString = new String(responseByteData);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		// An empty body or one starting with { means no ad.
		if (responseString.trim().length() == 0 || responseString.startsWith("{")) {
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "Ad length is 0 or starts with {");
			}
			// getAd and refreshing hosts get onNoFill on the UI thread, and with refreshInterval
			// yes the next refresh is still scheduled by the same rule as page 4.
			if((vservConfigBundle.containsKey("adType") && vservConfigBundle.getString("adType").equalsIgnoreCase("getAd")) || vservConfigBundle.containsKey("refreshInterval")) {
					((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						iAddCallback.onNoFill();
						if(vservConfigBundle.containsKey("refreshInterval")&& vservConfigBundle.getString("refreshInterval").equals("yes")){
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
										notifyUrls.clear();
										invokeApplication();
									}
								};
							   }
								
							   if(refreshHandler==null) {
								   refreshHandler = new Handler();
							   } else {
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
			    // Full-screen no-ad: hide the spinner and leave with code 99.
			    adDeliverdSuccess = false;
			    page = 1;
			    handler.post(updateResults);								  //no response from server
			    loadMainApp(99,false);
			}
		} else {
			// For an ad about to be shown, the download URL is saved as true in the GP preferences
			// under its own text; for a cached ad it is only kept in downloadNetworkUrl.
			if (!isgetAdRequest &&  !isCacheHitInitiated) {
		        if ((gpHit!=null) && (responseString.indexOf("vserv.download('") != -1)) {
			       String response = responseString.substring(responseString.indexOf("vserv.download('")+ 16);
			       String url = response.substring(0, response.indexOf("'"));
			       SharedPreferences gpHitPreference ;
			       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				       gpHitPreference = context.getSharedPreferences("vserv_gp_preference", Context.MODE_MULTI_PROCESS);
			       } else {
				       gpHitPreference = context.getSharedPreferences("vserv_gp_preference", Context.MODE_PRIVATE);
			       }
			       gpHitPreference.edit().putBoolean(url, true).commit();
		        }
			} else {
		        if ((isMediaCacheDisabled!=null) && (!isMediaCacheDisabled.equals("1")) ) {
			        if ((gpHit!=null) && (responseString.indexOf("vserv.download('") != -1)) {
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
			// The body of an earlier redirect is appended once and then cleared.
			if(trailerPart!=null) {
				responseString = responseString + trailerPart;
				trailerPart = null;
			}
			// A response arriving after the host was told of a timeout is dropped once, if the
			// bundle asks for that.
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
			   adDeliverdSuccess=true;
			   setAdvertisementPage();
			}
		}
	}
    
    /**
     * Debug helper: reads a serialized map of URL lists from the app's private file and logs every
     * entry; any failure, a missing file included, is ignored.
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
    
    	  } catch (Exception e) {
    	    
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
       // Marks an ad as ready and posts page 4; the flags set earlier choose which page-4 branch
       // runs.
       adLoaded = true;
       page = 4;
       if (Defines.ENABLE_lOGGING) {
    	   Log.i("vserv", "Setting AdvertisementPage for "+responseString);
       }
       // For a cache hit without an impression header, a non-empty response gets the placeholder
       // null-impression, which page 4 reads as none; an empty or { response sets it to null.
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
	   // Set after the post; the display branch reads it when it applies the orientation.
	   applyOrientation = true;
	};
    
    /**
     * Fetches the ad as a POST with code 1 and stores the raw bytes under the zone id in the
     * static cache. Returns true only when a stream came back and was read; a failure to close
     * that stream turns the result false.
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
    	// Drops the WebView's cache and history and blanks it but keeps the object, so page 4
    	// still treats it as a reusable view.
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
    	// Unlike clearAdPanel this also drops the reference, so the next cache load builds a new
    	// view.
    	try{
    		if(adCacheView!=null) {
    			adCacheView.clearCache(true);
    			adCacheView.clearHistory();
    			adCacheView.clearView();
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
       // Tells the app once per controller by broadcast that the ad screen is up, then on a worker
       // thread pings each non-blank URL stored for the cached ad, removing them from VservManager
       // first so they are sent once.
       if(Defines.ENABLE_lOGGING) {
    	   Log.i("vserv", "notifyOnceCache got called:: ");
       }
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
    				String[] urlSet= VservManager.getInstance(context).getAdURLs();
    				 VservManager.getInstance(context).removeAdUrls();
    				 notifyCacheUrls.clear();
    				for(int i = 0;i < urlSet.length; i++) {
    					final String url= urlSet[i];
    					if(Defines.ENABLE_lOGGING) {
    	   		    	  Log.i("video", "Notifying impression");
    	   		        }
    					if(url.trim().length()>0){
    						makeHttpConnection(url, 2);
    			    	}
    				}
    			}catch(Exception e){
    				
    			}
    		}
    	}.start();
    };
        
    /**
     * Posts page 5, which reveals the close button a second later.
     */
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
    	// Synchronized so two writers do not interleave. The old file is deleted first, the bytes
    	// use the platform's default charset, and deleteOnExit removes the file when the VM ends.
    	// Any failure ends a full-screen ad with code 500 and returns null.
    	File cacheFile;
    	try {
    		File cacheDir;
    		if(vservAdManageractivity!=null) {
    			cacheDir = vservAdManageractivity.getCacheDir();
    		} else {
    			cacheDir = context.getCacheDir();
    		}
    		cacheFile = new File(cacheDir, cacheFileName);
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
    		loadMainApp(500,false);
    		cacheFile = null;
    	}
    	return cacheFile;
    }
    
    private void deleteCacheFile(String cacheFileName) {
    	// Deletes a position's cache file; loadMainApp calls it for the start and end files.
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
    	// Returns the asset's text with CR and LF removed, or null when it is missing or
    	// available() reports 0.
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
    
    /**
     * The recorded play positions are cleared and the URL is requested with the given code; codes
     * other than 1 are plain GETs.
     */
    public void sendVideoInfoToServer(String requestUrl, int requestCode) {
    	if(Defines.ENABLE_lOGGING) {
    		Log.i("vserv", "Sending video info to server on URL \n" + requestUrl);
    	}
    	if(adComponentView!=null && adComponentView.videoPlayer!=null) {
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
    
    /**
     * Runs a DNSResolver for domain on its own thread and waits at most 10 s; a non-null address
     * from get() counts as reachable.
     */
    public boolean isInternetReachable() {
    	boolean connectionStatus = false;
    	try {
    		DNSResolver dnsRes = new DNSResolver(domain);

    		Thread t = new Thread(dnsRes);
    		t.start();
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

	/**
	 * Sends a request and returns the body stream only for a 200 answer to a code other than 2.
	 * Code 1 is the ad request, sent as a gzip POST whose answer headers update the ad state; code
	 * 2 is a ping whose body is not read. Nothing is sent unless a network is connected and the ad
	 * host resolves.
	 */
	@SuppressLint("InlinedApi")
	private InputStream makeHttpConnection(String requestUrl,
			int requestCode) {
		if (Defines.ENABLE_lOGGING) {
			Log.i("vserv", "Calling makeHttpConnection on " + requestUrl);
		}

		InputStream in = null;
		try {
			// manipulating the requestURL
			String parameterData = "";

			ConnectivityManager connMgr = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean isReachable = false;

			if (connMgr.getActiveNetworkInfo() != null) {

				if (connMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
					isReachable = isInternetReachable();
					if (isReachable) {
						// For path?ua=u&zf=1 the request goes to the path, a question mark and
						// appId, with ua=u&zf=1 as the body.
						if (requestCode == 1) {
							if (Defines.ENABLE_lOGGING) {
								Log.i("context", "Trying to fetch ADD");
							}
							// the query part is sent as POST body, the URL keeps only the app id
							String tempUrl = requestUrl.substring(0,
									requestUrl.indexOf("?"));
							parameterData = requestUrl.substring(requestUrl
									.indexOf("?") + 1);
							requestUrl = tempUrl + "?" + appId;
							requestUrl = requestUrl.trim();
							parameterData = parameterData.trim();

						}

						// connection
						URLConnection conn = new URL(requestUrl)
								.openConnection();
						if (userAgent != null) {
							conn.setRequestProperty("User-Agent", userAgent);
						}
						if (requestCode == 1) {
							// The stored context value is sent once, then the preferences are
							// cleared until the server sends a new one.
							if (contextAdPreference.getString("context", "")
									.length() > 0) {
								conn.setRequestProperty("X-VSERV-CONTEXT",
										contextAdPreference.getString(
												"context", ""));
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-CONTEXT to "
													+ contextAdPreference
															.getString(
																	"context",
																	""));
									Log.i("VservAdController",
											"Clearing Context!!!");
								}
								SharedPreferences.Editor editor = contextAdPreference.edit();
								editor.clear();
								editor.commit();
							}
							// The store key saved from an earlier answer is sent back with every
							// ad request.
							SharedPreferences prefs = context
									.getSharedPreferences(
											"vserv_unique_add_app_lifecycle",
											Context.MODE_PRIVATE);
							String storeKey = prefs.getString("key", "");
							if (storeKey.trim().length() > 0) {
								conn.setRequestProperty("X-VSERV-STORE",
										storeKey);
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-STORE to "
													+ storeKey);
								}
							}
							// The universal value is read back from the hidden file by AES
							// decryption; a missing or unreadable file means the header is not
							// sent.
							universalContextFile = new File(
									Environment.getExternalStorageDirectory(),
									".addWrapper.txt");
							StringBuilder universalContext = new StringBuilder();
							CipherInputStream decryptInputStream = null;
							try {
								Cipher cipher = Cipher.getInstance("AES");
								byte key[] = "REPLACE_WITH_KEY".getBytes();
								SecretKeySpec theKey = new SecretKeySpec(key,
										"AES");
								cipher.init(Cipher.DECRYPT_MODE, theKey);

								decryptInputStream = new CipherInputStream(
										new FileInputStream(
												universalContextFile), cipher);
								// Add each byte to the data string
								int read = decryptInputStream.read();
								while (read != -1) {
									universalContext.append((char) read);
									read = decryptInputStream.read();
								}
							} catch (java.lang.Exception e) {
								// no readable universal context stored; send none
							} finally {
								if (decryptInputStream != null) {
									decryptInputStream.close();
								}
							}
							if (universalContext.toString().length() > 0) {
								conn.setRequestProperty("X-VSERV-UNIVERSAL",
										universalContext.toString());
								if (Defines.ENABLE_lOGGING) {
									Log.i("VservAdController",
											"Setting X-VSERV-UNIVERSAL to "
													+ universalContext
															.toString());
								}
							}

							// gzip Content-Encoding matches the compressed body, and
							// Accept-Encoding lets the server compress its answer.
							conn.setRequestProperty("Content-Encoding", "gzip");
							conn.setRequestProperty("Accept-Encoding", "gzip");
							conn.setRequestProperty("Connection", "close");
						}

						
						HttpURLConnection httpConn = null;

						if (conn instanceof HttpURLConnection) {
							httpConn = (HttpURLConnection) conn;
						} else {
							throw new IOException("Not an HTTP connection");
						}

						// Redirects are handled by hand so the headers and body of the redirect
						// answer can be read; the connect timeout is 10 s.
						if (requestCode == 1) {
							httpConn.setInstanceFollowRedirects(false);
							httpConn.setRequestMethod("POST");
							httpConn.setConnectTimeout(10000);
							httpConn.setDoOutput(true);
							httpConn.setDoInput(true);
							httpConn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
							httpConn.setRequestProperty("Content-length", ""
									+ compress(parameterData).length);
							OutputStream os = httpConn.getOutputStream();
							os.write(compress(parameterData));
							os.flush();
							os.close();
						} else {
							httpConn.setAllowUserInteraction(false);
							httpConn.setInstanceFollowRedirects(false);
							httpConn.setRequestMethod("GET");
						}
						
						// Only requests other than pings start the timeout clock, and only when
						// none is running.
						if(requestCode != 2){
					
							if(connectionStartTime == 0){	
								connectionStartTime = System.currentTimeMillis();
								connectionTimedOut = false;	
							}								
						}
						
						httpConn.connect();
						int response = httpConn.getResponseCode();

						if (Defines.ENABLE_lOGGING) {
							Log.i("vserv", "Response code is " + response
									+ " for url " + requestUrl);
						}

						// 300, 301, 302, 303 and 307 all count as redirects here.
						if (response == HttpURLConnection.HTTP_MOVED_TEMP
								|| response == HttpURLConnection.HTTP_MULT_CHOICE
								|| response == HttpURLConnection.HTTP_MOVED_PERM
								|| response == HttpURLConnection.HTTP_SEE_OTHER
								|| response == 307) {
							requestUrl = httpConn.getHeaderField("location");

							// The redirect's own body is kept as trailerPart, gunzipped when it
							// says gzip, and is later appended to the ad markup.
							InputStream tempInStream = httpConn
									.getInputStream();
							if (tempInStream != null) {
								ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int l;
								while ((l = tempInStream.read(buffer)) != -1) {
									outBytes.write(buffer, 0, l);
								}
								byte[] responseBytes = outBytes
										.toByteArray();
								if (conn.getHeaderField("Content-Encoding") != null
										&& conn.getHeaderField(
												"Content-Encoding").trim()
												.equalsIgnoreCase("gzip")) {
									trailerPart = decompress(responseBytes);
								} else {
									trailerPart = new String(responseBytes);
								}
								// Headers of the redirect answer are applied as if they came with
								// the ad; the image size and gzip flag are read only from the
								// final 200 answer.
								if (conn.getHeaderField("X-VSERV-CONTEXT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-CONTEXT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-CONTEXT"));
									}
									contextAdPreference
											.edit()
											.putString(
													"context",
													conn.getHeaderField("X-VSERV-CONTEXT"))
											.commit();
								}

								if (conn.getHeaderField("X-VSERV-STORE") != null) {
									SharedPreferences.Editor editor;
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_MULTI_PROCESS)
												.edit();
									} else {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_PRIVATE)
												.edit();
									}
									editor.putString(
											"key",
											conn.getHeaderField("X-VSERV-STORE"))
											.commit();
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-STORE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-STORE"));
									}
								}
								// The universal value is written, encrypted, to external storage
								// only with WRITE_EXTERNAL_STORAGE and mounted media.
								if (conn.getHeaderField("X-VSERV-UNIVERSAL") != null
										&& context
												.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
										&& checkExternalMedia()) {
									CipherOutputStream encryptedCipherOutputStream = null;
									try {
										Cipher cipher = Cipher
												.getInstance("AES");
										byte key[] = "REPLACE_WITH_KEY".getBytes();
										SecretKeySpec theKey = new SecretKeySpec(
												key, "AES");
										cipher.init(Cipher.ENCRYPT_MODE, theKey);
										universalContextFile = new File(
												Environment
														.getExternalStorageDirectory(),
												".addWrapper.txt");

										encryptedCipherOutputStream = new CipherOutputStream(
												new FileOutputStream(
														universalContextFile),
												cipher);
										encryptedCipherOutputStream
												.write(conn.getHeaderField(
														"X-VSERV-UNIVERSAL")
														.getBytes());
									} catch (java.lang.Exception e) {
										// storing the universal context is best effort
									} finally {
										if (encryptedCipherOutputStream != null) {
											encryptedCipherOutputStream.close();
										}
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-UNIVERSAL is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-UNIVERSAL"));
									}
								}
								// Any value other than portrait or landscape, compared without
								// case, becomes adaptive.
								if (conn.getHeaderField("X-VSERV-AD-ORIENTATION") != null) {
									String adOrientationCheckString = conn
											.getHeaderField(
													"X-VSERV-AD-ORIENTATION")
											.trim();
									if (adOrientationCheckString
											.equalsIgnoreCase("portrait")) {
										adOrientation = "portrait";
									} else if (adOrientationCheckString
											.equalsIgnoreCase("landscape")) {
										adOrientation = "landscape";
									} else {
										adOrientation = "adaptive";
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-ORIENTATION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-ORIENTATION"));
									}
								}
								// A value that is not an integer leaves serverRefreshRate
								// unchanged.
								if (conn.getHeaderField("X-VSERV-AD-REFRESH-RATE") != null) {
									try {
										serverRefreshRate = Integer
												.parseInt(conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-REFRESH-RATE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									}
								}

								if (conn.getHeaderField("X-VSERV-DIRECT-VIDEO") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = conn
											.getHeaderField("X-VSERV-DIRECT-VIDEO");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is null :::  "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = null;
								}

								// Only the value 1 sets gpHit; other values leave it as it was.
								if (conn.getHeaderField("X-VSERV-GP-TRACKING") != null) {
									try {
										int trackGP = Integer
												.parseInt(conn
														.getHeaderField("X-VSERV-GP-TRACKING"));
										if (trackGP == 1) {
											gpHit = "yes";
											if (Defines.ENABLE_lOGGING) {
												Log.i("headers",
														"header X-VSERV-GP-TRACKING so setting gp to 1");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-TYPE") != null) {
									try {
										adType = conn
												.getHeaderField("X-VSERV-AD-TYPE");
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers",
													"header X-VSERV-AD-TYPE is not null so saving it as "
															+ conn.getHeaderField("X-VSERV-AD-TYPE"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								// cf 0 with a Banner zone and cf 1 with a Billboard zone are only
								// logged as errors.
								if (conn.getHeaderField("X-VSERV-ZONE-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-ZONE-TYPE is not null so saving it as " + conn.getHeaderField("X-VSERV-ZONE-TYPE"));
									}
									zoneType = conn.getHeaderField("X-VSERV-ZONE-TYPE");								
									if(vservConfigBundle != null && vservConfigBundle.containsKey("cf")){
											if(zoneType.equalsIgnoreCase("Banner")){
												if(vservConfigBundle.getString("cf").equalsIgnoreCase("0")){
													Log.e("error","wrong Zone type! Expected Zone type as Billboard");
												}
											}else if(zoneType.equalsIgnoreCase("Billboard")){
												if(vservConfigBundle.getString("cf").equalsIgnoreCase("1")){
													Log.e("error","wrong Zone type! Expected Zone type as Banner");
												}
											}
									}							
								}
								
								if (conn.getHeaderField("X-VSERV-IMPRESSION") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = conn.getHeaderField("X-VSERV-IMPRESSION");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is null :::  "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = null;
								}
								
							if (conn.getHeaderField(
									"X-VSERV-DISABLE-MEDIACACHE") != null) {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers",
															"header X-VSERV-DISABLE-MEDIACACHE is not null so saving it as "
																	+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
								}
								isMediaCacheDisabled = conn
										.getHeaderField("X-VSERV-DISABLE-MEDIACACHE");
							} else {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers",
															"header X-VSERV-DISABLE-MEDIACACHE is null :::  "
																	+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
								}
								isMediaCacheDisabled = null;
							}
							
							if (conn.getHeaderField("X-VSERV-INVENTORY-TYPE") != null) {
								if (Defines.ENABLE_lOGGING) {
									Log.i("headers","header X-VSERV-INVENTORY-TYPE  is not null so saving it as "
													+ conn.getHeaderField("X-VSERV-INVENTORY-TYPE"));
								}
								inventoryType = conn.getHeaderField("X-VSERV-INVENTORY-TYPE");
								if(!inventoryType.equalsIgnoreCase("Application")){
									Log.e("error","wrong Invenotry type! Expected Inventory type as Application");
								}
								
							}	
							if (Defines.ENABLE_lOGGING) {
								Log.i("abc", "302 response is " + trailerPart);
							}
							tempInStream.close();
						}
						// getRedirectUrl follows the chain with GETs, and the final URL's response
						// code replaces the redirect's code.
						URL newUrl = new URL(getRedirectUrl(requestUrl));
						conn = newUrl.openConnection();
						if (conn instanceof HttpURLConnection) {
							httpConn = (HttpURLConnection) conn;
						} else {
							throw new IOException("Not an HTTP connection");
						}
						response = httpConn.getResponseCode();

						if (Defines.ENABLE_lOGGING) {
							Log.i("abc", "Redirection Response code "
									+ response + " for final Url " + newUrl);
						}
					}

						// The answer arrived, so the timeout clock stops and a pending timeout
						// exit in SimpleTask is cancelled.
						connectionStartTime = 0;	
						connectionTimedOut = false; 

						// A 200 answer returns its body stream to the caller, who reads and closes
						// it; for the ad request the final headers are applied below.
						if (requestCode != 2
								&& response == HttpURLConnection.HTTP_OK) {

							in = httpConn.getInputStream();
							if (requestCode == 1) {

								if (conn.getHeaderField("X-VSERV-CONTEXT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-CONTEXT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-CONTEXT"));
									}
									contextAdPreference
											.edit()
											.putString(
													"context",
													conn.getHeaderField("X-VSERV-CONTEXT"))
											.commit();
								}

								if (conn.getHeaderField("X-VSERV-STORE") != null) {
									SharedPreferences.Editor editor;
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_MULTI_PROCESS)
												.edit();
									} else {
										editor = context
												.getSharedPreferences(
														"vserv_unique_add_app_lifecycle",
														Context.MODE_PRIVATE)
												.edit();
									}
									editor.putString(
											"key",
											conn.getHeaderField("X-VSERV-STORE"))
											.commit();
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-STORE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-STORE"));
									}
								}
								if (conn.getHeaderField("X-VSERV-UNIVERSAL") != null
										&& context
												.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
										&& checkExternalMedia()) {
									CipherOutputStream encryptedCipherOutputStream = null;
									try {
										Cipher cipher = Cipher
												.getInstance("AES");
										byte key[] = "REPLACE_WITH_KEY".getBytes();
										SecretKeySpec theKey = new SecretKeySpec(
												key, "AES");
										cipher.init(Cipher.ENCRYPT_MODE, theKey);
										universalContextFile = new File(
												Environment
														.getExternalStorageDirectory(),
												".addWrapper.txt");
										encryptedCipherOutputStream = new CipherOutputStream(
												new FileOutputStream(
														universalContextFile),
												cipher);
										encryptedCipherOutputStream
												.write(conn.getHeaderField(
														"X-VSERV-UNIVERSAL")
														.getBytes());
									} catch (Exception e) {
										// storing the universal context is best effort
									} finally {
										if (encryptedCipherOutputStream != null) {
											encryptedCipherOutputStream.close();
										}
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-UNIVERSAL is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-UNIVERSAL"));
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-ORIENTATION") != null) {
									String adOrientationCheckString = conn
											.getHeaderField(
													"X-VSERV-AD-ORIENTATION")
											.trim();
									if (adOrientationCheckString
											.equalsIgnoreCase("portrait")) {
										adOrientation = "portrait";
									} else if (adOrientationCheckString
											.equalsIgnoreCase("landscape")) {
										adOrientation = "landscape";
									} else {
										adOrientation = "adaptive";
									}
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-ORIENTATION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-ORIENTATION"));
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-REFRESH-RATE") != null) {
									try {
										serverRefreshRate = Integer
												.parseInt(conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-AD-REFRESH-RATE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-AD-REFRESH-RATE"));
									}
								}

								if (conn.getHeaderField("X-VSERV-DIRECT-VIDEO") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = conn
											.getHeaderField("X-VSERV-DIRECT-VIDEO");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
												"header X-VSERV-DIRECT-VIDEO is null :::  "
														+ conn.getHeaderField("X-VSERV-DIRECT-VIDEO"));
									}
									directVideo = null;
								}

								if (conn.getHeaderField("X-VSERV-IMPRESSION") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = conn.getHeaderField("X-VSERV-IMPRESSION");
								} else {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMPRESSION is null :::  "
														+ conn.getHeaderField("X-VSERV-IMPRESSION"));
									}
									impressionHeader = null;
								}
								
								if (conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers",
																	"header X-VSERV-DISABLE-MEDIACACHE is not null so saving it as "
																			+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
									}
									isMediaCacheDisabled = conn
													.getHeaderField("X-VSERV-DISABLE-MEDIACACHE");
								} else {
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers",
																	"header X-VSERV-DISABLE-MEDIACACHE is null :::  "
																			+ conn.getHeaderField("X-VSERV-DISABLE-MEDIACACHE"));
										}
										isMediaCacheDisabled = null;
								}
								
								
								// A non-numeric size throws to the outer catch; the stream already
								// taken is still returned, but the headers after this one are not
								// applied.
								if (conn.getHeaderField("X-VSERV-IMAGE-WIDTH") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-WIDTH is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMAGE-WIDTH"));
									}
									adWidth = Integer.parseInt(conn
											.getHeaderField("X-VSERV-IMAGE-WIDTH"));
								} else{
										
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-WIDTH is null :::  "
														+ conn.getHeaderField("X-VSERV-IMAGE-WIDTH"));
									}
								}
								
								if (conn.getHeaderField("X-VSERV-IMAGE-HEIGHT") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-HEIGHT is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
									}
									adHeight = Integer.parseInt(conn
											.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
								} else{
										
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-IMAGE-HEIGHT is null :::  "
														+ conn.getHeaderField("X-VSERV-IMAGE-HEIGHT"));
									}
								}
								
								if (conn.getHeaderField("X-VSERV-GP-TRACKING") != null) {
									try {
										int trackGP = Integer.parseInt(conn
												.getHeaderField("X-VSERV-GP-TRACKING"));
										if (trackGP == 1) {
											gpHit = "yes";
											if (Defines.ENABLE_lOGGING) {
												Log.i("headers","header X-VSERV-GP-TRACKING so setting gp to 1");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (conn.getHeaderField("X-VSERV-AD-TYPE") != null) {
									try {
										adType = conn.getHeaderField("X-VSERV-AD-TYPE");
										if (Defines.ENABLE_lOGGING) {
											Log.i("headers","header X-VSERV-AD-TYPE is not null so saving it as "
															+ conn.getHeaderField("X-VSERV-AD-TYPE"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								// gzip content sets decodeResponse, so the next decode gunzips the
								// bytes.
								if (conn.getHeaderField("Content-Encoding") != null
												&& conn.getHeaderField(
														"Content-Encoding").trim()
														.equalsIgnoreCase("gzip")) {
											decodeResponse=true;
									
								}
								
								if (conn.getHeaderField("X-VSERV-ZONE-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-ZONE-TYPE is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-ZONE-TYPE"));
									}
									zoneType = conn.getHeaderField("X-VSERV-ZONE-TYPE");
									if(vservConfigBundle != null && vservConfigBundle.containsKey("cf")){
												if(zoneType.equalsIgnoreCase("Banner")){
													if(vservConfigBundle.getString("cf").equalsIgnoreCase("0")){
														Log.e("error","wrong Zone type! Expected Zone type as Billboard");
													}
												}else if(zoneType.equalsIgnoreCase("Billboard")){
													if(vservConfigBundle.getString("cf").equalsIgnoreCase("1")){
														Log.e("error","wrong Zone type! Expected Zone type as Banner");
													}
												}
										}	
								}
								if (conn.getHeaderField("X-VSERV-INVENTORY-TYPE") != null) {
									if (Defines.ENABLE_lOGGING) {
										Log.i("headers","header X-VSERV-INVENTORY-TYPE  is not null so saving it as "
														+ conn.getHeaderField("X-VSERV-INVENTORY-TYPE"));
									}
									inventoryType = conn.getHeaderField("X-VSERV-INVENTORY-TYPE");
									if(!inventoryType.equalsIgnoreCase("Application")){
										Log.e("error","wrong Invenotry type! Expected Inventory type as Application");
									}
									
								}	
							}
						} else if (requestCode != 2
								&& response != HttpURLConnection.HTTP_OK) {
							// Any other final status ends a full-screen ad with code 96, and null
							// is returned.
							loadMainApp(96, false);
						}
					} else {
						// DNS lookup failed, so the clock is reset and nothing is sent.
						connectionStartTime = 0;	
						connectionTimedOut = false; 
					}
				} else {
					connectionStartTime = 0;	
					connectionTimedOut = false; 
				}

			} else {
				connectionStartTime = 0;	
				connectionTimedOut = false; 
			}
		}

		catch (Exception e) {
			VservManager.getInstance(context).trackExceptions(e,
					"makeHttpConnection");
			e.printStackTrace();
			connectionStartTime = 0;	
			connectionTimedOut = false; 
		}
		if (in == null) {
		if (Defines.ENABLE_lOGGING) {
				Log.i("devuser", "in is null");
			}
		}
		return in;

	}

	/**
	 * Timer task run every second on the Timer's thread; it reads fields written by other threads
	 * and posts page changes to the handler.
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	public class SimpleTask extends TimerTask {

		@Override
		public void run() {
			// Timeout for the ad download/parse (connection) processes.
			if (connectionStartTime != 0
					&& (System.currentTimeMillis() - connectionStartTime) > (timeOutInSeconds * 1000)
					&& page == 0) {
				// Example: timeout 20 and a request started at T; the first tick after T+20 s,
				// while page is 0, posts page 2 and starts the proceed clock. With proceedTime 5,
				// the first tick 5 s later ends with code 101 unless the answer arrived meanwhile.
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
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("GET");
				connection.connect();
				int response = connection.getResponseCode();
				if (Defines.ENABLE_lOGGING)
					Log.i("download", "Response code is " + response);
				// Any code other than these redirects, 404 or 500 included, ends the chain with
				// the current URL.
				if (response != 307 && response != HttpURLConnection.HTTP_MULT_CHOICE && response != HttpURLConnection.HTTP_MOVED_PERM
						&& response != HttpURLConnection.HTTP_MOVED_TEMP && response != HttpURLConnection.HTTP_SEE_OTHER) {
					connection.disconnect();
					return networkUrl;
				}
				networkUrl = connection.getHeaderField("location");
				connection.disconnect();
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
		// Rewrites the first asset image reference in the HTML to a screen-size variant of that
		// name.
		String pbOutTemp = pbTemp;
		String pbImgName = "";
		// The name runs from just after the asset prefix to the next double quote.
		if (pbTemp.indexOf("file:///android_asset/") != -1) {
			int pnIndex = pbTemp.indexOf("file:///android_asset/");
			int pnIndexLast = pbTemp.indexOf("\"", pnIndex);
			if (pnIndex != -1 && pnIndexLast != -1 && pnIndex != pnIndexLast)
				pbImgName = pbTemp.substring(pnIndex
						+ "file:///android_asset/".length(), pnIndexLast);

			// getTag returns null for a missing or empty asset, and the whole HTML then becomes
			// null.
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

		// Screen size comes from VservAdManager in the activity flow, from the display metrics
		// otherwise; the latter needs context to be an Activity.
		int pbDevicewidth = VservAdManager.width, pbDeviceheight = VservAdManager.height;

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

		// This log reads the fields width and height, because the locals of the same names are
		// declared on the next line.
		if (Defines.ENABLE_lOGGING)
			Log.i("testing", "Width " + width + "\nHeight " + height);
		int width = 0, height = 0;

		// supportedScreens is a | separated list such as 320x480|480x800, with x in either case.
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

		// The first entry that fits the screen on both sides wins, which after sorting is the
		// widest, then tallest, fit. A 540x960 screen with 320x480|480x800|720x1280 picks 480x800.
		for (int i = 0; i < pbSplitStringHeightWidth.length; i++) {
			if (pbDevicewidth >= widthArray[i]
					&& pbDeviceheight >= heightArray[i]) {

				width = widthArray[i];
				height = heightArray[i];
				break;
			}
		}
		// When nothing fits or the screen size is unknown, the last entry, the narrowest, is used.
		if (width == 0 || height == 0 || pbDevicewidth == 0
				|| pbDeviceheight == 0) {

			width = widthArray[pbSplitStringHeightWidth.length - 1];
			height = heightArray[pbSplitStringHeightWidth.length - 1];
		}
		// The name is cut at its last dot: banner.ad.png gives banner.ad and png, so the first try
		// is banner.ad_480x800.png, then with a capital X, then the plain name.
		String[] imageNameArray = split(pbTemp, ".");

		String imgFormat = imageNameArray[imageNameArray.length - 1];
		String imgTempURL = "";
		for (int i = 0; i < imageNameArray.length - 1; i++) {

			imgTempURL += imageNameArray[i] + ".";
		}
		imgTempURL = imgTempURL.substring(0, imgTempURL.length() - 1);
		boolean pbImageFound = isImageInAsset(imgTempURL + "_" + width + "x"
				+ height + "." + imgFormat);
		String ImageName = imgTempURL + "_" + width + "x" + height + "."
				+ imgFormat;

		if (!pbImageFound) {
			pbImageFound = isImageInAsset(imgTempURL + "_" + width + "X"
					+ height + "." + imgFormat);
			ImageName = imgTempURL + "_" + width + "X" + height + "."
					+ imgFormat;

		}
		if (!pbImageFound) {

			isImageInAsset(imgTempURL + "." + imgFormat);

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
		// Opening and closing the asset tests that it exists; any IOException means it does not.
		boolean isImagePresent = false;
		AssetManager assetManager = context.getAssets();
		try {
			assetManager.open(pbTemp).close();
			isImagePresent = true;
		} catch (IOException ie) {
			isImagePresent = false;
		}

		return isImagePresent;
	}

	/**
	 * Splits on the literal separator, not a regex, and trims each piece; empty pieces stay, so
	 * a|b| gives a, b and an empty string, and text without the separator gives one element.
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

	/**
	 * Entry point for a host: skips the request when the network's country code is excluded or the
	 * host's preference flag blocks ads, otherwise turns refresh on and starts a cycle.
	 */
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
					pbMobileDeviceMCC = telephonyManager.getNetworkOperator();
				} catch (Exception e) {
				}

				if (pbMobileDeviceMCC != null
						&& pbMobileDeviceMCC.trim().length() > 0) {
					// The country code is the operator's first three digits: operator 40410 gives
					// 404, which matches a list 404, 405.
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
			// blockAds must be the string true, in any case, for the preference check to run.
			boolean blockAds = Boolean.parseBoolean(vservConfigBundle
					.getString("blockAds"));
			if (blockAds && isAdBlockingEnabled()) {
				// Do not display any ad now.
				return;
			}
		}
		shouldRefresh = true;
		invokeApplication();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "NewApi" })
	private boolean isAdBlockingEnabled() {
		// Reads the host's preferences named by preferenceName. A stored pre-ad flag wins over the
		// post-ad flag; the stored value is compared with flagValueToCompare as the type in
		// flagDataType. Example: type int, compare value 1 and a stored 1 block ads.
		boolean blockAd = false;
		SharedPreferences pref = null;
		// getting the shared preference of host app
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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
				// Strings block only when the stored value is non-empty and equal ignoring case.
				String preAdFlagValue = vservConfigBundle
						.getString("flagValueToCompare");
				String prefCriteria = pref.getString(
						vservConfigBundle.getString("preAdFlagName"), "");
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
			// With neither flag stored, ads are blocked when showAdsOnNoFlags contains false.
			if (vservConfigBundle.getString("showAdsOnNoFlags").contains(
					"false")) {
				blockAd = true;
			}
		}
		return blockAd;
	}

	public void stopRefresh() {

		// Removes the pending refresh and drops the handler and runnable, so resumeRefresh builds
		// new ones.
		shouldRefresh = false;
		if (refreshHandler != null && refreshRunnable != null) {
			if (Defines.ENABLE_lOGGING)
				Log.i("abc", "Stopping Refresh and Cancelling Runnable");
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler = null;
			refreshRunnable = null;
		}
	}

	public void resumeRefresh() {

		// Reschedules a refresh by the same rule as page 4, but for any refreshInterval value, not
		// only yes.
		shouldRefresh = true;
		if (vservConfigBundle.containsKey("refreshInterval")) {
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
							notifyUrls.clear();
							invokeApplication();
						}
					};
				}
				if (refreshHandler == null) {
					refreshHandler = new Handler();
				} else {
					refreshHandler.removeCallbacks(refreshRunnable);
				}

				if (shouldRefresh) {
					if (Defines.ENABLE_lOGGING) {
						Log.i("abc", "Will try to get new Ad after "
								+ refreshRate + " seconds!! for zoneId "
								+ zoneId);
					}
					refreshHandler.postDelayed(refreshRunnable,
							(refreshRate * 1000));
				}
			}
		}
	}

	/**
	 * Gzips the string's bytes in the platform's default charset; the buffer is pre-sized to the
	 * input length.
	 */
	private byte[] compress(String str) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
		gzip.write(str.getBytes());
		gzip.close();
		final byte[] compressed = byteStream.toByteArray();
		byteStream.close();
		return compressed;
	}

	private String decompress(byte[] datas) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		// Reads in 32-byte chunks and turns all of the bytes into text at the end.
		GZIPInputStream gis = new GZIPInputStream(bis, 32);
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		byte[] data = new byte[32];
		int bytesRead = 0;
		while ((bytesRead = gis.read(data)) != -1) {
			outBytes.write(data, 0, bytesRead);
		}

		gis.close();
		bis.close();

		// toString turns the bytes into text with the platform's default charset.
		return outBytes.toString();
	}

	/*
	 * Bridge exposed to the ad page's JavaScript
	 */
	public class VservAdControllerInterface {

		/**
		 * From API 17 on, only methods with this annotation can be called by the page's
		 * JavaScript.
		 */
		@JavascriptInterface
		public void showMsg(String msg) {
			if (Defines.ENABLE_lOGGING) {
				Log.i("vserv", "showMsg is " + msg);
			}
		}

		/**
		 * Called by the ad page; only the first call posts page 5.
		 */
		@JavascriptInterface
		public void showSkipPage() {
			if (isShowSkipButton) {
				isShowSkipButton = false;
				Log.i("vserv", "Inside JS showSkipPage ");
				page = 5;
				handler.post(updateResults);
			}
		}

		/**
		 * Collects the prefetched ad's impression URLs, each once.
		 */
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
			// The array is sized from the map on the first call and kept after that.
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
			// For a prefetch the host is not told now; otherwise the host learns on the UI thread
			// that the ad loaded.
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

		/**
		 * Collects impression URLs of the shown ad; duplicates are ignored.
		 */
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
			// urlEncode changes none of the 32 lowercase hex characters, so the hash is appended
			// unchanged.
			String notifyUrlWithMD5 = notifyUrl + "&ah=" + urlEncode(md5);
			if (!notifyUrls.containsKey(notifyUrlWithMD5)) {
				notifyUrls.put(notifyUrlWithMD5, "false");
			}
		}

		/**
		 * Called by the page once it is visible: broadcasts the present-screen event once and
		 * pings every collected URL not yet sent.
		 */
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
						Iterator<String> iterator = new ArrayList<String>(notifyUrls.keySet()).iterator();

						// Iterates a copy of the keys, so the page can add URLs meanwhile.
						while (iterator.hasNext()) {
							String url = iterator.next();
							// not triggered yet; checked and marked as one step
							boolean due;
							synchronized (notifyUrls) {
								due = notifyUrls.containsKey(url) && notifyUrls.get(url).equals("false");
								if (due)
									notifyUrls.put(url, "true");
							}
							if (due) {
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

		/**
		 * Click report: marks the ad as clicked and pings the URL with the MD5 of the signature.
		 */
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

		/**
		 * Lowercase hex MD5 of the string's default-charset bytes, 32 characters long; a digest
		 * byte 0xA3 gives a then 3. On failure the empty buffer is returned.
		 */
		private String convertToMD5(String src) {
			MessageDigest digest;
			StringBuffer md5Str = new StringBuffer("");

			final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

			try {
				digest = MessageDigest.getInstance("MD5");
				byte[] srcBytes = src.getBytes();
				digest.update(srcBytes);
				byte[] digestBytes = digest.digest();

				// Create lowercase hex string
				char[] hexChars = new char[digestBytes.length * 2];
				int counter = 0;
				for (byte b : digestBytes) {
					// Masking turns a negative byte such as -93 into 163, whose high and low four
					// bits index the hex table.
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
