/*
 * Eight pairs passed to Menu.loadrecords in written order; fish is the one word here also loaded
 * by OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "face" to "friend"
class OtherRecords6 {
	
	
	public static void check() {
	
	Menu.loadrecords("face", "fa\u0163\u00e3");
	Menu.loadrecords("father", "tat\u00e3");
	Menu.loadrecords("field", "c\u00e2mp");
	Menu.loadrecords("fire", "foc");
	Menu.loadrecords("fish", "pe\u015fte");
	Menu.loadrecords("flower", "floare");
	Menu.loadrecords("foot", "picior");
	Menu.loadrecords("friend", "prieten");

	
	

	} 
	
	}
