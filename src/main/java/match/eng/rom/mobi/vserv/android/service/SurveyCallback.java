/*
 * Survey-finished listener that ignores the manager passed to it and does nothing when a survey
 * ends, completed or not.
 */
package match.eng.rom.mobi.vserv.android.service;

import com.apptentive.android.sdk.module.survey.OnSurveyFinishedListener;

final class SurveyCallback implements OnSurveyFinishedListener {
    SurveyCallback(VservServiceManager vsMgmt) {
    }

    public final void onSurveyFinished(final boolean completed) {

    }
}
