/*
 * Ten calls to Menu.loadrecords; book and bread repeat pairs from OtherRecords, and big shares its
 * translation with sea in OtherRecords19.
 */
package match.eng.rom;

// Dictionary entries from "baby" to "brother"
class OtherRecords2 {
	
	
	public static void check() {
	
	Menu.loadrecords("baby", "bebelu\u015f");
	Menu.loadrecords("bad", "r\u00e3u");
	Menu.loadrecords("bed", "pat");
	Menu.loadrecords("big", "mare");
	Menu.loadrecords("bird", "pas\u00e3re");
	Menu.loadrecords("black", "negru");
	Menu.loadrecords("blue", "albastru");
	Menu.loadrecords("book", "carte");
	Menu.loadrecords("bread", "p\u00e2ine");
	Menu.loadrecords("brother", "frate");

	
	

	} 
	
	}
