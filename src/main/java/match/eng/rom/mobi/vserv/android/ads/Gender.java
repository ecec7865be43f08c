package match.eng.rom.mobi.vserv.android.ads;

/**
 * Two gender values, MALE and FEMALE, declared in the ads package.
 */
public enum Gender {
	MALE, FEMALE
}
