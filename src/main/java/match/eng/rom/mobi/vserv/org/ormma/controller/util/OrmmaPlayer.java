package match.eng.rom.mobi.vserv.org.ormma.controller.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.VideoView;
import java.net.URLEncoder;
import java.util.ArrayList;

import match.eng.rom.mobi.vserv.android.ads.VservAdController;

/**
 * Plays an ad's video or audio URL. The positions at which playback was left are kept in
 * duration_played and reported through the controller to the URL the ad gave for them.
 */
public class OrmmaPlayer extends VideoView {

	public ArrayList<String> duration_played = new ArrayList<String>();
	private VservAdController controller;
	private String infoUrl;

	public OrmmaPlayer(Context context, VservAdController controller, String url, String infoUrl) {
		super(context);
		this.controller = controller;
		this.infoUrl = infoUrl;
		setVideoURI(Uri.parse(url));
	}

	/**
	 * Sends the played durations, comma separated, off the UI thread; nothing when the ad gave no
	 * URL or nothing was played.
	 */
	public void sendVideoInformationToServer() {
		if (infoUrl == null || duration_played.isEmpty()) {
			return;
		}
		final String url = infoUrl + (infoUrl.indexOf('?') == -1 ? "?" : "&") + "duration_played="
				+ URLEncoder.encode(TextUtils.join(",", duration_played));
		new Thread() {
			@Override
			public void run() {
				controller.sendVideoInfoToServer(url, 2);
			}
		}.start();
	}

	public void releasePlayer() {
		stopPlayback();
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
