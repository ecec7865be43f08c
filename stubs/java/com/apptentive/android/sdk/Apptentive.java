// Stand-in for the Apptentive feedback/survey SDK: never has a survey to show and sends nothing.
package com.apptentive.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

public class Apptentive {
	public static boolean isSurveyAvailable(Context context) {
		return false;
	}

	public static void showSurvey(Activity activity, OnSurveyFinishedListener listener) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}
}
