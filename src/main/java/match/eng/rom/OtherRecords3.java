/*
 * Nine calls to Menu.loadrecords; cat repeats the OtherRecords pair and city shares its
 * translation with town in OtherRecords20.
 */
package match.eng.rom;

// Dictionary entries from "cake" to "cup"
class OtherRecords3 {
	
	
	public static void check() {
	
	Menu.loadrecords("cake", "pr\u00e3jitur\u00e3");
	Menu.loadrecords("car", "ma\u015fin\u00e3");
	Menu.loadrecords("cat", "pisic\u00e3");
	Menu.loadrecords("chair", "scaun");
	Menu.loadrecords("child", "copil");
	Menu.loadrecords("city", "ora\u015f");
	Menu.loadrecords("cold", "rece");
	Menu.loadrecords("cow", "vac\u00e3");
	Menu.loadrecords("cup", "cea\u015fc\u00e3");

	
	

	} 
	
	}
