// Unpaid billing stand-in for the try-and-buy screen (request 999): answers at once with
// result -1 and isAllowedToPlay false.
package match.eng.rom.mobi.vserv.android.tryAndBuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TryAndBuyManagerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("isAllowedToPlay", false));
		finish();
	}
}
