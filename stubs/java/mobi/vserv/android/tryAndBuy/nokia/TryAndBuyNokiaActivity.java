// Stand-in for the vserv try-and-buy SDK's Nokia billing screen: answers unpaid (see TryAndBuyStandInActivity).
package mobi.vserv.android.tryAndBuy.nokia;

import mobi.vserv.android.tryAndBuy.TryAndBuyStandInActivity;

public class TryAndBuyNokiaActivity extends TryAndBuyStandInActivity {
}
