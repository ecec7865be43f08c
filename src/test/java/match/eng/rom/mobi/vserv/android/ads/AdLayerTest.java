/*
 * Drives the ad layer's calls with an AdServer started on port 80 that logs each request it gets.
 * An AppDriver opens Menu as the host screen before each test and answers the activities that the
 * ads start. Each test makes one kind of call, then steps the driver until an answer comes or the
 * time is up. It checks both the callback's answers and the server's log. The shared callback
 * records each answer as a word and keeps the ad from a success, so a test can show that ad
 * afterwards.
 */
package match.eng.rom.mobi.vserv.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import match.eng.rom.AppDriver;
import match.eng.rom.Menu;
import match.eng.rom.mobi.vserv.android.downloader.VservDownloader;
import match.eng.rom.mobi.vserv.android.service.CustomHTTPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;

/** The ad layer's calls for a caller: getAd and overlay, the callback controller, the downloader, the HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
	private AdServer server;
	private final AppDriver driver = new AppDriver();
	/**
	 * Answers are kept in arrival order, so a list holding exactly one word shows that the call
	 * answered once by the time of the check.
	 */
	private final List<String> answers = new ArrayList<>();
	private VservAd loaded;

	private final AdLoadCallback callback = new AdLoadCallback() {
		public void onNoFill() {
			answers.add("no fill");
		}

		public void onLoadFailure() {
			answers.add("failure");
		}

		public void onLoadSuccess(VservAd vservAd) {
			answers.add("success");
			loaded = vservAd;
		}
	};

	@Before
	public void up() throws Exception {
		server = AdServer.start(80);
		// open grants the manifest's permissions and starts Menu directly, not through the
		// launcher entry, so no ad flow runs until a test starts one.
		driver.open(new Intent(RuntimeEnvironment.getApplication(), Menu.class));
	}

	@After
	public void down() {
		// A test that stops the server itself sets the field to null, so the server is stopped
		// only once.
		if (server != null) {
			server.stop();
		}
	}

	private long adRequests() {
		// Counts only POSTs to the ad delivery path, so config and notification requests leave the
		// count unchanged.
		return server.requests().stream().filter(r -> r.startsWith("POST /delivery/adapi.php")).count();
	}

	@Test
	public void getAdLoadsTheZonesAdAndOverlayShowsIt() throws Exception {
		Activity host = driver.top();
		// getAd answers asynchronously, so the driver is stepped until the callback has recorded
		// something.
		VservManager.getInstance(host).getAd("Z7", null, callback);
		assertTrue(driver.runUntil(d -> !answers.isEmpty(), 20000));
		assertEquals("[success]", answers.toString());
		// The zone id must travel in the request, because the page shown later carries that zone's
		// text.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("zoneid=Z7")));
		// overlay asks for VservAdManager on top of the host. The driver starts it and finishes
		// its page load, after which texts includes the page's text.
		loaded.overlay(host);
		assertTrue(driver.runUntil(d -> d.top() instanceof VservAdManager
				&& d.texts().stream().anyMatch(t -> t.contains("Ad for zone Z7")), 20000));
	}

	@Test
	public void getAdAnswersNoFillForAnUnfilledZoneAndLoadFailureWithTheServerDown() throws Exception {
		// A blank zone id must come back as onNoFill and not as a failure.
		VservManager.getInstance(driver.top()).getAd(" ", null, callback);
		assertTrue(driver.runUntil(d -> !answers.isEmpty(), 20000));
		assertEquals("[no fill]", answers.toString());
		answers.clear();
		// With the server stopped the request cannot connect, and that must surface as
		// onLoadFailure; the limit is 30 s here.
		server.stop();
		server = null;
		VservManager.getInstance(driver.top()).getAd("Z7", null, callback);
		assertTrue(driver.runUntil(d -> !answers.isEmpty(), 30000));
		assertEquals("[failure]", answers.toString());
	}

	@Test
	public void aCallbackControllerRefreshesUntilStoppedAndAgainWhenResumed() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("zoneId", "Z8");
		bundle.putString("showAt", "start");
		bundle.putString("refreshInterval", "yes");
		VservAdController controller = new VservAdController(driver.top(), bundle, new IAddCallback() {
			public void onNoFill() {
				answers.add("no fill");
			}

			public void onLoadFailure() {
				answers.add("failure");
			}

			public void onLoadSuccess(View v) {
				answers.add("success");
			}

			public void showProgressBar() {
			}

			public void TimeOutOccured() {
				answers.add("timeout");
			}
		});
		controller.requestAddView();
		assertTrue(driver.runUntil(d -> answers.contains("success"), 20000));
		// The one success must have come from exactly one ad request.
		assertEquals(1, adRequests());
		controller.stopRefresh();
		// Idling the main looper through 120 s of looper time runs any refresh scheduled in that
		// span. The short real-time run that follows lets a late request reach the server before
		// the count, which must still be 1 after stopRefresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		driver.runUntil(d -> false, 1000);
		assertEquals(1, adRequests());
		controller.resumeRefresh();
		// After resumeRefresh, 60 s of looper time must bring a refresh, which the driver then
		// waits for as the second ad request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(driver.runUntil(d -> adRequests() == 2, 20000));
	}

	@Test
	public void sendInstallNotificationFillsThePlaceholdersAndSendsTheUrl() throws Exception {
		// The expected request shows each angle-bracket placeholder filled: action type d, the
		// app's name URL-encoded with plus signs, platform AN, and Robolectric's device model.
		new VservDownloader(driver.top(), "http://a.vserv.mobi/notify?at=<actiontype>&mn=<mn>&p=<platform>&m=<model>")
				.sendInstallNotification();
		assertTrue(driver.runUntil(d -> server.requests().contains(
				"GET /notify?at=d&mn=Match+English+Romanian&p=AN&m=robolectric"), 20000));
	}

	@Test
	public void theHttpClientGetsAndPosts() throws Exception {
		// The client runs on the test thread, so the server has logged the GET by the time it
		// returns. The server sends nothing back for this path, and the client returns an empty
		// string.
		assertEquals("", CustomHTTPClient.executeHttpGet("http://a.vserv.mobi/ping?x=1", "agent"));
		assertTrue(server.requests().contains("GET /ping?x=1"));
		List<Object> form = new ArrayList<>();
		form.add(new org.apache.http.message.BasicNameValuePair("appid", "A1"));
		// The form goes in as a raw list of name-value pairs. The server logs the POST with its
		// body, here appid=A1, and answers with a JSON config whose status is ok.
		String config = CustomHTTPClient.executeHttpPost("http://a.vserv.mobi/services/ooaa/getConfig.php",
				new ArrayList<>(form));
		assertTrue(config, config.contains("\"status\":\"ok\""));
		assertTrue(server.requests().contains("POST /services/ooaa/getConfig.php appid=A1"));
	}
}
