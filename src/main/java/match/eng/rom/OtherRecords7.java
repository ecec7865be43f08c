/*
 * Ten Menu.loadrecords calls for nine English words; green repeats the pair in OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "garden" to "green"
class OtherRecords7 {
	
	
	public static void check() {
	
	Menu.loadrecords("garden", "gr\u00e3din\u00e3");
	Menu.loadrecords("girl", "fat\u00e3");
	Menu.loadrecords("give", "da");
	Menu.loadrecords("glass", "pahar");
	// Second record for glass, with a translation different from the one above.
	Menu.loadrecords("glass", "sticl\u00e3");
	Menu.loadrecords("go", "merge");
	Menu.loadrecords("gold", "aur");
	Menu.loadrecords("good", "bun");
	Menu.loadrecords("grass", "iarb\u00e3");
	Menu.loadrecords("green", "verde");

	
	

	} 
	
	}
