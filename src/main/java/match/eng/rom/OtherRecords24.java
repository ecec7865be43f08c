/*
 * Adds the final alphabetical run of English–Romanian pairs, from "writing-table" to "zulu",
 * through Menu.loadrecords. Menu.onCreate calls check after OtherRecords1 through OtherRecords23
 * while Menu.answered is "q", so every pair goes into Menu.dicRec right after the entries those
 * loaders added. Each call appends one WordRec and advances Menu.num by one. An English word with
 * several translations is passed once per translation in consecutive calls, so the same English
 * string fills several adjacent slots. The calls take no input and return nothing; their only
 * effect is on Menu's shared arrays and counters.
 */
package match.eng.rom;

// Dictionary entries from "writing-table" to "zulu"
class OtherRecords24 {
	
	
	/**
	 * Makes 122 loadrecords calls in a fixed order; if Menu.num is N on entry in the "q" phase, it
	 * is N plus 122 on exit, and dicRec must have room for all of them.
	 */
	public static void check() {
	
	// Each call stores its pair in whichever array Menu.answered selects at that moment, so
	// calling check outside the "q" phase sends these words elsewhere or drops them.
	Menu.loadrecords("writing-table", "birou");
	Menu.loadrecords("wrong", "defecte");
	Menu.loadrecords("wrong", "defectuos");
	Menu.loadrecords("wrong", "eronat");
	Menu.loadrecords("wrong", "fals");
	// Romanian letters with diacritics are written as Java Unicode escapes, which the compiler
	// turns into single characters, so the source file stays ASCII.
	Menu.loadrecords("wrong", "gre\u015fit");
	Menu.loadrecords("wrong", "incorect");
	Menu.loadrecords("wrong", "inexact");
	Menu.loadrecords("wrong", "lipsuri");
	Menu.loadrecords("wrong", "vin\u00e3");
	Menu.loadrecords("wrongfulness", "nedreptate");
	Menu.loadrecords("wrongly", "din gre\u015feal\u00e3");
	Menu.loadrecords("wrongly", "eronat");
	Menu.loadrecords("wrongly", "nedrept");
	Menu.loadrecords("wrung", "r\u00e3sucit");
	Menu.loadrecords("wrung", "sucit");
	Menu.loadrecords("xenophobic", "xenofob");
	Menu.loadrecords("x-ray", "aparat de radio");
	Menu.loadrecords("x-ray", "radio");
	Menu.loadrecords("x-ray", "radiografie");
	Menu.loadrecords("yacht", "iaht");
	Menu.loadrecords("yap", "chel\u00e3l\u00e3i");
	Menu.loadrecords("yap", "chel\u00e3l\u00e3it");
	Menu.loadrecords("yap", "schel\u00e3l\u00e3i");
	Menu.loadrecords("yap", "schel\u00e3l\u00e3it");
	Menu.loadrecords("yarn", "a\u0163\u00e3");
	Menu.loadrecords("yarn", "coard\u00e3");
	Menu.loadrecords("yarn", "fir");
	Menu.loadrecords("yawn", "c\u00e3sca");
	Menu.loadrecords("yawn", "\u00eentredeschide");
	// A word with one translation takes one slot, while "wrong" above takes nine adjacent slots,
	// one for each Romanian form.
	Menu.loadrecords("year", "an");
	Menu.loadrecords("yearly", "anual");
	Menu.loadrecords("yearn", "l\u00e2ncezi");
	Menu.loadrecords("yearn", "t\u00e2nji");
	Menu.loadrecords("yeast", "drojdie");
	Menu.loadrecords("yell", "urla");
	Menu.loadrecords("yell", "urlet");
	Menu.loadrecords("yellow", "galben");
	// English keys may be phrases with spaces, and they are stored exactly as written.
	Menu.loadrecords("yellow jacket", "viespe");
	Menu.loadrecords("yellowish", "g\u00e3lbejit");
	Menu.loadrecords("yellowish", "g\u00e3lbui");
	Menu.loadrecords("yelp", "chel\u00e3l\u00e3i");
	Menu.loadrecords("yelp", "chel\u00e3l\u00e3it");
	Menu.loadrecords("yelp", "schel\u00e3l\u00e3i");
	Menu.loadrecords("yelp", "schel\u00e3l\u00e3it");
	Menu.loadrecords("yelping", "schel\u00e3l\u00e3ial\u00e3");
	Menu.loadrecords("yes", "da");
	Menu.loadrecords("yesterday", "ieri");
	Menu.loadrecords("yet", "cu toate acestea");
	Menu.loadrecords("yet", "dar");
	Menu.loadrecords("yet", "\u00eenc\u00e3");
	Menu.loadrecords("yet", "\u00eens\u00e3");
	Menu.loadrecords("yet", "mai");
	Menu.loadrecords("yet", "totu\u015fi");
	Menu.loadrecords("yield", "face");
	Menu.loadrecords("yield", "\u00eenapoia");
	Menu.loadrecords("yield", "produce");
	Menu.loadrecords("yield", "produs");
	Menu.loadrecords("yield", "restitui");
	Menu.loadrecords("yield a profit", "fructifica");
	Menu.loadrecords("yoga", "yoga");
	Menu.loadrecords("yolk", "g\u00e3lbenu\u015f");
	Menu.loadrecords("yonder", "acolo");
	// The order of calls fixes the order of slots, so these five "you" records occupy five
	// consecutive indexes in dicRec.
	Menu.loadrecords("you", "noi");
	Menu.loadrecords("you", "se");
	Menu.loadrecords("you", "t\u00e3cut");
	Menu.loadrecords("you", "tu");
	Menu.loadrecords("you", "v\u00e3");
	Menu.loadrecords("young", "t\u00e2n\u00e3r");
	Menu.loadrecords("young shoot", "ml\u00e3di\u0163\u00e3");
	Menu.loadrecords("young shoot", "mugur");
	Menu.loadrecords("younger", "cadet");
	Menu.loadrecords("younger", "mezin");
	Menu.loadrecords("younger", "pr\u00e2slea");
	Menu.loadrecords("youngest", "cadet");
	Menu.loadrecords("youngest", "mezin");
	Menu.loadrecords("youngest", "pr\u00e2slea");
	Menu.loadrecords("youngster", "fecior");
	Menu.loadrecords("youngster", "fl\u00e3c\u00e3u");
	Menu.loadrecords("youngster", "t\u00e2n\u00e3r");
	Menu.loadrecords("your", "t\u00e3i");
	Menu.loadrecords("your", "tale");
	Menu.loadrecords("your", "voastre");
	Menu.loadrecords("your", "vostru");
	Menu.loadrecords("your own", "voastr\u00e3");
	Menu.loadrecords("your own", "vostru");
	Menu.loadrecords("yours", "t\u00e3i");
	Menu.loadrecords("yours", "tale");
	Menu.loadrecords("yours", "voastr\u00e3");
	Menu.loadrecords("yours", "vostru");
	Menu.loadrecords("yourself", "tu \u00eens\u00e3\u0163i");
	Menu.loadrecords("yourself", "tu \u00eensu\u0163i");
	Menu.loadrecords("yourselves", "voi \u00eensev\u00e3");
	Menu.loadrecords("yourselves", "voi \u00een\u015fiv\u00e3");
	Menu.loadrecords("youth", "tineret");
	Menu.loadrecords("youth", "tinere\u0163e");
	Menu.loadrecords("youthful", "t\u00e2n\u00e3r");
	Menu.loadrecords("youthfulness", "tineret");
	Menu.loadrecords("youthfulness", "tinere\u0163e");
	Menu.loadrecords("yowl", "mieuna");
	// Entries keep the same English-then-Romanian argument order as every other call, which
	// WordRec receives unchanged.
	Menu.loadrecords("zapper", "telecomand\u00e3");
	Menu.loadrecords("zeal", "r\u00e2vn\u00e3");
	Menu.loadrecords("zeal", "zel");
	Menu.loadrecords("zealous", "zelos");
	Menu.loadrecords("zebra", "zebr\u00e3");
	Menu.loadrecords("zenith", "zenit");
	Menu.loadrecords("zero", "zero");
	Menu.loadrecords("zest", "coaj\u00e3 de l\u00e3m\u00e2ie");
	Menu.loadrecords("zesty", "entuziast");
	Menu.loadrecords("zinc", "zinc");
	Menu.loadrecords("zip", "fermoar");
	Menu.loadrecords("zone", "zon\u00e3");
	Menu.loadrecords("zoological", "zoologic");
	Menu.loadrecords("zoologist", "zoolog");
	Menu.loadrecords("zoology", "zoologie");
	// The four "zoom" translations follow one another, like every other multi-translation word in
	// this list.
	Menu.loadrecords("zoom", "b\u00e2z\u00e2i");
	Menu.loadrecords("zoom", "hurui");
	Menu.loadrecords("zoom", "urui");
	Menu.loadrecords("zoom", "zumz\u00e3i");
	Menu.loadrecords("zoom lenses", "transfocator");
	Menu.loadrecords("zoom lenses", "zoom");
	// Last entry of the whole "q" phase; once it is stored, Menu.num equals the total number of
	// records in dicRec.
	Menu.loadrecords("zulu", "zulu");

	
	

	} 
	
	}
