// Stand-in base for the vserv try-and-buy billing screens: answers unpaid at once
// (result -1 with isAllowedToPlay false) and finishes.
package mobi.vserv.android.tryAndBuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class TryAndBuyStandInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("isAllowedToPlay", false));
		finish();
	}
}
