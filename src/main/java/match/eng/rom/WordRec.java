/*
 * Holds a word pair, the name (English) and the type (translation). getAll copies the lowercased
 * pair into the shared static str and str1, and Review's matching reads them straight after.
 */
package match.eng.rom;

public class WordRec {
	/**
	 * These are shared by all records, so they hold only the values from the most recent getAll
	 * call.
	 */
	public static String str;
	public static String str1;
	private String english;
	private String romanian;
	
	public  void setWordRec( String name, String type )
	{	
		english = name;
		romanian = type;
	}

	
	public WordRec(String english, String romanian) {	            

		setWordRec( english, romanian );		
	}


	public String getName()
	{
		return english;
	}

	public String getType()
	{
		return romanian;
	}
	public void getAll()
	{
		str = (english).toLowerCase();
		str1= (romanian).toLowerCase();		
	}

}
