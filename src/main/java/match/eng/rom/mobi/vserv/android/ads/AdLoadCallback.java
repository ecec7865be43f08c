/*
 * Callback for the outcome of an ad load: no fill, a failure, or success carrying the loaded
 * VservAd.
 */
package match.eng.rom.mobi.vserv.android.ads;

public interface AdLoadCallback {

	public void onNoFill();

	public void onLoadFailure();

	public void onLoadSuccess(VservAd vservAd);

}
