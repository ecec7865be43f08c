package match.eng.rom.mobi.vserv.android.ads;

/**
 * Marker interface of the ad layer's classes (the controller and the downloader).
 */
public interface VservConstants {
}
