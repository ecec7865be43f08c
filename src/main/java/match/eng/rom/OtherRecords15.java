/*
 * Nine calls to Menu.loadrecords; orange repeats the pair given in OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "oak" to "own"
class OtherRecords15 {
	
	
	public static void check() {
	
	Menu.loadrecords("oak", "stejar");
	Menu.loadrecords("ocean", "ocean");
	Menu.loadrecords("old", "b\u00e3tr\u00e2n");
	// old is loaded twice, each time with a different translation.
	Menu.loadrecords("old", "vechi");
	Menu.loadrecords("one", "unu");
	Menu.loadrecords("open", "deschide");
	Menu.loadrecords("orange", "portocal\u00e3");
	Menu.loadrecords("over", "peste");
	Menu.loadrecords("own", "propriu");

	
	

	} 
	
	}
