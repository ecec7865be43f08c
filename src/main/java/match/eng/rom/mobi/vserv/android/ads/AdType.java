package match.eng.rom.mobi.vserv.android.ads;

/**
 * Lists two ad kinds, INTERSTITIAL and OVERLAY, in the ads package.
 */
public enum AdType{
	INTERSTITIAL,OVERLAY;
}
