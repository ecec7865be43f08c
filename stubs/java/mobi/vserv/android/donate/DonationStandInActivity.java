// Stand-in base for the vserv donation billing screens: finishes at once with nothing donated.
package mobi.vserv.android.donate;

import android.app.Activity;
import android.os.Bundle;

public abstract class DonationStandInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
