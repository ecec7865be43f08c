/*
 * Loads the twenty-four everyday words with one Menu.loadrecords call per English word and
 * translation, in alphabetical order; each pair is identical to its dictionary entry, for example
 * apple here and in OtherRecords1 carry the same translation.
 */
package match.eng.rom;

// The common words the game plays, each also in the dictionary classes
class OtherRecords {
	
	
	/**
	 * All calls run on each invocation, so calling check() again passes the same pairs a second
	 * time.
	 */
	public static void check() {
	
	Menu.loadrecords("apple", "m\u00e3r");
	Menu.loadrecords("book", "carte");
	Menu.loadrecords("bread", "p\u00e2ine");
	Menu.loadrecords("cat", "pisic\u00e3");
	Menu.loadrecords("dog", "c\u00e2ine");
	Menu.loadrecords("egg", "ou");
	Menu.loadrecords("fish", "pe\u015fte");
	Menu.loadrecords("green", "verde");
	Menu.loadrecords("house", "cas\u00e3");
	Menu.loadrecords("ice", "ghea\u0163\u00e3");
	Menu.loadrecords("juice", "suc");
	Menu.loadrecords("key", "cheie");
	Menu.loadrecords("lake", "lac");
	Menu.loadrecords("milk", "lapte");
	Menu.loadrecords("mother", "mam\u00e3");
	Menu.loadrecords("night", "noapte");
	Menu.loadrecords("orange", "portocal\u00e3");
	Menu.loadrecords("red", "ro\u015fu");
	Menu.loadrecords("sun", "soare");
	Menu.loadrecords("table", "mas\u00e3");
	Menu.loadrecords("tree", "copac");
	Menu.loadrecords("water", "ap\u00e3");
	Menu.loadrecords("white", "alb");
	Menu.loadrecords("window", "fereastr\u00e3");

	
	

	} 
	
	}
