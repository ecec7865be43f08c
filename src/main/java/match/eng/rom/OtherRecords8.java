/*
 * Ten calls for nine words; home and house get the same translation.
 */
package match.eng.rom;

// Dictionary entries from "hair" to "house"
class OtherRecords8 {
	
	
	public static void check() {
	
	Menu.loadrecords("hair", "p\u00e3r");
	Menu.loadrecords("hand", "m\u00e2n\u00e3");
	Menu.loadrecords("happy", "fericit");
	Menu.loadrecords("head", "cap");
	Menu.loadrecords("heart", "inim\u00e3");
	Menu.loadrecords("home", "cas\u00e3");
	Menu.loadrecords("horse", "cal");
	Menu.loadrecords("hot", "fierbinte");
	Menu.loadrecords("house", "cas\u00e3");
	// house is loaded a second time with another translation; the first one matches OtherRecords.
	Menu.loadrecords("house", "locuin\u0163\u00e3");

	
	

	} 
	
	}
