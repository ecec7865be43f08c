// Stand-in for the vserv EULA SDK's terms screen: Accept answers RESULT_OK with the features it was
// asked about (isCallFlakes, isHomeBaseWiddit); Ask me later answers RESULT_CANCELED.
package mobi.vserv.android.eula;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VservTAndCActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView terms = new TextView(this);
		terms.setText("Terms and Conditions\n\nThis app offers extra services (a call screen and a home screen"
				+ " widget). Accept to turn them on, or decide later.");
		layout.addView(terms);

		Button accept = new Button(this);
		accept.setText("Accept");
		accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isCallFlakes", getIntent().getBooleanExtra("callFlakes", false));
				data.putExtra("isHomeBaseWiddit", getIntent().getBooleanExtra("homeBaseWiddit", false));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(accept);

		Button later = new Button(this);
		later.setText("Ask me later");
		later.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(later);

		setContentView(layout);
	}
}
