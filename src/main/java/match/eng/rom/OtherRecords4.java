/*
 * Seven pairs, each one call to Menu.loadrecords; dog repeats the pair from OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "day" to "dry"
class OtherRecords4 {
	
	
	public static void check() {
	
	Menu.loadrecords("day", "zi");
	Menu.loadrecords("dear", "drag");
	Menu.loadrecords("dog", "c\u00e2ine");
	Menu.loadrecords("door", "u\u015f\u00e3");
	Menu.loadrecords("dream", "vis");
	Menu.loadrecords("drink", "bea");
	Menu.loadrecords("dry", "uscat");

	
	

	} 
	
	}
