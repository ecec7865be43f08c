// Stand-in for the Widdit HomeBase lock-screen SDK: starting it does nothing.
package com.widdit.lockScreenShell;

import android.content.Context;

public class HomeBaseBootstrap {
	public HomeBaseBootstrap(Context context) {
	}
}
