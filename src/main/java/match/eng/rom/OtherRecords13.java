/*
 * Nine Menu.loadrecords calls, two of them for man; milk and mother repeat pairs from
 * OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "man" to "mouth"
class OtherRecords13 {
	
	
	public static void check() {
	
	Menu.loadrecords("man", "b\u00e3rbat");
	// Second record for man, with a translation different from the line above.
	Menu.loadrecords("man", "om");
	Menu.loadrecords("milk", "lapte");
	Menu.loadrecords("money", "bani");
	Menu.loadrecords("moon", "lun\u00e3");
	Menu.loadrecords("morning", "diminea\u0163\u00e3");
	Menu.loadrecords("mother", "mam\u00e3");
	Menu.loadrecords("mountain", "munte");
	Menu.loadrecords("mouth", "gur\u00e3");

	
	

	} 
	
	}
