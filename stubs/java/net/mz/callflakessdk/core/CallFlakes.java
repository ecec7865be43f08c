// Stand-in for the CallFlakes caller-screen SDK: starting it does nothing and sends nothing.
package net.mz.callflakessdk.core;

import android.content.Context;

public class CallFlakes {
	public CallFlakes(Context context) {
	}

	public void initCallFlakes(String url) {
	}
}
