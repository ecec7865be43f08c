// Stand-in for the vserv EULA SDK's settings: the user's answer to the terms, kept in SharedPreferences.
package mobi.vserv.android.eula;

import android.content.Context;
import android.content.SharedPreferences;

public class TermsAndConditionSettings {
	private final SharedPreferences prefs;

	public TermsAndConditionSettings(Context context) {
		prefs = context.getSharedPreferences("vserv_terms_and_conditions", Context.MODE_PRIVATE);
	}

	public boolean isUserAccepted() {
		return prefs.getBoolean("accepted", false);
	}

	public boolean isUserAskMeLater() {
		return prefs.getBoolean("askMeLaterLimitReached", false);
	}

	public int getAskMeLaterCount() {
		return prefs.getInt("askMeLaterCount", 0);
	}

	public void saveSetting(int askMeLaterCount, boolean askMeLaterLimitReached, boolean accepted) {
		prefs.edit().putInt("askMeLaterCount", askMeLaterCount)
				.putBoolean("askMeLaterLimitReached", askMeLaterLimitReached)
				.putBoolean("accepted", accepted).commit();
	}
}
