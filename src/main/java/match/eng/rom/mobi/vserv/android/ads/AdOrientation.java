package match.eng.rom.mobi.vserv.android.ads;

/**
 * Names the two screen orientations, portrait and landscape, in the ads package.
 */
public enum AdOrientation {
	PORTRAIT, LANDSCAPE
}
