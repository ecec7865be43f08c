/*
 * Eight pairs for Menu.loadrecords, one call per English word; night repeats the pair from
 * OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "name" to "nose"
class OtherRecords14 {
	
	
	public static void check() {
	
	Menu.loadrecords("name", "nume");
	Menu.loadrecords("near", "aproape");
	Menu.loadrecords("neck", "g\u00e2t");
	Menu.loadrecords("new", "nou");
	Menu.loadrecords("night", "noapte");
	Menu.loadrecords("no", "nu");
	Menu.loadrecords("north", "nord");
	Menu.loadrecords("nose", "nas");

	
	

	} 
	
	}
