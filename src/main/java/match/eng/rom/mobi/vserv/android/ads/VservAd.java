package match.eng.rom.mobi.vserv.android.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * An ad loaded by VservManager.getAd, shown later by overlay().
 */
public class VservAd {

	private VservAdController controller;
	private View view;

	VservAd(VservAdController controller, View view) {
		this.controller = controller;
		this.view = view;
	}

	/**
	 * Shows the ad on the ad screen, started from the given Activity for request code 888. The
	 * loaded ad goes to the screen through VservManager's ad view; when there is none, the screen
	 * fetches an ad of the same zone.
	 */
	public void overlay(Context context) {
		VservManager manager = VservManager.getInstance(context);
		if (manager.getAdview() == null) {
			if (view != null) {
				manager.setAdview(view);
			} else {
				controller.storeCacheAdView();
			}
		}
		Bundle bundle = new Bundle(controller.vservConfigBundle);
		bundle.remove("adType");
		if (manager.getAdview() != null) {
			bundle.putString("adType", "overlay");
		}
		VservManager.showAdScreen(context, bundle);
	}
}
