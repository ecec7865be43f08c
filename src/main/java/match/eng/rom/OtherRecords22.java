/*
 * Seven Menu.loadrecords calls, one per English word, with none of these words repeated in
 * OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "valley" to "vowel"
class OtherRecords22 {
	
	
	public static void check() {
	
	Menu.loadrecords("valley", "vale");
	Menu.loadrecords("vegetable", "legum\u00e3");
	Menu.loadrecords("very", "foarte");
	Menu.loadrecords("village", "sat");
	Menu.loadrecords("visit", "vizit\u00e3");
	Menu.loadrecords("voice", "voce");
	Menu.loadrecords("vowel", "vocal\u00e3");

	
	

	} 
	
	}
