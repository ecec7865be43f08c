// Stand-in for the vserv SmartReward SDK: keeps the screen settings it is given, grants no reward
// through any service and reports completion to its listener at once.
package mobi.vserv.android;

import android.app.Activity;
import android.content.Intent;

public class SmartRewardManager {
	public interface SmartRewardListener {
		void onRewardComplete();
	}

	private final Activity activity;
	private final SmartRewardListener listener;
	private String mascotImageName;
	private String screenBgColor;
	private String messageTextColor;
	private String buttonBgColor;
	private String buttonTextColor;
	private String thankyouTextMessage;
	private String transactionId;

	public SmartRewardManager(Activity activity, SmartRewardListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setMascotImageName(String name) {
		mascotImageName = name;
	}

	public void setScreenBgColor(String color) {
		screenBgColor = color;
	}

	public void setMessageTextColor(String color) {
		messageTextColor = color;
	}

	public void setButtonBgColor(String color) {
		buttonBgColor = color;
	}

	public void setButtonTextColor(String color) {
		buttonTextColor = color;
	}

	public void setThankyouTextMessage(String message) {
		thankyouTextMessage = message;
	}

	public void setTransactionId(String id) {
		transactionId = id;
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
