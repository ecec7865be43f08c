/*
 * Shows the saved review history as a two-rows-per-entry list and looks up each tapped row in the
 * dictionary. Rows come from Menu.revRec starting at index 1: an even row holds the lowercased
 * word and the odd row after it holds its indented translation. Tapping a row speaks it, using
 * Menu.tts1 for even rows and Menu.tts2 for odd rows. It then fills list2 with every dictionary
 * record from Menu.dicRec whose English side (even row) or translation side (odd row) matches. The
 * matching runs through shared static state: WordRec.getAll fills WordRec.str and str1, and the
 * check methods append hits to syn while counting them in synRec.
 */
package match.eng.rom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class Review extends Activity implements  TextToSpeech.OnInitListener {
	/**
	 * syn is 1-based: slot 0 is never written, and synRec is both the match count and the last
	 * used index, so the live entries are syn[1..synRec]. With 500 slots, a 500th match would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static WordRec [] syn = new WordRec[500];
	public static int synRec=0;
	static int selectedPos=0;
    ListView list;
    ListView list2;
    private TextToSpeech tts;
    /**
     * Holds selectedPos halved by integer division, which gives the pair index of the tapped row.
     */
    static int evenIndex=0;
    String s;

    Button quit;
    private InterstitialAd interstitial;
    
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView(R.layout.review);
	     
	    // Asks the speech engine to check its voice data; any reply arrives as an activity result
	    // with request code 0.
	    Intent checkIntent = new Intent();
	    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    startActivityForResult(checkIntent, 0);  
		
		// The activity is its own init listener, but onInit is empty, so a language is set only
		// when a row is tapped.
		tts = new TextToSpeech(this,this);
        list = (ListView) findViewById( R.id.list );     
        list2 = (ListView) findViewById( R.id.list2 );     

	    
	    interstitial = new InterstitialAd(Review.this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	        
        // list2 stays hidden until a row of list is tapped, and it hides again when one of its own
        // rows is tapped or the history is deleted.
        list2.setVisibility(View.INVISIBLE);
		quit = (Button) findViewById(R.id.quit);

		
		list2.setVisibility(View.INVISIBLE);
		// Even rows hold the word, odd rows its indented translation
		String[] arrayList = new String[(Menu.numrev-1)*2];
		// Index 0 of Menu.revRec is skipped, so entry j fills rows 2j-2 and 2j-1; for example,
		// numrev 3 gives four rows for entries 1 and 2, and numrev 1 gives an empty list.
		for (int j=1; j<Menu.numrev; j++){
			arrayList[j*2-2]=Menu.revRec[j].getName().toLowerCase();
			arrayList[j*2-1]="   " + Menu.revRec[j].getType();
		}
		list.setAdapter( new ArrayAdapter<String>( getApplicationContext(),
								R.layout.list_item, arrayList) {


		});
		
		
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				list2.setVisibility(View.INVISIBLE);
				
			}
        	
       } );	
		
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int pos, long id) {
			
							
				   // The dialog clears the whole history, whichever row was pressed.
				   AlertDialog diaBox = AskOption(); 
				   diaBox.show();
				   
				   return true;
			}


				private AlertDialog AskOption()
				{
				   AlertDialog myQuittingDialogBox = 
				    new AlertDialog.Builder(Review.this)
				        .setTitle("Confirm Delete History...")
				        .setMessage("Delete History")
				        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {  
				            @Override
				            
				            public void onClick(DialogInterface dialog, int which) {
				        		list2.setVisibility(View.INVISIBLE);


				        		// Rows are built only from index 1 up to numrev-1, so setting
				        		// numrev to 1 empties the history view without touching the
				        		// records in revRec.
				        		Menu.numrev=1;
				        		
								// With numrev now 1 the array has length 0, so the loop body never
								// runs and list is cleared.
								String[] arrayList = new String[(Menu.numrev-1)*2];
								for (int j=1; j<Menu.numrev; j++){
									arrayList[j*2-2]=Menu.revRec[j].getName().toLowerCase();
									arrayList[j*2-1]="   " + Menu.revRec[j].getType();
								}
								list.setAdapter( new ArrayAdapter<String>( getApplicationContext(),

			                             R.layout.list_item, arrayList) {

									
									
								});			
				            } 

				        })
				        
				        
				        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
				            
							@Override
				            public void onClick(DialogInterface dialog, int which) {

				            }
				        })
				        .create();
				    return myQuittingDialogBox;

				}	            
		        
		} );

			
        

          
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				list2.setVisibility(View.VISIBLE);
				selectedPos = position;
				// selectedPos/2 is already integer division, so rint only converts the value back;
				// doubling it equals the position only for even rows, e.g. position 5 gives 2,
				// then 4, which is not 5, so that row takes the tts2 branch.
				evenIndex = (int) Math.rint( selectedPos/2 );
				evenIndex=evenIndex*2;
				
				if (evenIndex==selectedPos){
				    // The locale is built from a language code alone.
				    Locale loc = new Locale(Menu.tts1,"","");
				    tts.setLanguage(loc);
				    
				}
				else{
				    Locale loc = new Locale(Menu.tts2,"","");
				    tts.setLanguage(loc);
	
				}
				
				
				String s = list.getItemAtPosition(position).toString();
				tts.speak(s, TextToSpeech.QUEUE_FLUSH, null);
				
				
				// This repeats the parity test, this time comparing against evenIndex*2 without
				// storing the doubled value.
				selectedPos = position;
				evenIndex = (int) Math.rint( selectedPos/2 );
				if (selectedPos==(evenIndex*2)){

						
					   // Even rows were lowercased when built, and getAll lowercases dictionary
					   // entries, so this match works regardless of case.
					   String t = list.getItemAtPosition(position).toString();
					   // Resetting the count makes the scan refill syn from index 1; any entries
					   // left from an earlier tap beyond synRec are ignored.
					   synRec=0;
						  for (int i=0;i<Menu.num;i++){
								// getAll must run before the check, because the check reads the
								// static fields that getAll overwrites for each record.
								Menu.dicRec[i].getAll();
				   		   		checkEnglishRecords(WordRec.str,WordRec.str1, t);

						  }
	   		   		   
					   // Exchange sort of syn[1..synRec], ascending by lowercased name; each swap
					   // rebuilds both records with lowercased fields.
					   for (int j = 1; j<synRec+1; j++)
					        {
					          for (int l = j + 1;l<synRec+1;l++)
					          {
					          	String tempNamej = syn[j].getName().toLowerCase();
					            
					          	String tempNamel = syn[l].getName().toLowerCase();
					            
					          	String tempTypel = syn[l].getType().toLowerCase();
					            
					          	String tempTypej = syn[j].getType().toLowerCase();
					            
					          	if (tempNamej.compareTo(tempNamel)>0)
					            {
					              syn[j] = new WordRec(tempNamel,tempTypel);
					              syn[l] = new WordRec(tempNamej,tempTypej);
					              
					            }
					          }
					        }
		       		   
					   // list2 shows the type side of each match, which for an English lookup is
					   // the translation.
					   String [] arrayList = new String[synRec];

	       		   		for ( int j = 1; j < synRec+1; j++ )
	       		   		{
	       		   			arrayList[j-1] = syn[j].getType().toLowerCase();
	       		   			
	       		   			
	       		   		}
	       		   		
	          
			    		// Each row is shown in italic black on light gray; the cast needs the
			    		// list_item layout to be a TextView.
			    		list2.setAdapter( new ArrayAdapter<String>( getApplicationContext(),
			                                  R.layout.list_item, arrayList) {
			                @Override
			                public View getView(int position, View convertView,
			                                    ViewGroup parent) {
			                    View v = super.getView(position, convertView, parent);
			                    //-- cast the view to TextView and set your font
			                    ((TextView) v).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			                    ((TextView) v).setTextColor(Color.BLACK);
			                    ((TextView) v).setBackgroundColor(Color.LTGRAY);
			                    return v;

			                }
			            });	  		
				}
				else{
					String u = list.getItemAtPosition(position).toString();
					// Trimming strips the three-space indent that was added when the rows were
					// built, so the text can equal a dictionary translation.
					u=u.trim();
					 synRec=0;
					  for (int i=0;i<Menu.num;i++){
							Menu.dicRec[i].getAll();
			   		   		// Hits are stored reversed, so the type side that list2 shows is the
			   		   		// English word.
			   		   		checkRomanianRecords(WordRec.str,WordRec.str1, u);

					  }
		   		   
					   for (int j = 1; j<synRec+1; j++)
					        {
					          for (int l = j + 1;l<synRec+1;l++)
					          {
					          	String tempNamej = syn[j].getName().toLowerCase();
					            
					          	String tempNamel = syn[l].getName().toLowerCase();
					            
					          	String tempTypel = syn[l].getType().toLowerCase();
					            
					          	String tempTypej = syn[j].getType().toLowerCase();
					            
					          	if (tempNamej.compareTo(tempNamel)>0)
					            {
					              syn[j] = new WordRec(tempNamel,tempTypel);
					              syn[l] = new WordRec(tempNamej,tempTypej);
					              
					            }
					          }
					        }
		       		   
					   String [] arrayList = new String[synRec];

	       		   		for ( int j = 1; j < synRec+1; j++ )
	       		   		{
	       		   			arrayList[j-1] = syn[j].getType().toLowerCase();
	       		   			
	       		   			
	       		   		}
	       		   		
	          
			    		list2.setAdapter( new ArrayAdapter<String>( getApplicationContext(),
			                                  R.layout.list_item, arrayList) {
			                @Override
			                public View getView(int position, View convertView,
			                                    ViewGroup parent) {
			                    View v = super.getView(position, convertView, parent);
			                    //-- cast the view to TextView and set your font
			                    ((TextView) v).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			                    ((TextView) v).setTextColor(Color.BLACK);
			                    ((TextView) v).setBackgroundColor(Color.LTGRAY);
			                    return v;

			                }
			            });	  		

				}
				
			}});
	
        quit.setOnClickListener( new View.OnClickListener() {

    		
			@Override
			public void onClick(View v) {
				// showAd does nothing if the interstitial has not finished loading, and finish
				// runs either way.
				showAd();
				finish();
			}
		        	
	       } );	
        
	}	
	/**
	 * Records a match whose English equals t, storing it as (english, romanian).
	 */
	private static void checkEnglishRecords(String english, String romanian, String t ) {
		// The match is exact and case-sensitive; callers pass the lowercased values from getAll as
		// the first two arguments.
		if ( t.equals( english ) ) {
			synRec++;
			syn[synRec]=new WordRec(english, romanian);
		}

			
	}
	/**
	 * Records a match whose translation equals t, storing it reversed as (romanian, english), so
	 * getType then returns the English side.
	 */
	private static void checkRomanianRecords(String english, String romanian, String t ) {
		if ( t.equals( romanian ) ) {
			synRec++;
			syn[synRec]=new WordRec(romanian, english);
		}

			
	}
	
		
 


	
	@Override
	public void onInit(int arg0) {
		
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity is torn down.
		tts.shutdown();
		super.onDestroy();
	}
    private void showAd() {
        if (interstitial.isLoaded()) {
        	interstitial.show();
        }
    }

}
