/*
 * Nine pairs handed to Menu.loadrecords; language gets the same translation string that
 * OtherRecords20 gives tongue, so the two words share it.
 */
package match.eng.rom;

// Dictionary entries from "lake" to "love"
class OtherRecords12 {
	
	
	public static void check() {
	
	Menu.loadrecords("lake", "lac");
	Menu.loadrecords("lamp", "lamp\u00e3");
	Menu.loadrecords("language", "limb\u00e3");
	Menu.loadrecords("late", "t\u00e2rziu");
	Menu.loadrecords("leaf", "frunz\u00e3");
	Menu.loadrecords("left", "st\u00e2nga");
	Menu.loadrecords("light", "lumin\u00e3");
	Menu.loadrecords("long", "lung");
	Menu.loadrecords("love", "dragoste");

	
	

	} 
	
	}
