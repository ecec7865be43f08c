package match.eng.rom.mobi.vserv.android.ads;

/**
 * Lists three ad positions, START, IN and END, with no data attached.
 */
public enum AdPosition {
START, IN,END }
