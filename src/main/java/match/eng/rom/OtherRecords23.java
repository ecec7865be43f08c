/*
 * Ten pairs for Menu.loadrecords, one call each; water, white and window also come from
 * OtherRecords with the same translations.
 */
package match.eng.rom;

// Dictionary entries from "wall" to "write"
class OtherRecords23 {
	
	
	public static void check() {
	
	Menu.loadrecords("wall", "perete");
	Menu.loadrecords("warm", "cald");
	Menu.loadrecords("water", "ap\u00e3");
	Menu.loadrecords("week", "s\u00e3pt\u00e3m\u00e2n\u00e3");
	Menu.loadrecords("white", "alb");
	Menu.loadrecords("wind", "v\u00e2nt");
	Menu.loadrecords("window", "fereastr\u00e3");
	Menu.loadrecords("winter", "iarn\u00e3");
	Menu.loadrecords("woman", "femeie");
	Menu.loadrecords("write", "scrie");

	
	

	} 
	
	}
