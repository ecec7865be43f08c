// Stand-in for the vserv try-and-buy SDK's Amazon billing screen: answers unpaid (see TryAndBuyStandInActivity).
package mobi.vserv.android.tryAndBuy.amazon;

import mobi.vserv.android.tryAndBuy.TryAndBuyStandInActivity;

public class TryAndBuyAmazonActivity extends TryAndBuyStandInActivity {
}
