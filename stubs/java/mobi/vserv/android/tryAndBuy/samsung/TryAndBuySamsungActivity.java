// Stand-in for the vserv try-and-buy SDK's Samsung billing screen: answers unpaid (see TryAndBuyStandInActivity).
package mobi.vserv.android.tryAndBuy.samsung;

import mobi.vserv.android.tryAndBuy.TryAndBuyStandInActivity;

public class TryAndBuySamsungActivity extends TryAndBuyStandInActivity {
}
