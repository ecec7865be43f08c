// Stand-in for the vserv donation SDK's Fortumo billing screen: nothing donated (see DonationStandInActivity).
package mobi.vserv.android.donate.fortumo;

import mobi.vserv.android.donate.DonationStandInActivity;

public class DonationFortumoActivity extends DonationStandInActivity {
}
