/*
 * Dialog button handler that dismisses the dialog and then calls finish on the manager, ending the
 * flow that showed it.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {
    private VservServiceManager manager;

    CloseClickListener(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        manager.finish();
    }
}
