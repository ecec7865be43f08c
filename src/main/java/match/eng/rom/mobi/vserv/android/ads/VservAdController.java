package match.eng.rom.mobi.vserv.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.io.File;
import java.util.Hashtable;
import match.eng.rom.mobi.vserv.org.ormma.view.OrmmaView;

public class VservAdController implements VservConstants {

	private Context context;
	private WebView web;
	private VservAdManager vservAdManageractivity;
	/**
	 * Final, so every constructor must assign it before it can be posted.
	 */
	final Runnable updateResults;
	private SharedPreferences contextAdPreference;
	public String adCacheUrls[];

	public OrmmaView adComponentView, adCacheView;

	private RelativeLayout CacheLayout;

	private RelativeLayout mainLayout;

	public String zoneId;

	private String adType, zoneType;

	private int width, height;

	public int adWidth, adHeight;

	private String ormmaReady_file_contents,
			ormmaReady_Cache_file_contents;

	private File file;

	private Object cachedObject;

	private Object object;

	private File universalContextFile;

	public float zoomFactor;

	public boolean adLoaded, startThread, isadClicked, loadCachedAd,
			isShowAdRequest, isgetAdRequest, adDeliverdSuccess,
			isCacheHitInitiated;

	private Handler handler;

	private ImageView closeButtonImage;

	private RelativeLayout.LayoutParams mainlayoutParams,
			adComponentViewlayoutParams, adCacheViewlayoutParams;

	private int timeOutInSeconds, page, serverRefreshRate,
			default_refresh_rate;

	private int proceedTimeInSeconds;

	public int refreshRate;

	private Handler refreshHandler;

	private String gameIdUrl, viewMandatoryMessage, viewMandatoryRetryLabel,
			viewMandatoryExitLabel, appId, downloadNetworkUrl,
			configUrl, inventoryType,
			androidId, gpHit, trailerPart, adOrientation,
			jsinterfaceobj, directVideo, snsWidgetUrl,
			responseString, userAgent;

	public String impressionHeader, isMediaCacheDisabled;

	private ProgressBar progressBar;

	private boolean loadAdResources, considerTimeout, isShowSkipButton,
			decodeResponse, isDisplayAdHit,
			isDisplayFrameAd, isRenderAd, isCacheAdHit,
			sendPresentScreenBroadcast,
			makeAdRequest, applyOrientation, adStatus;

	public boolean enableWaitingScreen, isCachingEnabled,
			connectionTimedOut, isDisplayGetAdEnabled;

	public long connectionStartTime;

	private long proceedStartTime;

	public Bundle vservConfigBundle;

	private Runnable refreshRunnable;

	public boolean shouldRefresh;

	private VservAdControllerInterface vservAdControllerInterface;

	/**
	 * Static flags are shared by all instances, so setting one from any controller affects the
	 * others; both start false.
	 */
	public static boolean closeVservActivity, vservAdManagerActivityForced = false;

	/**
	 * Shared by all instances and starts as "start" until reassigned.
	 */
	public static String showAt = "start";

	/**
	 * Static, so one table is shared by every controller in the process. Hashtable synchronizes
	 * each call but rejects null keys and values, so a missing byte array must not be stored.
	 */
	private static Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

	/**
	 * Both are final, so every constructor must assign each exactly once; domain is not final and
	 * may change later.
	 */
	private final String pre_domain, post_domain;
	private String domain;
	/**
	 * Hashtable, so null keys and values are rejected here too.
	 */
	private Hashtable<String, String> notifyUrls;
	private Hashtable<String, String> notifyCacheUrls;
	private static final int topLayoutId = 123, adcomponentLayoutId = 456,
			bottomLabelId = 567;

	private IAddCallback iAddCallback;

	public static boolean snsPageLoaded = false;
	public static boolean sns = false;
	public static String snsPosition = "1";
	private static String advertiserId = null;

}
