package match.eng.rom.mobi.vserv.android.ads;

import android.view.View;

/**
 * Callback for a view-based ad load: no fill, failure, or success with the ad's View, plus hooks
 * for progress and timeouts.
 */
public interface IAddCallback {
	void onNoFill();
	void onLoadFailure();
	void onLoadSuccess(View v);
	void showProgressBar();
	void TimeOutOccured();
}
