/*
 * Eight calls to Menu.loadrecords, each one English word with one translation; juice also appears,
 * with the same translation, in OtherRecords.
 */
package match.eng.rom;

// Dictionary entries from "jacket" to "jump"
class OtherRecords10 {
	
	
	public static void check() {
	
	Menu.loadrecords("jacket", "jachet\u00e3");
	Menu.loadrecords("jam", "gem");
	Menu.loadrecords("job", "slujb\u00e3");
	Menu.loadrecords("joke", "glum\u00e3");
	Menu.loadrecords("journey", "c\u00e3l\u00e3torie");
	Menu.loadrecords("joy", "bucurie");
	Menu.loadrecords("juice", "suc");
	Menu.loadrecords("jump", "s\u00e3ri");

	
	

	} 
	
	}
