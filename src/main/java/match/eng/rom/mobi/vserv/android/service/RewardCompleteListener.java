/*
 * When the reward flow completes, marks the manager's terms as accepted and then asks it to decide
 * the next service step. The flag is set before decideServiceFlow runs.
 */
package match.eng.rom.mobi.vserv.android.service;

import mobi.vserv.android.SmartRewardManager;

final class RewardCompleteListener implements SmartRewardManager.SmartRewardListener {
    private VservServiceManager manager;

    RewardCompleteListener(final VservServiceManager vsMgmt) {
        this.manager = vsMgmt;
    }

    public final void onRewardComplete() {
        VservServiceManager.setTermsAccepted(manager, true);
        manager.decideServiceFlow();
    }
}
