/*
 * Eight word-and-translation calls to Menu.loadrecords, one per English word; none of these words
 * is loaded by OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "ugly" to "useful"
class OtherRecords21 {
	
	
	public static void check() {
	
	Menu.loadrecords("ugly", "ur\u00e2t");
	Menu.loadrecords("umbrella", "umbrel\u00e3");
	Menu.loadrecords("uncle", "unchi");
	Menu.loadrecords("under", "sub");
	Menu.loadrecords("understand", "\u00een\u0163elege");
	Menu.loadrecords("up", "sus");
	Menu.loadrecords("use", "folosi");
	Menu.loadrecords("useful", "util");

	
	

	} 
	
	}
