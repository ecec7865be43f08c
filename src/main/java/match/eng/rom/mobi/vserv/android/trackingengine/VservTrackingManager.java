// Plain tracking stand-in: vserv's install/session tracking, which here sends nothing.
package match.eng.rom.mobi.vserv.android.trackingengine;

import android.content.Context;

public class VservTrackingManager {
	public static void process(Context context) {
	}
}
