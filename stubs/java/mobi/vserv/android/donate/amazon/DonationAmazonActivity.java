// Stand-in for the vserv donation SDK's Amazon billing screen: nothing donated (see DonationStandInActivity).
package mobi.vserv.android.donate.amazon;

import mobi.vserv.android.donate.DonationStandInActivity;

public class DonationAmazonActivity extends DonationStandInActivity {
}
