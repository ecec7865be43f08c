// Stand-in for the vserv donation SDK's Samsung billing screen: nothing donated (see DonationStandInActivity).
package mobi.vserv.android.donate.samsung;

import mobi.vserv.android.donate.DonationStandInActivity;

public class DonationSamsungActivity extends DonationStandInActivity {
}
