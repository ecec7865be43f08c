/*
 * Seven pairs to Menu.loadrecords, one call each; ice repeats the pair given by OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "ice" to "island"
class OtherRecords9 {
	
	
	public static void check() {
	
	Menu.loadrecords("ice", "ghea\u0163\u00e3");
	Menu.loadrecords("idea", "idee");
	Menu.loadrecords("ill", "bolnav");
	Menu.loadrecords("in", "\u00een");
	Menu.loadrecords("ink", "cerneal\u00e3");
	Menu.loadrecords("iron", "fier");
	Menu.loadrecords("island", "insul\u00e3");

	
	

	} 
	
	}
