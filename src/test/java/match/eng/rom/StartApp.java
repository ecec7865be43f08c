package match.eng.rom;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import stub.AdServer;

/**
 * The README's start command: the ad server stand-in up, then the app started under Robolectric
 * as Android would, each screen's texts printed once it settles, until the app waits for the user.
 * Surefire does not run it (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		AdServer server = AdServer.start(80);
		Result result = JUnitCore.runClasses(StartApp.class);
		server.stop();
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		Object shown = null;
		System.out.println("== " + driver.launch().getClass().getSimpleName() + " started");
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			driver.step();
			if (driver.top() == null) {
				System.out.println("== the app has ended");
				return;
			}
			if (driver.top() != shown) {
				shown = driver.top();
				System.out.println("== " + shown.getClass().getSimpleName() + " started");
			}
			if (driver.settled()) {
				System.out.println("== " + shown.getClass().getSimpleName() + " shows:");
				for (String text : driver.texts()) {
					System.out.println("   " + text);
				}
				System.out.println("== the app waits for the user");
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the app did not settle in 90 s");
	}
}
