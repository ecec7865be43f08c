/*
 * Deals rounds of four word records and lets the player pair each word button with its translation
 * button. newRound fills round and resets chosen and matched; the listeners built in onCreate read
 * and update both, and the fourth hit of a round deals the next one.
 */
package match.eng.rom;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Word-matching game over Menu.smallRec: four English words on a-d, their translations shuffled on
 * e-h. A miss puts the word into the review history.
 */
public class Match extends Activity {

	Button a,b,c,d,e,f,g,h;
	Button[] words, trans;
	TextView[] right;
	TextView pair;
	WordRec[] round = new WordRec[4];
	/**
	 * Slot in round of the word last tapped; -1 means none, so a translation tap is ignored until
	 * a word is picked.
	 */
	int chosen = -1;
	int matched = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match);

		a = (Button) findViewById(R.id.a);
		b = (Button) findViewById(R.id.b);
		c = (Button) findViewById(R.id.c);
		d = (Button) findViewById(R.id.d);
		e = (Button) findViewById(R.id.e);
		f = (Button) findViewById(R.id.f);
		g = (Button) findViewById(R.id.g);
		h = (Button) findViewById(R.id.h);
		pair = (TextView) findViewById(R.id.pair);
		words = new Button[] {a, b, c, d};
		trans = new Button[] {e, f, g, h};
		right = new TextView[] {(TextView) findViewById(R.id.righta), (TextView) findViewById(R.id.rightb),
				(TextView) findViewById(R.id.rightc), (TextView) findViewById(R.id.rightd)};

		for (int i = 0; i < 4; i++) {
			// Copy of the loop index, so that each listener keeps its own slot.
			final int w = i;
			words[i].setOnClickListener(new View.OnClickListener() {
				public void onClick (View v){
					chosen = w;
					pair.setText(round[w].getName());
				}
			});
			trans[i].setOnClickListener(new View.OnClickListener() {
				public void onClick (View v){
					if (chosen < 0) {
						return;
					}
					// Matching compares text, so if two dealt words share a translation, either of
					// their translation buttons counts as right.
					if (trans[w].getText().toString().equals(round[chosen].getType())) {
						right[chosen].setText(R.string.right);
						words[chosen].setEnabled(false);
						trans[w].setEnabled(false);
						pair.setText(round[chosen].getName() + " = " + round[chosen].getType());
						chosen = -1;
						matched++;
						if (matched == 4) {
							newRound();
						}
					} else {
						// After a miss chosen stays set, so the player can try another translation
						// for the same word; each miss appends the record again until revRec is
						// full.
						right[chosen].setText(R.string.wrong);
						// Slot 0 of the history stays unused, see Review.
						if (Menu.numrev < Menu.revRec.length) {
							Menu.revRec[Menu.numrev++] = round[chosen];
						}
					}
				}
			});
		}
		newRound();
	}

	/**
	 * Deals four random words from Menu.smallRec and their translations in shuffled order.
	 */
	void newRound() {
		ArrayList<Integer> pick = new ArrayList<Integer>();
		// Needs Menu.numl of at least 4, since four distinct indices are taken from this list.
		for (int i = 0; i < Menu.numl; i++) {
			pick.add(i);
		}
		Collections.shuffle(pick);
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			round[i] = Menu.smallRec[pick.get(i)];
			order.add(i);
		}
		Collections.shuffle(order);
		for (int i = 0; i < 4; i++) {
			words[i].setText(round[i].getName());
			// Button i shows the translation of round[order.get(i)]; with order [2,0,3,1], e shows
			// c's translation and f shows a's.
			trans[i].setText(round[order.get(i)].getType());
			words[i].setEnabled(true);
			trans[i].setEnabled(true);
			right[i].setText("");
		}
		chosen = -1;
		matched = 0;
	}
}
