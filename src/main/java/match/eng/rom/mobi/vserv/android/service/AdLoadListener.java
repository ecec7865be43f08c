/*
 * Routes ad-load outcomes back to the VservServiceManager. Failure and no-fill both end the
 * manager through finish(). Success stores the ad, stops and detaches any active controller, then
 * shows the ad as an overlay on the manager's context.
 */
package match.eng.rom.mobi.vserv.android.service;

import match.eng.rom.mobi.vserv.android.ads.AdLoadCallback;
import match.eng.rom.mobi.vserv.android.ads.VservAd;

final class AdLoadListener implements AdLoadCallback {
    private VservServiceManager manager;

    AdLoadListener(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    @Override
    public final void onLoadFailure() {
        manager.finish();
    }

    @Override
    public final void onLoadSuccess(VservAd adInfo) {
        manager.currentAd = adInfo;
        // Refresh is stopped before the controller is cleared through the static setter, so later
        // code sees a null controller.
        if (manager.vservController != null) {
            manager.vservController.stopRefresh();
            VservServiceManager.setVservController(manager, null);
        }
        if (manager.currentAd != null) {
            manager.currentAd.overlay(manager.thisContext);
        }
    }

    @Override
    public final void onNoFill() {
        manager.finish();
    }

}
