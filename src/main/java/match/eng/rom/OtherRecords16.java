/*
 * Eight English words and their translations passed one by one to Menu.loadrecords; none of these
 * words is loaded by OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "page" to "pocket"
class OtherRecords16 {
	
	
	public static void check() {
	
	Menu.loadrecords("page", "pagin\u00e3");
	Menu.loadrecords("paper", "h\u00e2rtie");
	Menu.loadrecords("pen", "stilou");
	Menu.loadrecords("people", "oameni");
	Menu.loadrecords("pig", "porc");
	Menu.loadrecords("plate", "farfurie");
	Menu.loadrecords("play", "juca");
	Menu.loadrecords("pocket", "buzunar");

	
	

	} 
	
	}
