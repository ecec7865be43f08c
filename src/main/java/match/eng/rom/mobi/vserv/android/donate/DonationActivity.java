// Unpaid billing stand-in for the donation screen (request 777): answers at once with nothing donated.
package match.eng.rom.mobi.vserv.android.donate;

import android.app.Activity;
import android.os.Bundle;

public class DonationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
