package match.eng.rom.mobi.vserv.org.ormma.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import match.eng.rom.mobi.vserv.android.ads.VservAdController;
import match.eng.rom.mobi.vserv.android.ads.VservAdManager;
import match.eng.rom.mobi.vserv.org.ormma.controller.util.OrmmaPlayer;

/**
 * Shows an ad page for a VservAdController. Type 0 is the ad on screen; type 1 loads the next ad
 * in the background and, once loaded, is handed to VservManager for a later screen to show. The
 * page's load and errors go to the controller; the ad's video or audio plays through OrmmaPlayer.
 * A media Bundle names the media in "url" and where to report the played durations in "notifyUrl".
 */
public class OrmmaView extends WebView {

	public OrmmaPlayer videoPlayer;
	private Context context;
	private VservAdController controller;
	private int viewType;
	private String script;

	public OrmmaView(Context context, VservAdController controller, VservAdManager vservAdManager, int viewType) {
		super(context);
		this.context = context;
		this.controller = controller;
		this.viewType = viewType;
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (script != null && script.length() > 0) {
					String js = script;
					script = null;
					injectJavaScript(js);
				}
				if (OrmmaView.this.viewType == 0) {
					OrmmaView.this.controller.showSkipPage_onpageFinished();
				} else if (OrmmaView.this.controller.adCacheView == OrmmaView.this) {
					OrmmaView.this.controller.storeCacheAdView();
					OrmmaView.this.controller.storeCacheImpressionHeader();
					OrmmaView.this.controller.storeCacheADOrientation();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (OrmmaView.this.viewType == 0) {
					OrmmaView.this.controller.onReceiveError();
				} else {
					OrmmaView.this.controller.clearAdCachePanel();
				}
			}
		});
	}

	public OrmmaView(Context context, VservAdController controller, int viewType) {
		this(context, controller, null, viewType);
	}

	/**
	 * Loads the saved ad page, its folder as the base URL; the script runs once the page is loaded.
	 */
	public void loadFile(File file, String js) {
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			script = js;
			loadDataWithBaseURL("file://" + file.getParent() + "/", out.toString("UTF-8"), "text/html", "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void injectJavaScript(String js) {
		if (Build.VERSION.SDK_INT >= 19) {
			evaluateJavascript(js, null);
		} else {
			loadUrl("javascript:" + js);
		}
	}

	/**
	 * A cached view taken up by a new ad screen: it now reports to that screen's controller.
	 */
	public void setCacheViewActivity(VservAdManager activity, VservAdController controller, VservAdManager vservAdManager) {
		setCacheView(activity, controller);
	}

	public void setCacheView(Context context, VservAdController controller) {
		this.context = context;
		this.controller = controller;
		viewType = 0;
	}

	public void playVideoImpl(Bundle bundle) {
		play(bundle, true);
	}

	public void playAudioImpl(Bundle bundle) {
		play(bundle, false);
	}

	public void playVideoFullScreen(Bundle bundle) {
		play(bundle, true);
	}

	public void playAudioFullScreenImpl(Bundle bundle) {
		play(bundle, false);
	}

	// Without a Bundle the player kept with the cached ad goes on; video fills the ad, audio shows nothing.
	private void play(Bundle bundle, boolean video) {
		OrmmaPlayer player = null;
		if (bundle == null) {
			player = controller.getCachePlayer();
			controller.removeCachePlayer();
		} else if (bundle.getString("url") != null) {
			player = new OrmmaPlayer(context, controller, bundle.getString("url"), bundle.getString("notifyUrl"));
		}
		if (player == null) {
			return;
		}
		if (videoPlayer != null && videoPlayer != player) {
			videoPlayer.releasePlayer();
		}
		videoPlayer = player;
		if (player.getParent() != null) {
			((ViewGroup) player.getParent()).removeView(player);
		}
		int size = video ? ViewGroup.LayoutParams.MATCH_PARENT : 1;
		addView(player, new ViewGroup.LayoutParams(size, size));
		player.start();
	}
}
