/*
 * Nine pairs for Menu.loadrecords; town shares a translation with city in OtherRecords3 and tongue
 * with language in OtherRecords12.
 */
package match.eng.rom;

// Dictionary entries from "table" to "tree"
class OtherRecords20 {
	
	
	public static void check() {
	
	Menu.loadrecords("table", "mas\u00e3");
	Menu.loadrecords("tea", "ceai");
	Menu.loadrecords("teacher", "profesor");
	Menu.loadrecords("thank", "mul\u0163umi");
	Menu.loadrecords("time", "timp");
	Menu.loadrecords("tongue", "limb\u00e3");
	Menu.loadrecords("tooth", "dinte");
	Menu.loadrecords("town", "ora\u015f");
	Menu.loadrecords("tree", "copac");

	
	

	} 
	
	}
