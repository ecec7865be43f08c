/*
 * Six pairs, the fewest of the dictionary classes here, each given to Menu.loadrecords in one
 * call.
 */
package match.eng.rom;

// Dictionary entries from "quarrel" to "quite"
class OtherRecords17 {
	
	
	public static void check() {
	
	Menu.loadrecords("quarrel", "ceart\u00e3");
	Menu.loadrecords("queen", "regin\u00e3");
	Menu.loadrecords("question", "\u00eentrebare");
	Menu.loadrecords("quick", "rapid");
	Menu.loadrecords("quiet", "lini\u015ftit");
	Menu.loadrecords("quite", "destul");

	
	

	} 
	
	}
