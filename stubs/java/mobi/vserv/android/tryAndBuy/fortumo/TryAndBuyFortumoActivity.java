// Stand-in for the vserv try-and-buy SDK's Fortumo billing screen: answers unpaid (see TryAndBuyStandInActivity).
package mobi.vserv.android.tryAndBuy.fortumo;

import mobi.vserv.android.tryAndBuy.TryAndBuyStandInActivity;

public class TryAndBuyFortumoActivity extends TryAndBuyStandInActivity {
}
