/*
 * Checks the app's own screens under Robolectric: Menu's loading of the dictionary and game words
 * and its buttons, Match's scoring and miss history, and Review's lookup, speech and deletion of
 * that history. Each screen is built directly and driven by clicks. The screens share state
 * through static fields on Menu, which resetCounters puts back before each test and which most
 * tests fill by setting up Menu first. The helpers read the same static arrays to find the
 * expected answers, so no test hard-codes which words were dealt.
 */
package match.eng.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void resetCounters() {
		// Menu's counters are static, so nothing resets them between tests by itself; setting them
		// here gives each test the same start whatever ran before. numrev starts at 1 because, as
		// the Match and Review tests show, the history's first entry sits at revRec[1].
		Menu.num = 0;
		Menu.numl = 0;
		Menu.numrev = 1;
	}

	@Test
	public void menuLoadsTheDictionaryAndTheGameWords() {
		// Setting up Menu runs its loading; the checks below then read its static arrays directly.
		Robolectric.buildActivity(Menu.class).setup();

		assertEquals("a", Menu.dicRec[0].getName());
		// dicRec[num - 1] must be the last loaded entry, so this also checks that num counts
		// exactly the loaded entries.
		assertEquals("zulu", Menu.dicRec[Menu.num - 1].getName());
		assertEquals(24, Menu.numl);
		// Review looks the game's words up in the dictionary, so each must be there as it is.
		for (int i = 0; i < Menu.numl; i++) {
			// The word itself is the failure message, so a failing run names the word that is
			// missing. translations returns each dictionary type stored for that name, because a
			// word can have several.
			assertTrue(Menu.smallRec[i].getName(), translations(Menu.smallRec[i].getName())
					.contains(Menu.smallRec[i].getType()));
		}
	}

	@Test
	public void menuButtonsOpenStorePagesAndScreens() {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

		// Each of these three buttons must send a view intent for a store page rather than open a
		// screen of the app.
		assertStorePage(menu, R.id.Dictionary, "app.romanian.dictionary");
		assertStorePage(menu, R.id.Help, "english.romanian.hangman");
		assertStorePage(menu, R.id.Learn, "learn.eng.rom");
		// getNextStartedActivity removes the intent it returns, so each click is checked against
		// its own start and not an earlier one.
		menu.findViewById(R.id.words).performClick();
		assertEquals(Match.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.review).performClick();
		assertEquals(Review.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.quit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void matchScoresRightPairsAndPutsAMissIntoTheHistory() {
		// Menu is set up first because Match and the helpers work from the words Menu loads into
		// its static arrays.
		Robolectric.buildActivity(Menu.class).setup();
		Match match = Robolectric.buildActivity(Match.class).setup().get();
		Button a = match.findViewById(R.id.a);
		Button b = match.findViewById(R.id.b);
		TextView rightb = match.findViewById(R.id.rightb);

		// The right translation is found while it is still enabled, because it is clicked only
		// after the miss below.
		Button translation = translationButton(match, b, true);
		b.performClick();
		// A word followed by a wrong translation is a miss. The result text says wrong, numrev
		// moves from 1 to 2 and the word lands in revRec[1]. The word stays enabled for another
		// try.
		translationButton(match, b, false).performClick();
		assertEquals(match.getString(R.string.wrong), rightb.getText().toString());
		assertEquals(2, Menu.numrev);
		assertEquals(b.getText().toString(), Menu.revRec[1].getName());
		assertTrue(b.isEnabled());

		// Retrying the same word with its right translation scores it and disables both buttons,
		// so that pair cannot be matched again.
		b.performClick();
		translation.performClick();
		assertEquals(match.getString(R.string.right), rightb.getText().toString());
		assertFalse(b.isEnabled());
		assertFalse(translation.isEnabled());

		// Matching the other three ends the round and deals a new one.
		for (int id : new int[] {R.id.a, R.id.c, R.id.d}) {
			Button word = match.findViewById(id);
			word.performClick();
			translationButton(match, word, true).performClick();
		}
		// After the new deal every word button is enabled again and the result text is empty.
		// Right matches add no history, so numrev stays at 2 from the one miss.
		assertTrue(a.isEnabled());
		assertTrue(b.isEnabled());
		assertEquals("", rightb.getText().toString());
		assertEquals(2, Menu.numrev);
	}

	@Test
	public void reviewLooksUpTheHistoryInTheDictionary() {
		Robolectric.buildActivity(Menu.class).setup();
		// The history is filled by hand instead of through Match, so the test controls exactly
		// which word Review lists: slot 1 with numrev 2, just as a single miss leaves it.
		Menu.revRec[1] = new WordRec("house", "cas\u00e3");
		Menu.numrev = 2;
		Review review = Robolectric.buildActivity(Review.class).setup().get();
		ListView list = review.findViewById(R.id.list);
		ListView list2 = review.findViewById(R.id.list2);
		// Each history word is listed followed by its translation, and the translation is indented
		// by three spaces.
		assertEquals(Arrays.asList("house", "   cas\u00e3"), items(list));

		// Clicking a word speaks it through text-to-speech and shows the second list with that
		// word's dictionary translations.
		list.performItemClick(null, 0, 0);
		assertEquals("house", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals(View.VISIBLE, list2.getVisibility());
		assertEquals(Arrays.asList("cas\u00e3", "locuin\u0163\u00e3"), items(list2));

		// Clicking the indented translation at position 1 looks it up the other way and lists the
		// English words that have it.
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("home", "house"), items(list2));

		// Picking an entry in the second list hides that list again.
		list2.performItemClick(null, 0, 0);
		assertEquals(View.INVISIBLE, list2.getVisibility());
	}

	@Test
	public void reviewDeletesTheHistoryOnlyOnDeleteAndQuits() {
		Robolectric.buildActivity(Menu.class).setup();
		Menu.revRec[1] = new WordRec("house", "cas\u00e3");
		Menu.numrev = 2;
		Review review = Robolectric.buildActivity(Review.class).setup().get();
		ListView list = review.findViewById(R.id.list);

		// Long-pressing the list asks whether to delete the history. Answering no must leave
		// numrev and both list rows as they were.
		answerDeleteDialog(list, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, Menu.numrev);
		assertEquals(2, list.getAdapter().getCount());

		// Answering yes empties the history: numrev goes back to 1, the same empty value
		// resetCounters uses, and the list has no rows left.
		answerDeleteDialog(list, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, Menu.numrev);
		assertEquals(0, list.getAdapter().getCount());

		review.findViewById(R.id.quit).performClick();
		assertTrue(review.isFinishing());
	}

	/**
	 * Clicks the button and checks that the intent it started views the store page for the given
	 * package id.
	 */
	private static void assertStorePage(Menu menu, int button, String app) {
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + app, intent.getDataString());
	}

	/**
	 * Collects the type of each dictionary entry whose name equals the word, in dictionary order;
	 * an empty list means the word is absent.
	 */
	private static List<String> translations(String english) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < Menu.num; i++) {
			if (Menu.dicRec[i].getName().equals(english)) {
				found.add(Menu.dicRec[i].getType());
			}
		}
		return found;
	}

	/** The enabled translation button that does (or does not) hold the word's translation. */
	private static Button translationButton(Match match, Button word, boolean right) {
		// The loop keeps the last game word with this name, so when names repeat, the last one's
		// translation is the one wanted.
		String wanted = null;
		for (int i = 0; i < Menu.numl; i++) {
			if (Menu.smallRec[i].getName().equals(word.getText().toString())) {
				wanted = Menu.smallRec[i].getType();
			}
		}
		for (int id : new int[] {R.id.e, R.id.f, R.id.g, R.id.h}) {
			Button button = match.findViewById(id);
			// right picks the match or the mismatch. With true, the first enabled button whose
			// text equals the translation is returned; with false, the first enabled one whose
			// text differs. Disabled buttons are already matched and are skipped.
			if (button.isEnabled() && wanted.equals(button.getText().toString()) == right) {
				return button;
			}
		}
		// Reached when no enabled button fits, for example when a wrong translation is asked for
		// but only the right one is left.
		throw new AssertionError("no such translation for " + word.getText());
	}

	private static List<String> items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are compared through their string forms, so the checks do not depend on the
			// adapter's item type.
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	private static void answerDeleteDialog(ListView list, int which) {
		// The long-click listener is called directly with position 0, as a long press on the first
		// row would call it, which raises the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog delivers its button clicks as main-looper messages, so idling runs the answer
		// before the caller checks the history.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
