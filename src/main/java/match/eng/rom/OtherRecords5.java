/*
 * Seven calls handing Menu.loadrecords an English word and its translation; egg also comes from
 * OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "ear" to "eye"
class OtherRecords5 {
	
	
	public static void check() {
	
	Menu.loadrecords("ear", "ureche");
	Menu.loadrecords("early", "devreme");
	Menu.loadrecords("earth", "p\u00e3m\u00e2nt");
	Menu.loadrecords("east", "est");
	Menu.loadrecords("eat", "m\u00e2nca");
	Menu.loadrecords("egg", "ou");
	Menu.loadrecords("eye", "ochi");

	
	

	} 
	
	}
