/*
 * Runs the app from its launcher entry through AppDriver, as a user would, against an AdServer on
 * port 80: the start ad, Menu, then leaving with the end ad and the app's end. Variations come
 * from stopping the server and from the config in the shared preferences file
 * get_config_prefrence, which a test presets or the app writes once the config answer arrives.
 * Each test steps the driver until the expected screen is on top, then checks the requests the
 * server logged. closeAd finds and clicks the ad screen's close button.
 */
package match.eng.rom.mobi.vserv.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import match.eng.rom.AppDriver;
import match.eng.rom.Menu;
import match.eng.rom.R;
import match.eng.rom.mobi.vserv.android.ads.VservAdManager;
import match.eng.rom.mobi.vserv.android.tryAndBuy.TryAndBuyManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;

/** The launcher's flows, run as a user runs them: start, leaving, and the server down. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private AdServer server;
	private final AppDriver driver = new AppDriver();

	@Before
	public void up() {
		server = AdServer.start(80);
	}

	@After
	public void down() {
		// Tests that stop the server set the field to null, so it is stopped only once.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * A substring match over each text on the top screen, web page text included.
	 */
	private boolean shows(String text) {
		return driver.texts().stream().anyMatch(t -> t.contains(text));
	}

	private boolean requested(String text) {
		return server.requests().stream().anyMatch(r -> r.contains(text));
	}

	// The ad screen's close button, once the page has loaded.
	private static View closeButton(View view) {
		// The first shown ImageView with a click listener is taken, searched depth first in child
		// order, so any earlier clickable ImageView would be taken instead.
		if (view instanceof ImageView && view.isShown() && view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = closeButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void closeAd() throws Exception {
		// The button is looked up again before the click, because runUntil only reports whether
		// the predicate held.
		assertTrue(driver.runUntil(d -> closeButton(d.top().getWindow().getDecorView()) != null, 10000));
		closeButton(driver.top().getWindow().getDecorView()).performClick();
	}

	// The app keeps an ad fetched ahead for the end in its process; leaving uses it up, so each
	// test that starts the ads also leaves.
	@Test
	public void startShowsTheLaunchersAdThenMenuAndLeavingShowsTheEndAdThenEnds() throws Exception {
		driver.launch();
		// The page text and the start request both carry the zone YOUR_ZONE_ID that the launcher
		// asks for.
		assertTrue(driver.runUntil(d -> d.top() instanceof VservAdManager && shows("Ad for zone YOUR_ZONE_ID"), 20000));
		assertTrue(requested("showat=start&zoneid=YOUR_ZONE_ID"));
		closeAd();
		assertTrue(driver.runUntil(d -> d.top() instanceof Menu, 20000));
		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("get_config_prefrence", 0);
		// The app stores the config answer only after the start ad, so the test waits for the key
		// before reading the stored values.
		assertTrue(driver.runUntil(d -> config.contains("adposition"), 5000));
		assertTrue(config.getBoolean("117", false));
		assertEquals(3, config.getInt("adposition", -1));

		// Quitting Menu is what requests and shows the end ad.
		driver.top().findViewById(R.id.quit).performClick();
		assertTrue(driver.runUntil(d -> d.top() instanceof VservAdManager && shows("Ad for zone YOUR_ZONE_ID"), 20000));
		assertTrue(requested("showat=end&zoneid=YOUR_ZONE_ID"));
		closeAd();
		// Closing the end ad finishes the last activity, so the driver's stack empties and top
		// becomes null.
		assertTrue(driver.runUntil(d -> d.top() == null, 20000));
	}

	@Test
	public void anAdPositionOfOneFromTheConfigServerShowsTheStartAdOnly() throws Exception {
		// The value is stored before launch, so the launcher already finds adposition 1. With it,
		// leaving must end the app without showing or requesting an end ad.
		RuntimeEnvironment.getApplication().getSharedPreferences("get_config_prefrence", 0).edit()
				.putInt("adposition", 1).commit();
		driver.launch();
		assertTrue(driver.runUntil(d -> d.top() instanceof VservAdManager && shows("Ad for zone YOUR_ZONE_ID"), 20000));
		closeAd();
		assertTrue(driver.runUntil(d -> d.top() instanceof Menu, 20000));
		driver.top().findViewById(R.id.quit).performClick();
		// The wait stops on either outcome, so the assertion below can tell them apart instead of
		// timing out when an ad screen appears.
		assertTrue(driver.runUntil(d -> d.top() == null || d.top() instanceof VservAdManager, 10000));
		assertEquals(null, driver.top());
		assertFalse(requested("showat=end"));
	}

	@Test
	public void withTheServerDownTheAdScreenEndsAndMenuOpens() throws Exception {
		// With no server the ad screen gets no answer and must give way to Menu within 30 s.
		server.stop();
		server = null;
		driver.launch();
		assertTrue(driver.runUntil(d -> d.top() instanceof Menu, 30000));
	}

	@Test
	public void adsSwitchedOffByTheConfigServerGoStraightToMenuAndEnd() throws Exception {
		server.stop();
		server = null;
		// Key 117 is preset to false, and with no server running no config answer can overwrite
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("get_config_prefrence", 0).edit()
				.putBoolean("117", false).commit();
		driver.launch();
		// The test waits for anything other than the launcher and then asserts Menu, so an ad
		// screen fails at once instead of after a timeout.
		assertTrue(driver.runUntil(d -> d.top() != null && !(d.top() instanceof VservServiceManager), 10000));
		assertTrue(driver.top() instanceof Menu);
		driver.top().findViewById(R.id.quit).performClick();
		assertTrue(driver.runUntil(d -> d.top() == null || d.top() instanceof VservAdManager, 10000));
		assertEquals(null, driver.top());
	}

	@Test
	public void anUnpaidTryAndBuyAnswerClosesTheLauncher() throws Exception {
		// Setting up the try-and-buy screen on its own yields its result. The test first checks
		// that the result refuses play, then hands it to the launcher.
		Activity trial = Robolectric.buildActivity(TryAndBuyManagerActivity.class).setup().get();
		Intent answer = shadowOf(trial).getResultIntent();
		assertFalse(answer.getBooleanExtra("isAllowedToPlay", true));
		VservServiceManager launcher = (VservServiceManager) driver.launch();
		// The result is delivered by hand with request code 999, and the refusing answer must make
		// the launcher finish.
		shadowOf(launcher).callOnActivityResult(999, shadowOf(trial).getResultCode(), answer);
		assertTrue(launcher.isFinishing());
	}
}
