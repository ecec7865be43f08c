/*
 * Retry button handler that dismisses the dialog. If a network is available it resumes the
 * manager's flow. Otherwise it shows a dialog again from the saved builder, so the user stays in
 * the retry loop until connectivity returns.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final AlertDialog.Builder builder;
    private VservServiceManager manager;

    RetryClickListener(final VservServiceManager vsMgmt,
                       final AlertDialog.Builder builder) {
        this.manager = vsMgmt;
        this.builder = builder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (manager.isNetworkAvailable()) {
            manager.runResumeFlow();
        } else {
            builder.show();
        }
    }
}
