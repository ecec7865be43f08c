/*
 * Eight pairs to Menu.loadrecords; sea gets the translation OtherRecords2 gives big, and sun
 * repeats the pair in OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "salt" to "sun"
class OtherRecords19 {
	
	
	public static void check() {
	
	Menu.loadrecords("salt", "sare");
	Menu.loadrecords("school", "\u015fcoal\u00e3");
	Menu.loadrecords("sea", "mare");
	Menu.loadrecords("shoe", "pantof");
	Menu.loadrecords("sister", "sor\u00e3");
	Menu.loadrecords("sky", "cer");
	Menu.loadrecords("snow", "z\u00e3pad\u00e3");
	Menu.loadrecords("sun", "soare");

	
	

	} 
	
	}
