/*
 * Ends the manager on the first broadcast it receives. It first unregisters the manager's stored
 * receiver from the local broadcast manager so no later broadcast reaches it again.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.codechimp.apprater.LocalBroadcastManager;

final class AppiratorReceiver extends BroadcastReceiver {

    private VservServiceManager manager;

    AppiratorReceiver(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(manager.appiratorReceiver);
        manager.finish();
    }

}
