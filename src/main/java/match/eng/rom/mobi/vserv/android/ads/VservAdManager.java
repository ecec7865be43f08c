package match.eng.rom.mobi.vserv.android.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The ad screen. Its controller draws the ad on it and finishes it when the ad is closed, not
 * filled or fails, so that the Activity that started it gets its result.
 */
public class VservAdManager extends Activity {

	/**
	 * Screen size, read by the controller's constructor.
	 */
	public static int width, height;

	public Bundle vservConfigBundle;
	public int minimumSessionTimeInSeconds;
	public String mustSeeAdMsg;
	public boolean dataConnectionAvailable;
	public boolean runExitInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		vservConfigBundle = getIntent().getExtras();
		if (vservConfigBundle == null || vservConfigBundle.getString("zoneId") == null) {
			finish();
			return;
		}
		new VservAdController(this, this).invokeApplication();
	}
}
