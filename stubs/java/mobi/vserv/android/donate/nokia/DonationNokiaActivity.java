// Stand-in for the vserv donation SDK's Nokia billing screen: nothing donated (see DonationStandInActivity).
package mobi.vserv.android.donate.nokia;

import mobi.vserv.android.donate.DonationStandInActivity;

public class DonationNokiaActivity extends DonationStandInActivity {
}
