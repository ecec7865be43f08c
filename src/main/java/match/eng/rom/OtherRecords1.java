/*
 * Passes eleven pairs to Menu.loadrecords, one call each; apple repeats the pair given by
 * OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "a" to "arm"
class OtherRecords1 {
	
	
	public static void check() {
	
	Menu.loadrecords("a", "o");
	// a is loaded a second time here, with its other translation.
	Menu.loadrecords("a", "un");
	Menu.loadrecords("about", "despre");
	Menu.loadrecords("above", "deasupra");
	Menu.loadrecords("after", "dup\u00e3");
	Menu.loadrecords("again", "din nou");
	Menu.loadrecords("air", "aer");
	Menu.loadrecords("all", "tot");
	Menu.loadrecords("animal", "animal");
	Menu.loadrecords("apple", "m\u00e3r");
	Menu.loadrecords("arm", "bra\u0163");

	
	

	} 
	
	}
