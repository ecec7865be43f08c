package match.eng.rom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the host's part for the app under Robolectric: starts the launcher activity named by the
 * manifest, starts each activity that the app asks for, hands a finishing activity's result back
 * to the one that asked for it, and reports what each screen shows. It taps nothing.
 */
public class AppDriver {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> requests = new ArrayList<>();
	private final Map<View, Object> pages = new IdentityHashMap<>();

	public Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return open(main);
	}

	/** Starts the app at the given activity, the app installed as Android installs it. */
	public Activity open(Intent intent) throws Exception {
		// Android grants what the manifest asks for when the app is installed.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
				.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
		start(intent);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The intents that the app sent but that no activity of this app answers (store pages …). */
	public List<Intent> outsideIntents() {
		return requests;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		ComponentName target = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		if (target == null || !target.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			requests.add(intent);
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target.getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper once, then answers the app's starts and finishes; true if anything moved. */
	public boolean step() {
		shadowOf(Looper.getMainLooper()).idle();
		if (stack.isEmpty()) {
			return false;
		}
		finishPages(top().getWindow().getDecorView());
		ShadowActivity shadow = shadowOf(top());
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		if (next != null) {
			start(next.intent);
			return true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				ActivityController<? extends Activity> done = stack.remove(i);
				boolean wasTop = i == stack.size();
				done.pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
					below.restart();
					shadowOf(below.get()).receiveResult(activity.getIntent(),
							shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					below.resume();
				}
				return true;
			}
		}
		return false;
	}

	// Does the web engine's part: a page that was loaded has finished loading.
	private void finishPages(View view) {
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			Object load = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL() : web.getLastLoadedUrl();
			if (load != null && web.getWebViewClient() != null && pages.put(view, load) != load) {
				web.getWebViewClient().onPageFinished((WebView) view, web.getLastLoadedUrl());
				shadowOf(Looper.getMainLooper()).idle();
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				finishPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Steps until the condition holds or the time is up; answers whether it holds. */
	public boolean runUntil(Predicate<AppDriver> condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.test(this)) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.test(this);
	}

	/** A screen waits for the user when it shows something and no progress bar. */
	public boolean settled() {
		if (top() == null || top().isFinishing()) {
			return false;
		}
		List<String> texts = new ArrayList<>();
		return collect(top().getWindow().getDecorView(), texts) && !texts.isEmpty();
	}

	/** The texts that the top screen shows, web content as its text. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		if (top() != null) {
			collect(top().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	// Gathers the shown texts; false when a progress bar is shown.
	private static boolean collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return true;
		}
		boolean calm = !(view instanceof ProgressBar);
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof WebView) {
			String page = webText((WebView) view);
			if (page.length() > 0) {
				texts.add(page);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				calm &= collect(group.getChildAt(i), texts);
			}
		}
		return calm;
	}

	private static String webText(WebView view) {
		ShadowWebView web = shadowOf(view);
		String html = "";
		if (web.getLastLoadDataWithBaseURL() != null) {
			html = web.getLastLoadDataWithBaseURL().data;
		} else if (web.getLastLoadData() != null) {
			html = web.getLastLoadData().data;
		} else if (web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith("file://")) {
			try {
				html = new String(Files.readAllBytes(new File(web.getLastLoadedUrl().substring(7)).toPath()), "UTF-8");
			} catch (Exception e) {
				html = "";
			}
		}
		return html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ")
				.replaceAll("\\s+", " ").trim();
	}
}
