/*
 * Builds the main menu screen and, as it starts, fills the public static word arrays. onCreate
 * resets the counters and sets answered to "q", then runs OtherRecords1 through OtherRecords24,
 * whose loadrecords calls go into dicRec. It then switches answered to "b" so that OtherRecords
 * fills smallRec, and finally to "c", after which loadrecords stores nothing. Three buttons hand a
 * web address to whatever app handles ACTION_VIEW, two start the Match and Review activities of
 * this package, and quit closes the screen.
 */
package match.eng.rom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Menu extends Activity {

	
	public static String learningMode = "y";
	/**
	 * Main word list; loadrecords writes slot num, so more than 35000 entries in the "q" phase
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static WordRec[] dicRec = new WordRec[35000];
		
	/**
	 * Filled in the "b" phase at slot numl, with room for 2000 entries.
	 */
	public static WordRec[] smallRec = new WordRec[2000];
	public static WordRec[] revRec = new WordRec[500];
	/**
	 * Next free slot in dicRec, which after onCreate equals the number of entries loaded there.
	 */
	public static int num = 0;
	public static int numl = 0;
	public static int numrev = 1;
	/**
	 * Loading phase read by loadrecords: "q" targets dicRec, "b" targets smallRec, and "c" stores
	 * nothing.
	 */
	static String answered;
	static TextView search;
	
	public static String tts1 = "en";
	public static String tts2 = "ro";	

	Button Dictionary,quit,Learn,Help,Review,Match;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		Dictionary = (Button) findViewById(R.id.Dictionary);
        quit = (Button) findViewById(R.id.quit);
        Learn = (Button) findViewById(R.id.Learn);
        Match = (Button) findViewById(R.id.words);
        Review = (Button) findViewById(R.id.review);
        Help = (Button) findViewById(R.id.Help); 
        
        answered = "q";
        Learn.setTextColor(Color.RED);
        Dictionary.setTextColor(Color.RED);
        Help.setTextColor(Color.RED);
        
        // Reset before loading so that a second onCreate refills from slot 0 instead of appending
        // after the earlier run.
        numl = 0;
        num = 0;
           
  	  	OtherRecords1.check();
  	  	OtherRecords2.check();
  	  	OtherRecords3.check();
  	  	OtherRecords4.check();
  	  	OtherRecords5.check();
  	  	OtherRecords6.check();
  	  	OtherRecords7.check();
  	  	
  	  	OtherRecords8.check();
  	  	OtherRecords9.check();
  	  	OtherRecords10.check();
  	  	OtherRecords11.check();
  	  	OtherRecords12.check();
  	  	OtherRecords13.check();
  	  	OtherRecords14.check();
  	  	OtherRecords15.check();
  	  	OtherRecords16.check();
  	  	
  	  	OtherRecords17.check();
  	  	OtherRecords18.check();
  	  	OtherRecords19.check();
  	  	OtherRecords20.check();
  	  	OtherRecords21.check();
  	  	OtherRecords22.check();
  	  	OtherRecords23.check();
  	  	OtherRecords24.check();
  	  	
  	  	// This switch must come after OtherRecords24 and before OtherRecords so that the last
  	  	// loader's entries land in smallRec rather than in dicRec.
  	  	answered = "b";
  	  	
  	  	OtherRecords.check();
  	  	
  	  	// From here on loadrecords matches neither branch, so any further calls add nothing.
  	  	answered = "c";
 
  	  	
  	  	
        Dictionary.setOnClickListener(new View.OnClickListener() { 
            public void onClick (View v){
            	
            	String url = "https://play.google.com/store/apps/details?id=app.romanian.dictionary";
            	// ACTION_VIEW with a parsed web address lets the system choose an app to show it;
            	// Help and Learn do the same with their own addresses.
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            	startActivity(i);
            }
         });
        
        
        Help.setOnClickListener(new View.OnClickListener() { 
            public void onClick (View v){
	          
            	String url = "https://play.google.com/store/apps/details?id=english.romanian.hangman";
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            	startActivity(i);
            	
            }
           });
        
        
        Learn.setOnClickListener(new View.OnClickListener() { 
           public void onClick (View v){
	        
           String url = "https://play.google.com/store/apps/details?id=learn.eng.rom";
           Intent i = new Intent(Intent.ACTION_VIEW);
           i.setData(Uri.parse(url));
           startActivity(i);
           
        }
      });  
        
        
        Match.setOnClickListener(new View.OnClickListener() { 
            public void onClick (View v){
            	// Names the component by package and class, so the target must be an activity
            	// declared by this app or startActivity throws.
            	Intent i = new Intent();
 	           i.setClassName("match.eng.rom", "match.eng.rom.Match");
 	           startActivity(i);

          }
      });  
        
        
        Review.setOnClickListener(new View.OnClickListener() { 
            public void onClick (View v){
               Intent i = new Intent();
         	   i.setClassName("match.eng.rom", "match.eng.rom.Review");
               startActivity(i);

          }
      });  
        
        
        quit.setOnClickListener(new View.OnClickListener() { 
            public void onClick (View v){

                 // Closes only this activity; the static arrays keep their contents for the life
                 // of the process.
                 finish();

            }
          });
            
        
    
	}// END ON CREATE

	// "answered" selects the target array: "q" fills dicRec, "b" fills smallRec
	public static void loadrecords(String english, String romanian) {
		// == compares references; it matches because answered is only set from string literals,
		// and equal literals are the same interned object.
		if(answered == "q") {
		// num rises after the store, so it stays one past the last filled slot.
		dicRec[num] = new WordRec(english,romanian);
		num++;
		
		} else if(answered == "b") {
			smallRec[numl] = new WordRec(english,romanian);
			numl++;
		}

		
	}
	
	
	
} // END MENU CLASS
