/*
 * Nine word pairs go to Menu.loadrecords in the order written; key is passed here and again,
 * identically, by OtherRecords.check.
 */
package match.eng.rom;

// Dictionary entries from "keep" to "know"
class OtherRecords11 {
	
	
	public static void check() {
	
	Menu.loadrecords("keep", "p\u00e3stra");
	Menu.loadrecords("key", "cheie");
	Menu.loadrecords("kind", "fel");
	Menu.loadrecords("king", "rege");
	Menu.loadrecords("kiss", "s\u00e3rut");
	Menu.loadrecords("kitchen", "buc\u00e3t\u00e3rie");
	Menu.loadrecords("knee", "genunchi");
	Menu.loadrecords("knife", "cu\u0163it");
	Menu.loadrecords("know", "\u015fti");

	
	

	} 
	
	}
