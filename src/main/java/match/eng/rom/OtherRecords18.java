/*
 * Eight Menu.loadrecords calls in the order written; red is the one pair here that OtherRecords
 * also loads.
 */
package match.eng.rom;

// Dictionary entries from "rabbit" to "run"
class OtherRecords18 {
	
	
	public static void check() {
	
	Menu.loadrecords("rabbit", "iepure");
	Menu.loadrecords("rain", "ploaie");
	Menu.loadrecords("read", "citi");
	Menu.loadrecords("red", "ro\u015fu");
	Menu.loadrecords("river", "r\u00e2u");
	Menu.loadrecords("road", "drum");
	Menu.loadrecords("room", "camer\u00e3");
	Menu.loadrecords("run", "alerga");

	
	

	} 
	
	}
