// Stand-in for the vserv SmartReward SDK: it draws no reward screen, so the screen settings it is
// given go unused; it grants no reward through any service and reports completion to its listener at once.
package mobi.vserv.android;

import android.app.Activity;
import android.content.Intent;

public class SmartRewardManager {
	public interface SmartRewardListener {
		void onRewardComplete();
	}

	private final SmartRewardListener listener;

	public SmartRewardManager(Activity activity, SmartRewardListener listener) {
		this.listener = listener;
	}

	public void setMascotImageName(String name) {
	}

	public void setScreenBgColor(String color) {
	}

	public void setMessageTextColor(String color) {
	}

	public void setButtonBgColor(String color) {
	}

	public void setButtonTextColor(String color) {
	}

	public void setThankyouTextMessage(String message) {
	}

	public void setTransactionId(String id) {
	}

	public void grantReward() {
		listener.onRewardComplete();
	}

	public void grantReward(String smartRewardKey) {
		listener.onRewardComplete();
	}

	public void onSmartRewardResult(int requestCode, int resultCode, Intent data) {
	}
}
