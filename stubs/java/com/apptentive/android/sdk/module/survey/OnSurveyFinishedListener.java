// Stand-in for the Apptentive SDK's survey callback interface.
package com.apptentive.android.sdk.module.survey;

public interface OnSurveyFinishedListener {
	void onSurveyFinished(boolean completed);
}
