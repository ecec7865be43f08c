/*
 * Runs as an Android activity in front of the app's Menu screen and drives a staged start-and-exit
 * pipeline from a Bundle of string settings built in onCreate. onCreate either starts a
 * smart-reward grant or calls decideServiceFlow. That method may launch a try-and-buy or donation
 * screen for a result, and onActivityResult resumes the chain into initVservServices, which
 * handles terms gating, ad-position overrides and analytics and crash SDK start-up. onResume calls
 * runResumeFlow only after every enabled step's "passed" flag is set. runResumeFlow then uses
 * currentPhase to show the start ad or open Menu and switch to the end phase, and later to show
 * the end ad, a survey or a rating prompt. The many boolean fields are state shared across these
 * callbacks, so the order in which they are set decides what runs next.
 */
package match.eng.rom.mobi.vserv.android.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.apptentive.android.sdk.Apptentive;
import com.apsalar.sdk.Apsalar;
import com.bugsense.trace.BugSenseHandler;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.mobileapptracker.MobileAppTracker;
import com.widdit.lockScreenShell.HomeBaseBootstrap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import match.eng.rom.Menu;
import match.eng.rom.mobi.vserv.android.ads.AdOrientation;
import match.eng.rom.mobi.vserv.android.ads.AdPosition;
import match.eng.rom.mobi.vserv.android.ads.VservAd;
import match.eng.rom.mobi.vserv.android.ads.VservAdController;
import match.eng.rom.mobi.vserv.android.ads.VservManager;
import match.eng.rom.mobi.vserv.android.donate.DonationActivity;
import match.eng.rom.mobi.vserv.android.trackingengine.VservTrackingManager;
import match.eng.rom.mobi.vserv.android.tryAndBuy.TryAndBuyManagerActivity;

import mobi.vserv.android.SmartRewardManager;
import mobi.vserv.android.donate.amazon.DonationAmazonActivity;
import mobi.vserv.android.donate.fortumo.DonationFortumoActivity;
import mobi.vserv.android.donate.nokia.DonationNokiaActivity;
import mobi.vserv.android.donate.samsung.DonationSamsungActivity;
import mobi.vserv.android.eula.TermsAndConditionSettings;
import mobi.vserv.android.eula.VservTAndCActivity;
import mobi.vserv.android.tryAndBuy.amazon.TryAndBuyAmazonActivity;
import mobi.vserv.android.tryAndBuy.fortumo.TryAndBuyFortumoActivity;
import mobi.vserv.android.tryAndBuy.nokia.TryAndBuyNokiaActivity;
import mobi.vserv.android.tryAndBuy.samsung.TryAndBuySamsungActivity;

import net.hockeyapp.android.CrashManager;
import net.mz.callflakessdk.core.CallFlakes;

import org.codechimp.apprater.AmazonMarket;
import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;
import org.codechimp.apprater.LocalBroadcastManager;
import org.json.JSONObject;

public class VservServiceManager extends Activity {
	// vserv
	public boolean vserv;
	/**
	 * Package-private so it can be assigned through setVservController.
	 */
	VservAdController vservController;
	/**
	 * Set in initVservServices from the stored "adposition" value or the bundle. When true,
	 * runResumeFlow skips the end ad and turns off caching of the end ad during the start ad.
	 */
	public boolean showAdOnlyAtStart = false;
	/**
	 * When true, runResumeFlow skips the start ad and goes straight to the end phase and Menu. It
	 * also suppresses onResume's no-network dialog.
	 */
	public boolean showAdOnlyAtExit = false;
	VservAd currentAd;

	// terms and conditions
	private int askMeLaterCount = 0;
	/**
	 * Becomes true when terms are accepted, or after the ask-me-later count passes 2. It is saved
	 * with TermsAndConditionSettings in the request-557 result.
	 */
	private boolean termsAskMeLaterLimitReached = false;
	/**
	 * Written only in the request-557 result, where it is persisted together with the ask-me-later
	 * count.
	 */
	private boolean termsAccepted = false;
	// Features
	private boolean flurryEnabled = false;
	/**
	 * Read in the request-888 result and in sessionTrackingNeeded. When false, processApprater
	 * finishes the activity instead of prompting.
	 */
	private boolean appRaterEnabled = false;
	private boolean callFlakesEnabled = false;
	private boolean homeBaseEnabled = false;
	private boolean crittercismEnabled = false;
	private boolean hockeyAppEnabled = false;
	private boolean apsalarEnabled = false;
	private boolean googleAnalyticsEnabled = false;
	private boolean bugSenseEnabled = false;
	/**
	 * decideServiceFlow launches exactly one trial screen. The store-specific flags are checked
	 * first in declaration order, and the generic TryAndBuyManagerActivity is used only when
	 * tryAndBuyEnabled is the one set.
	 */
	private boolean tryAndBuyEnabled = false;
	private boolean tryAndBuyAmazonEnabled = false;
	private boolean tryAndBuySamsungEnabled = false;
	private boolean tryAndBuyNokiaEnabled = false;
	private boolean tryAndBuyFortumoEnabled = false;
	/**
	 * As with trials, the first enabled store-specific donation flag wins, and showDonateFlow
	 * handles the generic one.
	 */
	private boolean donateEnabled = false;
	private boolean donateAmazonEnabled = false;
	private boolean donateSamsungEnabled = false;
	private boolean donateNokiaEnabled = false;
	private boolean donateFortumoEnabled = false;
	private boolean vservTrackingEnabled = false;
	private boolean hasOffersEnabled = false;
	private boolean appsFlyerEnabled = false;
	private boolean apptentiveEnabled = false;
	/**
	 * When true in the start phase, onCreate grants the reward instead of calling
	 * decideServiceFlow, and onResume waits for smartRewardPassed.
	 */
	private boolean smartRewardEnabled = false;
	/**
	 * Set before the survey availability check, so the survey path is taken at most once per
	 * activity instance, even if the SDK throws.
	 */
	private boolean apptentiveSurveyShown = false;
	/**
	 * True when something is expected after the start ad. In the request-888 result, false means
	 * Menu is launched and the activity finishes at once.
	 */
	private boolean sessionTrackingNeeded = false;
	/**
	 * Either PHASE_START or PHASE_END. Most start-up work runs only in the start phase, and the
	 * end ad, rating and analytics shutdown run only in the end phase.
	 */
	private String currentPhase = PHASE_START;
	/**
	 * Set by the request-888 result in the start phase. It stops the start ad from being requested
	 * again and lets runResumeFlow move on to the end phase.
	 */
	private boolean startAdDone = false;
	private boolean endAdDone = false;
	/**
	 * True when onCreate received saved state. Such instances begin in the end phase.
	 */
	private boolean restoredFromState = false;
	/**
	 * Each *Passed flag below is read by onResume's gate. decideServiceFlow clears the flag before
	 * launching a screen, and the matching result or skip path sets it again.
	 */
	private boolean tryAndBuyPassed = false;
	private boolean donatePassed = false;
	private boolean amazonDonatePassed = false;
	private boolean samsungDonatePassed = false;
	private boolean nokiaDonatePassed = false;
	/**
	 * Package-private, unlike its neighbours, so code in this package can mark the reward as
	 * passed.
	 */
	boolean smartRewardPassed = false;
	private boolean amazonTrialPassed = false;
	private boolean samsungTrialPassed = false;
	private boolean nokiaTrialPassed = false;
	private boolean callFlakesPassed = false;
	private boolean homeBasePassed = false;
	private boolean fortumoTrialPassed = false;
	private boolean fortumoDonatePassed = false;
	/**
	 * Compared with equals, so currentPhase must hold one of these two strings.
	 */
	private static final String PHASE_START = "start";
	private static final String PHASE_END = "end";
	/**
	 * Public and created only when hasOffers is enabled in the start phase. Otherwise it stays
	 * null.
	 */
	public MobileAppTracker mobileAppTracker = null;
	/**
	 * Records that runResumeFlow has already run once after the smart reward passed. It changes
	 * which branch runResumeFlow takes on later calls and stops initVservServices from running the
	 * flow a second time.
	 */
	private boolean resumeAfterSmartReward = false;
	/** The app context. */
	private Context appContext;

	/** The vserv config bundle. */
	public Bundle vservConfigBundle;
	/**
	 * Registered with the rater library's local broadcast manager each time processApprater runs
	 * with rating enabled.
	 */
	BroadcastReceiver appiratorReceiver = new AppiratorReceiver(this);
	/**
	 * Created in onCreate only on the smart-reward path. It stays null in restored instances,
	 * which the request-222 result relies on.
	 */
	private SmartRewardManager smartRewardManager;

	/**
	 * Set to this activity in onCreate and used as the context for the terms screen intent.
	 */
	Context thisContext;

	/**
	 * XORs each character of the text with the key, repeating the key.
	 * 
	 * @param text
	 *            the encoded text
	 * @param key
	 *            the key, here the package name
	 * @return the decoded text, or null if text is null
	 */
	private static String xorWithKey(String text, String key) {
		// Stays null when text is null, which happens when URL-decoding of the stored key failed.
		String xorKey = null;
		if (text != null) {
			final StringBuffer buffer = new StringBuffer();
			// The key index wraps with a modulo: with a 3-character key, text positions 0 to 4 use
			// key positions 0, 1, 2, 0, 1. Each output char is the 16-bit XOR of the pair, so
			// applying the same key a second time gives back the input.
			for (int i = 0; i < text.length(); i++) {
				buffer.append((char) (text.charAt(i) ^ key.charAt(i
						% key.length())));
			}
			xorKey = buffer.toString();
		}
		return xorKey;
	}

	/**
	 * Static and package-visible, so code holding a manager reference can set the otherwise
	 * package-private controller field.
	 */
	static void setVservController(VservServiceManager manager, VservAdController controller) {
		manager.vservController = controller;
	}

	/**
	 * Sets the flag in memory only. Persisting terms acceptance happens through
	 * TermsAndConditionSettings.saveSetting in the request-557 result.
	 */
	static void setTermsAccepted(VservServiceManager manager, boolean accepted) {
		manager.termsAccepted = accepted;
	}

	final void runResumeFlow() {
		showLog("inside my on Resume");
		// On the first entry after the smart reward has passed, this only records
		// resumeAfterSmartReward and then falls through to the normal flow below.
		if (currentPhase.equals(PHASE_START) && smartRewardEnabled
				&& smartRewardPassed && !resumeAfterSmartReward) {
			showLog("myOnResume for chacking smartReward");
			resumeAfterSmartReward = true;
		} else if (currentPhase.equals(PHASE_START) && !startAdDone
				&& smartRewardEnabled && smartRewardPassed
				&& resumeAfterSmartReward && !callFlakesEnabled) {
			showLog("myOnResume for myOnResumeCalledPostSmartReward chacking smartReward");
			// Later entries in the start phase, with the start ad not yet done and call-flakes
			// off, stop here without requesting an ad or opening Menu.
			return;
		}
		showLog("myOnResume for callflakes chacking smartReward " + smartRewardEnabled
						+ "isSmartRewardStagePassed " + smartRewardPassed
						+ "myOnResumeCalledPostSmartReward " + resumeAfterSmartReward
						+ "currentInstance " + currentPhase + "callFlakes "
						+ callFlakesEnabled + "isCallFlakesPassed " + callFlakesPassed);
		// With call-flakes on and its terms step not yet passed, nothing beyond logging happens.
		// Neither the ad nor Menu starts until callFlakesPassed is set.
		if (currentPhase.equals(PHASE_START) && smartRewardEnabled
				&& smartRewardPassed && resumeAfterSmartReward
				&& callFlakesEnabled && !callFlakesPassed) {
			showLog("inside callflakes condition");
		} else if (currentPhase.equals(PHASE_START)) {
			// shouldShowAd comes last in this condition because it has a side effect: it uses up
			// one stored skip count. Short-circuiting keeps it from being called when an earlier
			// test already rules the ad out.
			if (vserv && !showAdOnlyAtExit && !startAdDone && shouldShowAd()) {
				final VservManager manager = VservManager.getInstance(this);
				// Caching of the end ad is turned off when the two orientations differ. It is
				// turned on only when they match, ads are not start-only and both zone strings are
				// equal. With the defaults ("App Based" for both orientations and identical zoneId
				// values), setCacheNextAd(true, END) is called.
				if (!vservConfigBundle.getString("screenOrientation_start")
						.equals(vservConfigBundle.getString("screenOrientation_end"))) {
					manager.setCacheNextAd(false, AdPosition.END);
				} else {
					if (!showAdOnlyAtStart
							&& vservConfigBundle.getString(
									"zoneId").equals(
									vservConfigBundle.getString("zoneId_end"))) {
						manager.setCacheNextAd(true, AdPosition.END);
					} else {
						manager.setCacheNextAd(false);
					}
				}
				// Marks this display as the start slot before displayAd runs.
				manager.setShowAt(AdPosition.START);
				// Only the exact strings "landscape" and "portrait" pick an orientation. Anything
				// else, such as the configured "App Based", calls displayAd with the zone alone.
				if (vservConfigBundle.getString("screenOrientation_start").equals(
						"landscape")) {
					manager.displayAd(
							vservConfigBundle.getString("zoneId"),
							AdOrientation.LANDSCAPE);
				} else if (vservConfigBundle.getString("screenOrientation_start")
						.equals("portrait")) {
					manager.displayAd(
							vservConfigBundle.getString("zoneId"),
							AdOrientation.PORTRAIT);
				} else {
					manager.displayAd(vservConfigBundle.getString("zoneId"));
				}
			} else {
				// The phase flips to end before Menu opens. The next onResume of this activity
				// therefore runs the end-phase branch instead of the start-ad logic.
				currentPhase = PHASE_END;
				launchMenu();
			}
		} else if (currentPhase.equals(PHASE_END)) {
			// Mirrors the start condition: start-only mode excludes the end ad, and endAdDone
			// stops it from being requested twice.
			if (vserv && !showAdOnlyAtStart && !endAdDone && shouldShowAd()) {
				final VservManager manager = VservManager.getInstance(this);
				manager.setShowAt(AdPosition.END);
				// With matching orientations the end ad is displayed directly, using the same
				// landscape/portrait/other choice as the start ad.
				if (vservConfigBundle.getString("screenOrientation_start").equals(
						vservConfigBundle.getString("screenOrientation_end"))) {
					if (vservConfigBundle.getString("screenOrientation_end").equals(
							"landscape")) {
						manager.displayAd(vservConfigBundle.getString(
								"zoneId_end"), AdOrientation.LANDSCAPE);
					} else if (vservConfigBundle.getString(
							"screenOrientation_end").equals(
							"portrait")) {
						manager.displayAd(vservConfigBundle.getString(
								"zoneId_end"), AdOrientation.PORTRAIT);
					} else {
						manager.displayAd(vservConfigBundle.getString(
								"zoneId_end"));
					}
				} else {
					// With differing orientations the ad is fetched through getAd with an
					// AdLoadListener. The orientation stays null when the end value is neither
					// "landscape" nor "portrait".
					AdOrientation adOrientation = null;
					if (vservConfigBundle.getString("screenOrientation_end")
							.equals("landscape")) {
						adOrientation = AdOrientation.LANDSCAPE;
					} else if (vservConfigBundle.getString(
							"screenOrientation_end").equals(
							"portrait")) {
						adOrientation = AdOrientation.PORTRAIT;
					}
					manager.getAd(vservConfigBundle.getString("zoneId_end"),
							adOrientation, new AdLoadListener(this));

				}
			} else {
				// When no end ad is due, the survey is tried once if enabled. Otherwise
				// processApprater either prompts for a rating or finishes the activity.
				if (apptentiveEnabled && !apptentiveSurveyShown) {
					try {
						apptentiveSurveyShown = true;
						if (Apptentive.isSurveyAvailable(this)) {
							Apptentive.showSurvey(this,
									new SurveyCallback(this));
						} else {
							processApprater();
						}
					} catch (Exception e) {
						// A survey SDK exception is printed and swallowed. processApprater is then
						// not called on this pass, and the activity stays open.
						e.printStackTrace();
					}
				} else {
					processApprater();
				}
			}
		}
	}

	private void launchMenu() {
		// appContext is this activity, set in onCreate. Menu is started on top of it, and this
		// activity is not finished here, so it can later run the end phase.
		Intent intent = new Intent(appContext, Menu.class);
		appContext.startActivity(intent);
	}

	final void decideServiceFlow() {

		showLog("Inside decideServiceFlow "
				+ vservConfigBundle.getString("donateShowAt"));
		// Try-and-buy runs only in the start phase. When no trial flag is set, or the phase is
		// end, control moves on to the donation check.
		if ((!tryAndBuyEnabled && !tryAndBuyAmazonEnabled
				&& !tryAndBuySamsungEnabled && !tryAndBuyNokiaEnabled
				&& !tryAndBuyFortumoEnabled) || !currentPhase.equals(PHASE_START)) {
			// A donation screen is considered here only when a donation flag is set, donateShowAt
			// is "1" and the phase is start. Otherwise initVservServices runs directly, and a
			// donateShowAt of "2" leaves the generic screen to finish().
			if ((!donateEnabled && !donateAmazonEnabled && !donateSamsungEnabled
					&& !donateNokiaEnabled && !donateFortumoEnabled)
					|| !vservConfigBundle.getString("donateShowAt").equals("1")
					|| !currentPhase.equals(PHASE_START)) {
				initVservServices();
			} else if (donateAmazonEnabled) {
				// Cleared first, so onResume's gate stays closed until the skip paths below or the
				// request-334 result set it.
				amazonDonatePassed = false;
				// Every donation variant uses this one preferences file, so the session,
				// stop-after and first-use values are shared between them.
				SharedPreferences donatePreferences = getSharedPreferences(
						"vserv_donatePrefernce", MODE_PRIVATE);

				// Either the user opt-out or a completed donation skips the screen and marks the
				// step passed.
				if (!donatePreferences.getBoolean(
						"dontShowDonateScreenAgain", false)
						&& !donatePreferences.getBoolean(
								"isDonated", false)) {
					// These config strings are parsed with Integer.parseInt. A non-numeric value
					// throws NumberFormatException out of this method, and onCreate's catch then
					// swallows it.
					int donateSessionsCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateSessionsCount"));
					int donateDaysCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateDaysCount"));
					int donateStopAfterCount = Integer.parseInt(vservConfigBundle
							.getString("donateStopAfterCount"));

					// A configured stop-after count of 0 means no limit. It maps to -1, which
					// passes the nonzero test below and is never decremented.
					if (donateStopAfterCount == 0) {
						donateStopAfterCount = -1;
					}

					// The first check records the current time. The day wait below is measured
					// from this stored value.
					if (!donatePreferences
							.contains("firstUsedTime")) {
						donatePreferences.edit()
								.putLong("firstUsedTime",
										System.currentTimeMillis())
								.commit();
					}
					// Stored values take priority, and the config values only act as defaults for
					// keys that were never written.
					int tacs = donatePreferences.getInt("donateSessionsCount",
							donateSessionsCount);
					int tadc = donatePreferences.getInt("donateDaysCount",
							donateDaysCount);
					int tcpc = donatePreferences.getInt("donateStopAfterCount",
							donateStopAfterCount);

					// The screen shows when the stored session count is at or below zero, more
					// than tadc days have passed since firstUsedTime, and the stop-after count is
					// not zero. For example, tadc 2 needs more than 2 × 86,400,000 = 172,800,000
					// ms elapsed, while tadc 0 needs any elapsed time above zero.
					if (tacs <= 0
							&& (System.currentTimeMillis() - donatePreferences
									.getLong("firstUsedTime",
											System.currentTimeMillis())) > ((tadc) * 24L * 60 * 60 * 1000)
							&& tcpc != 0) {

						SharedPreferences.Editor edit = donatePreferences
								.edit();
						// A limited stop-after count loses one show each time the screen appears.
						// Once the stored value reaches 0, the show test fails on every later
						// check.
						if (tcpc != -1) {
							tcpc = tcpc - 1;
							edit.putInt("donateStopAfterCount", tcpc)
									.commit();
						}

						// With a configured session count, the countdown restarts from it and
						// firstUsedTime is kept. Otherwise firstUsedTime is removed, so the next
						// check records a new time and the day wait starts over.
						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							edit.putInt(
									"donateSessionsCount",
									Integer.parseInt(vservConfigBundle
											.getString("donateSessionsCount")));
						} else {
							edit.remove("firstUsedTime");
						}
						edit.commit();

						// The donation activity receives its store item id, the opt-out
						// permission, decoded promo text and fixed label strings.
						Bundle bundle = new Bundle();
						bundle.putString("donateSKU_amazon",
								vservConfigBundle.getString("donateSKU_amazon"));
						bundle.putBoolean("donateAllowUserToDisable", Boolean
								.parseBoolean(vservConfigBundle
										.getString("donateAllowUserToDisable")));
						// Promo text is URL-decoded as UTF-8, so a '+' in the configured text
						// becomes a space. Empty or missing text is left out.
						if (!TextUtils.isEmpty(vservConfigBundle
								.getString("donatePromoText"))) {
							try {
								bundle.putString("donatePromoText",
										URLDecoder.decode(vservConfigBundle
												.getString("donatePromoText"),
												"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						bundle.putString("donateText", "Donate<amount>to the Developer");
						// The second button's label depends on whether the screen appears before
						// the app (donateShowAt "1") or at exit.
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							bundle.putString("continueText", "Continue to the App");
						} else {
							bundle.putString("continueText", "Exit");
						}
						bundle.putString("dontShowScreenText",
								"Don't show this screen again");

						Intent intent = new Intent(VservServiceManager.this,
								DonationAmazonActivity.class);
						intent.putExtras(bundle);
						// In the start phase, the request-334 result continues the chain. In the
						// end phase the screen is started without waiting for a result.
						if (currentPhase.equals(PHASE_START)) {
							startActivityForResult(intent,
									334);
						} else {
							startActivity(intent);
						}

					} else {
						// Not due yet: the step passes. With a configured session count of 3, runs
						// store 2, 1, 0 before the screen can show. If the day wait is still
						// running, the count keeps falling to -1 and below, which still satisfies
						// the "at or below zero" test.
						amazonDonatePassed = true;
						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							donatePreferences.edit()
									.putInt("donateSessionsCount",
											(tacs - 1)).commit();
						}
						// Only a start-time donation continues the chain from here.
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							initVservServices();
						}
					}
				} else {
					// Opt-out or already-donated path: the step passes without touching the
					// counters.
					amazonDonatePassed = true;
					if (vservConfigBundle.getString("donateShowAt")
							.equals("1")) {
						initVservServices();
					}
				}
			} else if (donateSamsungEnabled) {
				// Same pacing as the branch above, with the item-group and item id extras and
				// request code 445.
				samsungDonatePassed = false;
				SharedPreferences donatePreferences = getSharedPreferences(
						"vserv_donatePrefernce", MODE_PRIVATE);

				if (!donatePreferences.getBoolean(
						"dontShowDonateScreenAgain", false)
						&& !donatePreferences.getBoolean(
								"isDonated", false)) {
					int donateSessionsCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateSessionsCount"));
					int donateDaysCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateDaysCount"));
					int donateStopAfterCount = Integer.parseInt(vservConfigBundle
							.getString("donateStopAfterCount"));

					if (donateStopAfterCount == 0) {
						donateStopAfterCount = -1;
					}

					if (!donatePreferences
							.contains("firstUsedTime")) {
						donatePreferences.edit()
								.putLong("firstUsedTime",
										System.currentTimeMillis())
								.commit();
					}
					int tacs = donatePreferences.getInt("donateSessionsCount",
							donateSessionsCount);
					int tadc = donatePreferences.getInt("donateDaysCount",
							donateDaysCount);
					int tcpc = donatePreferences.getInt("donateStopAfterCount",
							donateStopAfterCount);

					if (tacs <= 0
							&& (System.currentTimeMillis() - donatePreferences
									.getLong("firstUsedTime",
											System.currentTimeMillis())) > ((tadc) * 24L * 60 * 60 * 1000)
							&& tcpc != 0) {

						SharedPreferences.Editor edit = donatePreferences
								.edit();
						if (tcpc != -1) {
							tcpc = tcpc - 1;
							edit.putInt("donateStopAfterCount", tcpc)
									.commit();
						}

						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							edit.putInt(
									"donateSessionsCount",
									Integer.parseInt(vservConfigBundle
											.getString("donateSessionsCount")));
						} else {
							edit.remove("firstUsedTime");
						}
						edit.commit();

						Bundle bundle = new Bundle();
						bundle.putString("donateItemGroupId_samsung",
								vservConfigBundle
										.getString("donateItemGroupId_samsung"));
						bundle.putString("donateItemId_samsung",
								vservConfigBundle.getString("donateItemId_samsung"));
						bundle.putBoolean("donateAllowUserToDisable", Boolean
								.parseBoolean(vservConfigBundle
										.getString("donateAllowUserToDisable")));
						if (!TextUtils.isEmpty(vservConfigBundle
								.getString("donatePromoText"))) {
							try {
								bundle.putString("donatePromoText",
										URLDecoder.decode(vservConfigBundle
												.getString("donatePromoText"),
												"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						bundle.putString("donateText", "Donate<amount>to the Developer");
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							bundle.putString("continueText", "Continue to the App");
						} else {
							bundle.putString("continueText", "Exit");
						}
						bundle.putString("dontShowScreenText",
								"Don't show this screen again");

						Intent intent = new Intent(VservServiceManager.this,
								DonationSamsungActivity.class);
						intent.putExtras(bundle);
						if (currentPhase.equals(PHASE_START)) {
							startActivityForResult(intent,
									445);
						} else {
							startActivity(intent);
						}

					} else {
						samsungDonatePassed = true;
						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							donatePreferences.edit()
									.putInt("donateSessionsCount",
											(tacs - 1)).commit();
						}
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							initVservServices();
						}
					}
				} else {
					samsungDonatePassed = true;
					if (vservConfigBundle.getString("donateShowAt")
							.equals("1")) {
						initVservServices();
					}
				}
			} else if (donateNokiaEnabled) {
				// Same pacing as the branch above, with the single product id extra and request
				// code 556.
				nokiaDonatePassed = false;
				SharedPreferences donatePreferences = getSharedPreferences(
						"vserv_donatePrefernce", MODE_PRIVATE);

				if (!donatePreferences.getBoolean(
						"dontShowDonateScreenAgain", false)
						&& !donatePreferences.getBoolean(
								"isDonated", false)) {
					int donateSessionsCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateSessionsCount"));
					int donateDaysCount = Integer
							.parseInt(vservConfigBundle
									.getString("donateDaysCount"));
					int donateStopAfterCount = Integer.parseInt(vservConfigBundle
							.getString("donateStopAfterCount"));

					if (donateStopAfterCount == 0) {
						donateStopAfterCount = -1;
					}

					if (!donatePreferences
							.contains("firstUsedTime")) {
						donatePreferences.edit()
								.putLong("firstUsedTime",
										System.currentTimeMillis())
								.commit();
					}
					int tacs = donatePreferences.getInt("donateSessionsCount",
							donateSessionsCount);
					int tadc = donatePreferences.getInt("donateDaysCount",
							donateDaysCount);
					int tcpc = donatePreferences.getInt("donateStopAfterCount",
							donateStopAfterCount);

					if (tacs <= 0
							&& (System.currentTimeMillis() - donatePreferences
									.getLong("firstUsedTime",
											System.currentTimeMillis())) > ((tadc) * 24L * 60 * 60 * 1000)
							&& tcpc != 0) {

						SharedPreferences.Editor edit = donatePreferences
								.edit();
						if (tcpc != -1) {
							tcpc = tcpc - 1;
							edit.putInt("donateStopAfterCount", tcpc)
									.commit();
						}

						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							edit.putInt(
									"donateSessionsCount",
									Integer.parseInt(vservConfigBundle
											.getString("donateSessionsCount")));
						} else {
							edit.remove("firstUsedTime");
						}
						edit.commit();

						Bundle bundle = new Bundle();
						bundle.putString("donateProductId_nokia", vservConfigBundle
								.getString("donateProductId_nokia"));
						bundle.putBoolean("donateAllowUserToDisable", Boolean
								.parseBoolean(vservConfigBundle
										.getString("donateAllowUserToDisable")));
						if (!TextUtils.isEmpty(vservConfigBundle
								.getString("donatePromoText"))) {
							try {
								bundle.putString("donatePromoText",
										URLDecoder.decode(vservConfigBundle
												.getString("donatePromoText"),
												"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						bundle.putString("donateText", "Donate<amount>to the Developer");
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							bundle.putString("continueText", "Continue to the App");
						} else {
							bundle.putString("continueText", "Exit");
						}
						bundle.putString("dontShowScreenText",
								"Don't show this screen again");

						Intent intent = new Intent(VservServiceManager.this,
								DonationNokiaActivity.class);
						intent.putExtras(bundle);
						if (currentPhase.equals(PHASE_START)) {
							startActivityForResult(intent,
									556);
						} else {
							startActivity(intent);
						}

					} else {
						nokiaDonatePassed = true;
						if (Integer.parseInt(vservConfigBundle
								.getString("donateSessionsCount")) > 0) {
							donatePreferences.edit()
									.putInt("donateSessionsCount",
											(tacs - 1)).commit();
						}
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							initVservServices();
						}
					}
				} else {
					nokiaDonatePassed = true;
					if (vservConfigBundle.getString("donateShowAt")
							.equals("1")) {
						initVservServices();
					}
				}
			} else if (donateFortumoEnabled) {
				showLog("Initiate fortumo doante: " + donateFortumoEnabled);
				// Same pacing, but wrapped in a try/catch. Any exception, such as a non-numeric
				// count, is logged and fortumoDonatePassed stays false, so with donateShowAt "1"
				// onResume's gate stays closed.
				try {
					showLog("start Donate Fortumo Service");
					fortumoDonatePassed = false;
					SharedPreferences donatePreferences = getSharedPreferences(
							"vserv_donatePrefernce", MODE_PRIVATE);

					if (!donatePreferences.getBoolean(
							"dontShowDonateScreenAgain", false)
							&& !donatePreferences.getBoolean(
									"isDonated", false)) {
						showLog("Start fortumo donate else part()");
						int donateSessionsCount = Integer
								.parseInt(vservConfigBundle
										.getString("donateSessionsCount"));
						int donateDaysCount = Integer
								.parseInt(vservConfigBundle
										.getString("donateDaysCount"));
						int donateStopAfterCount = Integer.parseInt(vservConfigBundle
								.getString("donateStopAfterCount"));

						if (donateStopAfterCount == 0) {
							donateStopAfterCount = -1;
						}

						if (!donatePreferences
								.contains("firstUsedTime")) {
							donatePreferences
									.edit()
									.putLong("firstUsedTime",
											System.currentTimeMillis())
									.commit();
						}
						int tacs = donatePreferences.getInt("donateSessionsCount",
								donateSessionsCount);
						int tadc = donatePreferences.getInt("donateDaysCount",
								donateDaysCount);
						int tcpc = donatePreferences.getInt("donateStopAfterCount",
								donateStopAfterCount);

						showLog("donateSessionsCount" + tacs);
						showLog("donateDaysCount" + tadc);
						showLog("donateStopAfterCount" + tcpc);

						if (tacs <= 0
								&& (System.currentTimeMillis() - donatePreferences
										.getLong("firstUsedTime",
												System.currentTimeMillis())) > ((tadc) * 24L * 60 * 60 * 1000)
								&& tcpc != 0) {
							showLog("else fortumo start Donate Activity");
							SharedPreferences.Editor edit = donatePreferences
									.edit();
							if (tcpc != -1) {
								tcpc = tcpc - 1;
								edit.putInt("donateStopAfterCount", tcpc)
										.commit();
							}

							if (Integer.parseInt(vservConfigBundle
									.getString("donateSessionsCount")) > 0) {
								edit.putInt(
										"donateSessionsCount",
										Integer.parseInt(vservConfigBundle
												.getString("donateSessionsCount")));
							} else {
								edit.remove("firstUsedTime");
							}
							edit.commit();

							// This variant passes four billing strings from config: service id,
							// in-app secret id, product name and display string.
							Bundle bundle = new Bundle();
							bundle.putString("donateServiceId",
									vservConfigBundle
											.getString("donateServiceId"));
							bundle.putString(
									"donateInAppSecretId",
									vservConfigBundle
											.getString("donateInAppSecretId"));
							bundle.putString("donateProductName",
									vservConfigBundle
											.getString("donateProductName"));
							bundle.putString(
									"donateDisplayString",
									vservConfigBundle
											.getString("donateDisplayString"));
							bundle.putBoolean("donateAllowUserToDisable", Boolean
									.parseBoolean(vservConfigBundle
											.getString("donateAllowUserToDisable")));
							if (!TextUtils.isEmpty(vservConfigBundle
									.getString("donatePromoText"))) {
								try {
									bundle.putString("donatePromoText",
											URLDecoder.decode(vservConfigBundle
													.getString("donatePromoText"),
													"UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							bundle.putString("donateText", "Donate<amount>to the Developer");
							if (vservConfigBundle
									.getString("donateShowAt").equals("1")) {
								bundle.putString("continueText", "Continue to the App");
							} else {
								bundle.putString("continueText", "Exit");
							}
							bundle.putString("dontShowScreenText",
									"Don't show this screen again");

							Intent intent = new Intent(VservServiceManager.this,
									DonationFortumoActivity.class);
							intent.putExtras(bundle);
							if (currentPhase.equals(PHASE_START)) {
								showLog("if fortumo start Donate Activityresult");
								// Request code 667 is matched in onActivityResult, which marks
								// this donation passed.
								startActivityForResult(intent,
										667);
							} else {
								showLog("else fortumo start Donate Activity2");
								startActivity(intent);
							}

						} else {
							fortumoDonatePassed = true;
							if (Integer.parseInt(vservConfigBundle
									.getString("donateSessionsCount")) > 0) {
								showLog("decrementing donateSessionsCount");
								donatePreferences
										.edit()
										.putInt("donateSessionsCount",
												(tacs - 1)).commit();
							}
							if (vservConfigBundle.getString(
									"donateShowAt").equals("1")) {
								initVservServices();
							}
						}
					} else {
						showLog("Start fortumo donate initVservServices()");
						fortumoDonatePassed = true;
						if (vservConfigBundle.getString("donateShowAt")
								.equals("1")) {
							initVservServices();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLog("Exception fortumo start Donate Activity:: " + e);
				}
			} else {
				// Reached when only the generic donate flag is set.
				showDonateFlow();
			}
		} else if (tryAndBuyAmazonEnabled) {
			// The trial screen's result (request 333) continues to initVservServices only when it
			// is RESULT_OK with isAllowedToPlay set. Any other outcome finishes this activity.
			amazonTrialPassed = false;
			Bundle bundle = new Bundle();
			// Boolean.parseBoolean gives true only for "true", ignoring case. Any other string, or
			// a missing key, gives false.
			bundle.putBoolean("showBuySceenForFreeTrial",
					Boolean.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			bundle.putBoolean("useCloudSave", Boolean
					.parseBoolean(vservConfigBundle
							.getString("useCloudSave")));
			bundle.putBoolean("signinMandatory", Boolean
					.parseBoolean(vservConfigBundle
							.getString("signinMandatory")));
			bundle.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			bundle.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			bundle.putString("sku_amazon",
					vservConfigBundle.getString("sku_amazon"));
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString("promoText"))) {
				try {
					bundle.putString("promoText", URLDecoder
							.decode(vservConfigBundle
									.getString("promoText"),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			bundle.putString("freePlayText", "Try the App");
			bundle.putString("buyText", "Buy the App");

			Intent intent = new Intent(VservServiceManager.this,
					TryAndBuyAmazonActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent,
					333);
		} else if (tryAndBuySamsungEnabled) {
			// Same launch pattern with the item-group and item id extras, and request code 444.
			samsungTrialPassed = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("showBuySceenForFreeTrial",
					Boolean.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			bundle.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			bundle.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			bundle.putString("itemGroupId_samsung",
					vservConfigBundle
							.getString("itemGroupId_samsung"));
			bundle.putString("itemId_samsung",
					vservConfigBundle
							.getString("itemId_samsung"));
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString("promoText"))) {
				try {
					bundle.putString("promoText", URLDecoder
							.decode(vservConfigBundle
									.getString("promoText"),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			bundle.putString("freePlayText", "Try the App");
			bundle.putString("buyText", "Buy the App");

			Intent intent = new Intent(VservServiceManager.this,
					TryAndBuySamsungActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent,
					444);
		} else if (tryAndBuyNokiaEnabled) {
			// Same launch pattern with the product id extra, and request code 555.
			nokiaTrialPassed = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("showBuySceenForFreeTrial",
					Boolean.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			bundle.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			bundle.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			bundle.putString("productId_nokia",
					vservConfigBundle.getString("productId_nokia"));
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString("promoText"))) {
				try {
					bundle.putString("promoText", URLDecoder
							.decode(vservConfigBundle
									.getString("promoText"),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			bundle.putString("freePlayText", "Try the App");
			bundle.putString("buyText", "Buy the App");

			Intent intent = new Intent(VservServiceManager.this,
					TryAndBuyNokiaActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent,
					555);
		} else if (tryAndBuyFortumoEnabled) {
			showLog("Initiate fortumo");
			// Same launch pattern with four billing strings from config, and request code 666.
			fortumoTrialPassed = false;
			Bundle bundle = new Bundle();
			bundle.putBoolean("showBuySceenForFreeTrial",
					Boolean.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			bundle.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			bundle.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			bundle.putString("serviceId",
					vservConfigBundle.getString("serviceId"));
			bundle.putString("inAppSecretId",
					vservConfigBundle
							.getString("inAppSecretId"));
			bundle.putString("productName",
					vservConfigBundle
							.getString("productName"));
			bundle.putString("displayString",
					vservConfigBundle
							.getString("displayString"));
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString("promoText"))) {
				try {
					bundle.putString("promoText", URLDecoder
							.decode(vservConfigBundle
									.getString("promoText"),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			bundle.putString("freePlayText", "Try the App");
			bundle.putString("buyText", "Buy the App");

			Intent intent = new Intent(VservServiceManager.this,
					TryAndBuyFortumoActivity.class);
			intent.putExtras(bundle);

			Log.i("TryAndBuy", "startTryAndBuyFortumoService 111");
			startActivityForResult(intent,
					666);
			Log.i("TryAndBuy", "startTryAndBuyFortumoService 222");
		} else {
			showLog("Initiate try and buy");
			tryAndBuyPassed = false;
			// The license key is URL-decoded and then XORed with the package name. If decoding
			// throws, the key stays null, xorWithKey returns null and the extra carries null.
			String key = null;
			try {
				key = URLDecoder.decode(
						vservConfigBundle.getString("appLicenseKey"),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			String xorKey = xorWithKey(key, getPackageName());
			Bundle bundle = new Bundle();
			bundle.putBoolean("showBuySceenForFreeTrial",
					Boolean.parseBoolean(vservConfigBundle
							.getString("showBuySceenForFreeTrial")));
			bundle.putBoolean("useCloudSave", Boolean
					.parseBoolean(vservConfigBundle
							.getString("useCloudSave")));
			bundle.putBoolean("signinMandatory",
					Boolean.parseBoolean(vservConfigBundle
							.getString("signinMandatory")));
			bundle.putString("freeSessions",
					vservConfigBundle.getString("freeSessions"));
			bundle.putString("freeDays",
					vservConfigBundle.getString("freeDays"));
			bundle.putString("productId",
					vservConfigBundle.getString("productId"));
			bundle.putString("appLicenseKey",
					xorKey);
			if (!TextUtils.isEmpty(vservConfigBundle
					.getString("promoText"))) {
				try {
					bundle.putString("promoText", URLDecoder
							.decode(vservConfigBundle
									.getString("promoText"),
									"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			bundle.putString("freePlayText", "Try the App");
			bundle.putString("buyText", "Buy the App");

			Intent intent = new Intent(VservServiceManager.this,
					TryAndBuyManagerActivity.class);
			intent.putExtras(bundle);
			// Request code 999 is handled in onActivityResult like the store trials.
			startActivityForResult(intent,
					999);
		}
	}

	/**
	 * Generic donation screen using the same pacing rules and shared counters as the store
	 * variants in decideServiceFlow. It is reached from decideServiceFlow when donateShowAt is "1"
	 * and from finish() when it is "2".
	 */
	private void showDonateFlow() {

		donatePassed = false;
		SharedPreferences donatePreferences = getSharedPreferences(
				"vserv_donatePrefernce", MODE_PRIVATE);

		if (!donatePreferences.getBoolean("dontShowDonateScreenAgain", false)
				&& !donatePreferences.getBoolean("isDonated", false)) {
			int donateSessionsCount = Integer.parseInt(vservConfigBundle
					.getString("donateSessionsCount"));
			int donateDaysCount = Integer.parseInt(vservConfigBundle
					.getString("donateDaysCount"));
			int donateStopAfterCount = Integer.parseInt(vservConfigBundle
					.getString("donateStopAfterCount"));

			if (donateStopAfterCount == 0) {
				donateStopAfterCount = -1;
			}

			if (!donatePreferences.contains("firstUsedTime")) {
				donatePreferences
						.edit()
						.putLong("firstUsedTime", System.currentTimeMillis())
						.commit();
			}
			int tacs = donatePreferences.getInt("donateSessionsCount",
					donateSessionsCount);
			int tadc = donatePreferences.getInt("donateDaysCount",
					donateDaysCount);
			int tcpc = donatePreferences.getInt("donateStopAfterCount",
					donateStopAfterCount);

			if (tacs <= 0
					&& (System.currentTimeMillis() - donatePreferences.getLong(
							"firstUsedTime", System.currentTimeMillis())) > ((tadc)
							* 24L * 60 * 60 * 1000) && tcpc != 0) {

				SharedPreferences.Editor edit = donatePreferences.edit();
				if (tcpc != -1) {
					tcpc = tcpc - 1;
					edit.putInt("donateStopAfterCount", tcpc).commit();
				}

				if (Integer.parseInt(vservConfigBundle
						.getString("donateSessionsCount")) > 0) {
					edit.putInt(
							"donateSessionsCount",
							Integer.parseInt(vservConfigBundle
									.getString("donateSessionsCount")));
				} else {
					edit.remove("firstUsedTime");
				}
				edit.commit();

				// Prepared in the same way as the generic trial key: URL-decoded, then XORed with
				// the package name, or null if decoding fails.
				String key = null;
				try {
					key = URLDecoder.decode(vservConfigBundle.getString("donateAppLicenseKey"),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				String xorKey = xorWithKey(key, getPackageName());

				Bundle bundle = new Bundle();
				bundle.putString("donateProductId", vservConfigBundle
						.getString("donateProductId"));
				bundle.putString("donateAppLicenseKey", xorKey);
				bundle.putBoolean("donateAllowUserToDisable",
						Boolean.parseBoolean(vservConfigBundle
								.getString("donateAllowUserToDisable")));
				if (!TextUtils.isEmpty(vservConfigBundle
						.getString("donatePromoText"))) {
					try {
						bundle.putString(
								"donatePromoText",
								URLDecoder.decode(
										vservConfigBundle.getString("donatePromoText"),
										"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				bundle.putString("donateText", "Donate<amount>to the Developer");
				if (vservConfigBundle.getString("donateShowAt").equals("1")) {
					bundle.putString("continueText", "Continue to the App");
				} else {
					bundle.putString("continueText", "Exit");
				}
				bundle.putString("dontShowScreenText",
						"Don't show this screen again");

				Intent intent = new Intent(VservServiceManager.this, DonationActivity.class);
				intent.putExtras(bundle);
				// Only a start-phase call waits for the request-777 result. From finish() the
				// screen is started without a result.
				if (currentPhase.equals(PHASE_START)) {
					startActivityForResult(intent, 777);
				} else {
					startActivity(intent);
				}
			} else {
				// Not due yet: the step passes and, when a session count is configured, the stored
				// count is lowered by one.
				donatePassed = true;
				if (Integer
						.parseInt(vservConfigBundle.getString("donateSessionsCount")) > 0) {
					donatePreferences.edit()
							.putInt("donateSessionsCount", (tacs - 1))
							.commit();
				}
				if (vservConfigBundle.getString("donateShowAt").equals("1")) {
					initVservServices();
				}
			}
		} else {
			// Opt-out or already-donated path: the step passes with no counter change.
			donatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		}
	}

	private void initVservServices() {

		showLog("inside initVservServices");
		// The terms step applies only in the start phase, and only when call-flakes or the
		// home-base feature is enabled.
		if ((callFlakesEnabled && currentPhase.equals(PHASE_START))
				|| (homeBaseEnabled && currentPhase.equals(PHASE_START))) {

			TermsAndConditionSettings objTermsAndConditionSettings = new TermsAndConditionSettings(this);
			Log.i("VservServiceManager", "callflakes " + callFlakesEnabled 
					+ "userAccepted= " + objTermsAndConditionSettings.isUserAccepted() + "userAskMeLater= " + objTermsAndConditionSettings
					.isUserAskMeLater());

			// A saved acceptance or a saved ask-me-later choice both count as passed, without
			// showing the screen again.
			if (objTermsAndConditionSettings.isUserAccepted()
					|| objTermsAndConditionSettings.isUserAskMeLater()) {
				Log.i("VservServiceManager", "callflakes= " + callFlakesEnabled + "decideServiceFlow()");
				callFlakesPassed = true;
				homeBasePassed = true;
			} else {
				Log.i("VservServiceManager", "callflakes= " + callFlakesEnabled);
				callFlakesPassed = false;
				homeBasePassed = false;
				// The terms screen is launched for request 557, but this method does not wait and
				// carries on with the rest of the setup. onResume holds back runResumeFlow until
				// the result sets both passed flags.
				Intent termsAndCondition = new Intent(thisContext, VservTAndCActivity.class);
				termsAndCondition.putExtra("callFlakes", callFlakesEnabled);
				termsAndCondition.putExtra("homeBaseWiddit", homeBaseEnabled);
				startActivityForResult(termsAndCondition, 557);
			}
		}

		if (Boolean.parseBoolean(vservConfigBundle.getString("vserv")) 
				&&	currentPhase.equals(PHASE_START)) {
			// The config fetch is started only in the start phase and only when the bundle enables
			// ads.
			new ConfigFetchThread(this).start();
		}

		SharedPreferences configPreferences = getSharedPreferences("get_config_prefrence", MODE_PRIVATE);

		// The stored "117" flag can override the bundle only when the bundle enables ads, with the
		// bundle value as its default. A stored value can therefore switch ads off but not on.
		if (Boolean.parseBoolean(vservConfigBundle.getString("vserv"))) {
			vserv = configPreferences.getBoolean(
					"117",
					Boolean.parseBoolean(vservConfigBundle.getString("vserv")));
		}

		// Stored "adposition" overrides the bundle: 1 means start only, 2 means exit only and 3
		// clears both limits. Other stored values leave the fields unchanged, and the absent value
		// -1 falls back to the bundle strings.
		int getConfigAdPos = configPreferences.getInt(
				"adposition", -1);
		if (getConfigAdPos != -1) {
			if (getConfigAdPos == 1) {
				showAdOnlyAtStart = true;
				showAdOnlyAtExit = false;
			} else if (getConfigAdPos == 2) {
				showAdOnlyAtStart = false;
				showAdOnlyAtExit = true;
			} else if (getConfigAdPos == 3) {
				showAdOnlyAtStart = false;
				showAdOnlyAtExit = false;
			}
		} else {
			showAdOnlyAtStart = Boolean.parseBoolean(vservConfigBundle
					.getString("showAdOnlyAtStart"));
			showAdOnlyAtExit = Boolean.parseBoolean(vservConfigBundle
					.getString("showAdOnlyAtExit"));
		}

		// Feature flags are read from the bundle on every call. The trial, donate, reward and
		// terms flags were already parsed in onCreate.
		flurryEnabled = Boolean.parseBoolean(vservConfigBundle.getString("flurry"));
		appRaterEnabled = Boolean.parseBoolean(vservConfigBundle.getString("apprater"));
		crittercismEnabled = Boolean.parseBoolean(vservConfigBundle
				.getString("critercism"));
		bugSenseEnabled = Boolean.parseBoolean(vservConfigBundle.getString("bugsense"));
		googleAnalyticsEnabled = Boolean.parseBoolean(vservConfigBundle
				.getString("googleanalytics"));
		apsalarEnabled = Boolean.parseBoolean(vservConfigBundle.getString("apsalar"));
		hockeyAppEnabled = Boolean.parseBoolean(vservConfigBundle.getString("hockeyapp"));
		vservTrackingEnabled = Boolean
				.parseBoolean(vservConfigBundle.getString("vservTracking"));
		hasOffersEnabled = Boolean.parseBoolean(vservConfigBundle
				.getString("hasOffers"));
		appsFlyerEnabled = Boolean.parseBoolean(vservConfigBundle
				.getString("appsFlyer"));

		Boolean.parseBoolean(vservConfigBundle
				.getString("urbanAirShip"));
		apptentiveEnabled = Boolean.parseBoolean(vservConfigBundle
				.getString("apptentive"));

		// True when some end-phase step is expected. With the defaults, ads on and
		// showAdOnlyAtStart "false" make it true, and so does apprater "true".
		if ((vserv && !showAdOnlyAtStart) || flurryEnabled || appRaterEnabled
				|| bugSenseEnabled || googleAnalyticsEnabled) {
			sessionTrackingNeeded = true;
		}

		// Each SDK is started in its own try block, so a failure in one does not stop the others.
		// All of them start only in the start phase.
		try {
			if (flurryEnabled && currentPhase.equals(PHASE_START)) {
				FlurryAgent.onStartSession(this,
						vservConfigBundle.getString("flurryKey"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (crittercismEnabled && currentPhase.equals(PHASE_START)) {
				JSONObject crittercismSettings = new JSONObject();
				// The crash SDK is asked to attach logcat output to its reports.
				crittercismSettings.put("shouldCollectLogcat", true);

				Crittercism.init(this,
						vservConfigBundle.getString("critercismKey"), crittercismSettings);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (bugSenseEnabled && currentPhase.equals(PHASE_START)) {
				BugSenseHandler.initAndStartSession(getApplicationContext(),
						vservConfigBundle.getString("bugsenseKey"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (hockeyAppEnabled && currentPhase.equals(PHASE_START)) {
				// Crash reports are registered with a CrashReportListener tied to this activity.
				CrashManager.register(this,
						vservConfigBundle.getString("hockeyappKey"),
						new CrashReportListener(this));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (apsalarEnabled && currentPhase.equals(PHASE_START)) {
				Apsalar.startSession(this, 
						vservConfigBundle.getString("apsalarKey"),
						vservConfigBundle.getString("apsalarSecret"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (vservTrackingEnabled && currentPhase.equals(PHASE_START)) {
				VservTrackingManager.process(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (hasOffersEnabled && currentPhase.equals(PHASE_START)) {
				mobileAppTracker = new MobileAppTracker(this, vservConfigBundle
						.getString("advertiserId"),
						vservConfigBundle.getString("conversionKey"));
				// The install is tracked right after the tracker is built, and the tracker stays
				// in the public field.
				mobileAppTracker.trackInstall();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (appsFlyerEnabled && currentPhase.equals(PHASE_START)) {
				// The key is set before sendTracking, which uses it.
				AppsFlyerLib.setAppsFlyerKey((vservConfigBundle
						.getString("developerKey")));
				AppsFlyerLib.sendTracking(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Right after the smart reward passes, the resume flow runs here without waiting for
		// onResume. runResumeFlow then sets resumeAfterSmartReward, so this does not repeat.
		if (!resumeAfterSmartReward && currentPhase.equals(PHASE_START) && smartRewardEnabled
				&& smartRewardPassed) {
			runResumeFlow();
		}
	}

	/**
	 * This method checks that whether ad should be shown or not.
	 * 
	 * @return boolean showAd
	 */
	@SuppressLint("InlinedApi")
	private boolean shouldShowAd() {
		boolean showAd = false;

		// The phase picks the _start or _end config keys. Both skip counters live in the same
		// preferences file under these names.
		String startAfterCount = "startAfterCount_start";
		String blockAdsKey = "blockAds_start";
		if (currentPhase.equals(PHASE_END)) {
			startAfterCount = "startAfterCount_end";
			blockAdsKey = "blockAds_end";
		}

		int configuredStartAfterCount;
		// A missing, empty or non-digit config value counts as 0. TextUtils.isDigitsOnly rejects a
		// sign, so "-1" also becomes 0.
		if (!TextUtils.isEmpty(vservConfigBundle.getString(startAfterCount))
				&& TextUtils.isDigitsOnly(vservConfigBundle.getString(startAfterCount))) {
			configuredStartAfterCount = Integer.parseInt(vservConfigBundle.getString(startAfterCount));
		} else {
			configuredStartAfterCount = 0;
		}

		SharedPreferences preferences = null;
		// On API 11 and later, MODE_MULTI_PROCESS makes the preference file reload changes written
		// by other processes. Older versions use private mode.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			preferences = getSharedPreferences("vserv_startAfterCount",
					Context.MODE_MULTI_PROCESS);
		} else {
			preferences = getSharedPreferences("vserv_startAfterCount",
					Context.MODE_PRIVATE);
		}

		// The stored counter defaults to the config value, and each call with a positive counter
		// uses up one skip and returns false. With startAfterCount_start "2", the first call
		// stores 1 and the second stores 0, both with no ad, and the third goes on to the checks
		// below.
		int sAfterCountCurrentvalue = preferences.getInt(startAfterCount, configuredStartAfterCount);

		if (sAfterCountCurrentvalue > 0) {
			SharedPreferences.Editor edit = preferences.edit();
			sAfterCountCurrentvalue--;
			edit.putInt(startAfterCount, sAfterCountCurrentvalue).commit();
		} else {
			// When blocking is enabled, a flag in a preference file named by the config decides.
			// With the default config, a stored boolean "stopPreAd" equal to true blocks the start
			// ad.
			if (Boolean.parseBoolean(vservConfigBundle.getString(blockAdsKey))) {
				String shpName = "";
				String flagName = "";
				String dataType = "";
				String valueToCompare = "";
				String showAdsOnNoFlags = "";
				if (currentPhase.equals(PHASE_START)) {
					shpName = vservConfigBundle.getString("preferenceName_start");
					flagName = vservConfigBundle.getString("flagName_start");
					dataType = vservConfigBundle.getString("flagDataType_start");
					valueToCompare = vservConfigBundle
							.getString("flagValueToCompare_start");
					showAdsOnNoFlags = vservConfigBundle
							.getString("showAdsOnNoFlags_start");
				} else {
					shpName = vservConfigBundle.getString("preferenceName_end");
					flagName = vservConfigBundle.getString("flagName_end");
					dataType = vservConfigBundle.getString("flagDataType_end");
					valueToCompare = vservConfigBundle.getString("flagValueToCompare_end");
					showAdsOnNoFlags = vservConfigBundle
							.getString("showAdsOnNoFlags_end");
				}

				SharedPreferences sharedPreferences = null;
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					sharedPreferences = getSharedPreferences(shpName, Context.MODE_MULTI_PROCESS);
				} else {
					sharedPreferences = getSharedPreferences(shpName, Context.MODE_PRIVATE);
				}

				boolean isEqual = false;
				// isEqual true means the ad is blocked. dataType is matched ignoring case, and an
				// unrecognised type leaves isEqual false. A valueToCompare that does not parse as
				// the chosen type throws out of this method.
				if (sharedPreferences.contains(flagName)) {
					if (dataType.equalsIgnoreCase("boolean")) { // Boolean
						boolean value = Boolean.parseBoolean(valueToCompare);
						if (sharedPreferences.getBoolean(flagName, false) == value) {
							isEqual = true;
						} else {
							isEqual = false;
						}
					} else if (dataType.equalsIgnoreCase("int")) { // Int
						int value = Integer.parseInt(valueToCompare);
						if (sharedPreferences.getInt(flagName, 0) == value) {
							isEqual = true;
						} else {
							isEqual = false;
						}
					} else if (dataType.equalsIgnoreCase("String")) { // String
						// A string flag matches only when the stored value is non-empty and
						// exactly equal.
						String stringvalueSHP = sharedPreferences.getString(flagName, "");
						if (stringvalueSHP.length() > 0 && stringvalueSHP.equals(valueToCompare)) {
							isEqual = true;
						} else {
							isEqual = false;
						}
					} else if (dataType.equalsIgnoreCase("float")) { // Float
						float value = Float.parseFloat(valueToCompare);
						if (sharedPreferences.getFloat(flagName, 0) == value) {
							isEqual = true;
						} else {
							isEqual = false;
						}
					} else if (dataType.equalsIgnoreCase("long")) { // Long
						long value = Long.parseLong(valueToCompare);
						if (sharedPreferences.getLong(flagName, 0) == value) {
							isEqual = true;
						} else {
							isEqual = false;
						}
					}
				} else {
					// When the flag is absent, showAdsOnNoFlags "true" lets the ad through, and
					// any other value blocks it.
					if (Boolean.parseBoolean(showAdsOnNoFlags)) {
						isEqual = false;
					} else {
						isEqual = true;
					}
				}

				// the app's flag blocks ads
				if (isEqual) {
					return showAd;
				}
			}

			// The carrier exclusion list is the last check, reached only when no skip count
			// remains and no flag blocked the ad.
			if (!isMccExcluded()) {
				showAd = true;
			} else {
				showAd = false;
			}
		}
		return showAd;
	}

	/**
	 * This method checks user sim is exclude or not.
	 * 
	 * @return boolean true, if sim is excluded.
	 */
	private boolean isMccExcluded() {
		try {
			String exclusionList = null;
			// The phase picks which comma-separated exclusion list applies. An empty list excludes
			// nothing.
			if (currentPhase.equals(PHASE_END)) {
				exclusionList = vservConfigBundle
						.getString("mccExclusionList_end");
			} else {
				exclusionList = vservConfigBundle
						.getString("mccExclusionList_start");
			}
			if (!TextUtils.isEmpty(exclusionList)) {
				TelephonyManager telMangr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getNetworkOperator returns the operator's numeric MCC+MNC string. When it is
				// empty, for example with no registered network, nothing is excluded.
				String mcc = telMangr.getNetworkOperator();
				if (!TextUtils.isEmpty(mcc)) {
					// An entry matches by prefix, so entry "404" excludes operator "40410", while
					// entry "40410" excludes only operators beginning with those five digits.
					String[] mccArray = exclusionList.split("\\,");
					for (int i = 0; i < mccArray.length; i++) {
						if (mcc.equals(mccArray[i]) || mcc.startsWith(mccArray[i])) {
							return true;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Also reached when an exception was caught above, so any failure here lets the ad
		// through.
		return false;
	}

	/**
	 * This method check for network availability.
	 * 
	 * @return true, if network is available
	 */
	final boolean isNetworkAvailable() {
		// Both the INTERNET and ACCESS_NETWORK_STATE permissions must be granted. Without either
		// one, this returns false even if a network is up.
		final PackageManager pkgMgr = appContext.getPackageManager();
		final boolean hasInternetPermission = pkgMgr.checkPermission(
				Manifest.permission.INTERNET, getPackageName()) == PackageManager.PERMISSION_GRANTED;
		final boolean hasNetworkState = pkgMgr.checkPermission(
				Manifest.permission.ACCESS_NETWORK_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
		if (hasInternetPermission && hasNetworkState) {
			final ConnectivityManager cm = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network, meaning no default connection, counts as unavailable.
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * Use this method to print logs.
	 * 
	 * @param msg
	 *            the msg
	 */
	public static void showLog(String msg) {
		// All flow logging goes to debug level under one tag, whichever step writes it.
		Log.d("TryAndBuy", msg);
	}

	@Override
	public void finish() {
		// The parent finish runs first, and the cleanup below still runs afterwards in the same
		// call.
		super.finish();

		if (currentPhase.equals(PHASE_END)) {
			// Restored instances start in the end phase, so the start-phase analytics session was
			// never begun in them and is not ended here.
			if (flurryEnabled && !restoredFromState) {
				FlurryAgent.onEndSession(this);
			}
			if (bugSenseEnabled) {
				BugSenseHandler.closeSession(this);
			}
		}

		// The ad manager is released whenever ads are enabled, in either phase.
		if (vserv) {
			VservManager.getInstance(this).release(this);
		}

		// The exit-time donation checks only the generic donate flag, then applies
		// showDonateFlow's pacing rules.
		if (donateEnabled) {
			if (vservConfigBundle.getString("donateShowAt").equals("2")) {
				showDonateFlow();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 888 is handled only while ads are enabled. In the start phase, if nothing needs
		// the end phase, Menu opens and the activity finishes at once. Otherwise the next onResume
		// runs runResumeFlow, which switches to the end phase and opens Menu.
		if (vserv && requestCode == 888) {
			if (currentPhase.equals(PHASE_START)) {
				startAdDone = true;
				if (!sessionTrackingNeeded) {
					launchMenu();
					finish();
				}
			} else {
				if (vserv) {
					endAdDone = true;
				}
				// After the end ad, the activity finishes unless a rating prompt or survey is
				// still to come through runResumeFlow.
				if (!appRaterEnabled && !apptentiveEnabled) {
					finish();
				}
			}
		} else if (requestCode == 999) {
			// The passed flag is set whatever the outcome, so onResume's gate opens. resultCode -1
			// is Activity.RESULT_OK, and the app continues only when the isAllowedToPlay extra is
			// true.
			tryAndBuyPassed = true;
			if (resultCode == -1) {
				if (data != null && data.getBooleanExtra("isAllowedToPlay", false)) {
					initVservServices();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (requestCode == 333) {
			// Request codes 333, 444, 555 and 666 get the same handling for their own store trial
			// flags.
			amazonTrialPassed = true;
			if (resultCode == -1) {
				if (data != null && data.getBooleanExtra("isAllowedToPlay", false)) {
					initVservServices();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (requestCode == 444) {
			samsungTrialPassed = true;
			if (resultCode == -1) {
				if (data != null && data.getBooleanExtra("isAllowedToPlay", false)) {
					initVservServices();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (requestCode == 555) {
			nokiaTrialPassed = true;
			if (resultCode == -1) {
				if (data != null && data.getBooleanExtra("isAllowedToPlay", false)) {
					initVservServices();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else if (requestCode == 666) {
			showLog("Finish fortumo");
			fortumoTrialPassed = true;
			if (resultCode == -1) {
				if (data != null && data.getBooleanExtra("isAllowedToPlay", false)) {
					showLog("Finish fortumo initVservServices");
					initVservServices();
				} else {
					showLog("Finish1 fortumo");
					finish();
				}
			} else {
				showLog("Finish2 fortumo");
				finish();
			}
		} else if (requestCode == 777) {
			// Donation results ignore resultCode and data. The flag opens onResume's gate, and the
			// chain continues only for start-time donations.
			donatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		} else if (requestCode == 334) {
			amazonDonatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		} else if (requestCode == 445) {
			samsungDonatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		} else if (requestCode == 556) {
			nokiaDonatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		} else if (requestCode == 667) {
			fortumoDonatePassed = true;
			if (vservConfigBundle.getString("donateShowAt").equals("1")) {
				initVservServices();
			}
		} else if (requestCode == 222) {
			// The reward result is forwarded with null data. With no manager, which happens in a
			// restored instance, the flow restarts in the start phase with the reward treated as
			// passed.
			if (smartRewardManager != null) {
				smartRewardManager.onSmartRewardResult(requestCode, resultCode, null);
			} else {
				if (restoredFromState) {
					currentPhase = PHASE_START;
					smartRewardPassed = true;
					decideServiceFlow();
				}
			}
		}else if (requestCode == 557) {
			if (resultCode == RESULT_OK) {
				// An OK result with isCallFlakes saves acceptance with the limit flag set, marks
				// call-flakes passed and starts its SDK.
				if (data != null && data.getBooleanExtra("isCallFlakes", false)) {
					Log.i("VservServiceManager", "onActivityResult call callFlakes Call");
					TermsAndConditionSettings objTermsAndConditionSettings = new TermsAndConditionSettings(this);
					askMeLaterCount = objTermsAndConditionSettings.getAskMeLaterCount();

					termsAccepted = true;
					termsAskMeLaterLimitReached = true; 

					objTermsAndConditionSettings.saveSetting(askMeLaterCount,
							termsAskMeLaterLimitReached, termsAccepted);
					callFlakesPassed = true;
					new CallFlakes(this).initCallFlakes("http://www.vserv.mobi");
				}
				// Checked separately from isCallFlakes, so one result carrying both extras starts
				// both features.
				if (data != null && data.getBooleanExtra("isHomeBaseWiddit", false)) {
					Log.i("VservServiceManager", "onActivityResult call homeBaseWiddit");
					TermsAndConditionSettings objTermsAndConditionSettings = new TermsAndConditionSettings(this);
					askMeLaterCount = objTermsAndConditionSettings.getAskMeLaterCount();

					termsAccepted = true;
					termsAskMeLaterLimitReached = true; 

					objTermsAndConditionSettings.saveSetting(askMeLaterCount,
							termsAskMeLaterLimitReached, termsAccepted);
					homeBasePassed = true;
					new HomeBaseBootstrap(this);
				}
			}else {
				// Any non-OK result counts as another ask-me-later. A saved count of 2 becomes 3,
				// which passes the limit of 2 and sets termsAskMeLaterLimitReached.
				TermsAndConditionSettings objTermsAndConditionSettings = new TermsAndConditionSettings(this);
				askMeLaterCount = objTermsAndConditionSettings.getAskMeLaterCount();
				Log.i("VservServiceManager", "onActivityResult call else part askCount "+askMeLaterCount);
				askMeLaterCount++;
				termsAccepted = false;
				termsAskMeLaterLimitReached = false; 
				if (askMeLaterCount > 2) {
					termsAskMeLaterLimitReached = true;
				}
				callFlakesPassed = true;
				objTermsAndConditionSettings.saveSetting(askMeLaterCount,
						termsAskMeLaterLimitReached, termsAccepted);
			}
			// Both flags are set whatever the result, including an OK result that carries neither
			// extra, so onResume's gate opens either way.
			callFlakesPassed = true;
			homeBasePassed = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisContext = this;
		// A recreated instance is forced into the end phase. That skips the start ad, the
		// start-phase SDK setup and the smart-reward grant.
		if (savedInstanceState != null){
			restoredFromState = true;
		}

		try {
			if (restoredFromState) {
				currentPhase = PHASE_END;
			}
			// Every setting is stored as a string, and readers parse it with Boolean.parseBoolean
			// or Integer.parseInt. Count fields must therefore stay plain decimal digits, or the
			// parse throws.
			vservConfigBundle = new Bundle();
			vservConfigBundle
					.putString(
							"serviceVersions",
							"VS_BB_A-AN-2.2.4|FL_AN_3.2.2|AR_RA_1.1|CR_BT_4.0.2|GO_AN_V3|AP_AN_4.0.2|BS_BT_3.4|HA_BT_3.0.0|IAB_TNB_3.0|DN_MN_1.0.0|VS_TR_2.0.2|HO_TR_2.7|AF_TR_1.3.19|UA_UE_3.3.0|AT_UE_1.2.6|SR_UE_2.0|TNB_AZ_MN_1.0|TNB_SM_MN_1.0|TNB_NK_MN_1.0|DN_AZ_MN_1.0.0|DN_SM_MN_1.0.0|DN_NK_MN_1.0.0|CF_MN_1.0|TNB_FT_MN_9.1.2|DN_FT_MN_9.1.2");
			vservConfigBundle.putString("launcherActivityName",
					"match/eng/rom/Menu");
			vservConfigBundle
					.putString(
							"original_permissions",
							"INTERNET|ACCESS_WIFI_STATE|ACCESS_NETWORK_STATE|READ_PHONE_STATE");
			vservConfigBundle.putString("gui_version", "2.5");
			vservConfigBundle.putString("vserv", "true");
			vservConfigBundle.putString("showAdOnlyAtStart", "false");
			vservConfigBundle.putString("showAdOnlyAtExit", "false");
			vservConfigBundle.putString("flurry", "false");
			vservConfigBundle.putString("apprater", "true");
			vservConfigBundle.putString("critercism", "false");
			vservConfigBundle.putString("hockeyapp", "false");
			vservConfigBundle.putString("bugsense", "false");
			vservConfigBundle.putString("apsalar", "false");
			vservConfigBundle.putString("googleanalytics", "false");
			vservConfigBundle.putString("flurryKey", "");
			vservConfigBundle.putString("critercismKey", "");
			vservConfigBundle.putString("bugsenseKey", "");
			vservConfigBundle.putString("hockeyappKey", "");
			vservConfigBundle.putString("apsalarKey", "");
			vservConfigBundle.putString("apsalarSecret", "");
			vservConfigBundle.putString("appId", "YOUR_APP_ID");
			vservConfigBundle.putString("market", "Google");
			vservConfigBundle.putString("daysUntilPrompt", "2");
			vservConfigBundle.putString("usesUntilPrompt", "5");
			vservConfigBundle.putString("daysBeforeReminding", "2");
			vservConfigBundle.putString("launchesBeforeReminding", "5");
			vservConfigBundle.putString("zoneId", "YOUR_ZONE_ID");
			vservConfigBundle.putString("zoneId_end", "YOUR_ZONE_ID");
			vservConfigBundle.putString("viewMandatory", "false");
			// "0" means no skipped launches, so shouldShowAd allows ads from the first call.
			vservConfigBundle.putString("startAfterCount_start", "0");
			vservConfigBundle.putString("startAfterCount_end", "0");
			// The preference-flag settings below take effect only when the matching blockAds value
			// is "true".
			vservConfigBundle.putString("blockAds_start", "false");
			vservConfigBundle.putString("blockAds_end", "false");
			vservConfigBundle.putString("blockAdsMode_start", "No");
			vservConfigBundle.putString("blockAdsMode_end", "No");
			vservConfigBundle.putString("preferenceName_start", "showAds");
			vservConfigBundle.putString("preferenceName_end", "showAds");
			vservConfigBundle.putString("flagName_start", "stopPreAd");
			vservConfigBundle.putString("flagName_end", "stopPostAd");
			vservConfigBundle.putString("flagDataType_start", "boolean");
			vservConfigBundle.putString("flagDataType_end", "boolean");
			vservConfigBundle.putString("flagValueToCompare_start", "true");
			vservConfigBundle.putString("flagValueToCompare_end", "true");
			vservConfigBundle.putString("showAdsOnNoFlags_start", "true");
			vservConfigBundle.putString("showAdsOnNoFlags_end", "true");
			vservConfigBundle.putString("mccExclusionList_start", "");
			vservConfigBundle.putString("mccExclusionList_end", "");
			vservConfigBundle.putString("tryAndBuy", "false");
			vservConfigBundle.putString("tryAndBuy_amazon", "false");
			vservConfigBundle.putString("sku_amazon", "");
			vservConfigBundle.putString("tryAndBuy_samsung", "false");
			vservConfigBundle.putString("itemGroupId_samsung", "");
			vservConfigBundle.putString("itemId_samsung", "");
			vservConfigBundle.putString("tryAndBuy_nokia", "false");
			vservConfigBundle.putString("productId_nokia", "");
			vservConfigBundle.putString("tryAndBuy_fortumo", "false");
			vservConfigBundle.putString("serviceId", "");
			vservConfigBundle.putString("inAppSecretId", "");
			vservConfigBundle.putString("productName", "");
			vservConfigBundle.putString("displayString", "");
			vservConfigBundle.putString("freeSessions", "0");
			vservConfigBundle.putString("freeDays", "0");
			vservConfigBundle.putString("showBuySceenForFreeTrial", "true");
			// Passed through URLDecoder before use, so '+' and '%' sequences in this text would be
			// decoded.
			vservConfigBundle.putString("promoText",
					"Thank you for trying the app, you  may purchase the App now or after all your trials are consumed.");
			vservConfigBundle.putString("productId", "");
			vservConfigBundle.putString("appLicenseKey", "");
			vservConfigBundle.putString("useSdCard", "true");
			vservConfigBundle.putString("screenBgColor", "#FFFFFF");
			vservConfigBundle.putString("promoTextColor", "#3C3C3C");
			vservConfigBundle.putString("menuOptionBgColor", "#EEEEEE");
			vservConfigBundle.putString("menuOptionFontColor", "#3C3C3C");
			vservConfigBundle.putString("cloudSaveApiKey", "YOUR_CLOUD_SAVE_API_KEY");
			vservConfigBundle.putString("useCloudSave", "false");
			vservConfigBundle.putString("signinMandatory", "true");
			vservConfigBundle.putString("donate_amazon", "false");
			vservConfigBundle.putString("donateSKU_amazon", "");
			vservConfigBundle.putString("donate_samsung", "false");
			vservConfigBundle.putString("donateItemGroupId_samsung", "");
			vservConfigBundle.putString("donateItemId_samsung", "");
			vservConfigBundle.putString("donate_nokia", "false");
			vservConfigBundle.putString("donateProductId_nokia", "");
			vservConfigBundle.putString("donate_fortumo", "false");
			vservConfigBundle.putString("donateServiceId", "");
			vservConfigBundle.putString("donateInAppSecretId", "");
			vservConfigBundle.putString("donateProductName", "");
			vservConfigBundle.putString("donateDisplayString", "");
			vservConfigBundle.putString("donate", "false");
			vservConfigBundle.putString("donateSessionsCount", "0");
			vservConfigBundle.putString("donateDaysCount", "0");
			vservConfigBundle.putString("donateStopAfterCount", "0");
			vservConfigBundle.putString("donateProductId", "");
			vservConfigBundle.putString("donateAppLicenseKey", "");
			vservConfigBundle.putString("donateScreenBgColor", "#FFFFFF");
			vservConfigBundle
					.putString(
							"donatePromoText",
							"Thank you for using the app, if you like the app please consider donating.");
			vservConfigBundle.putString("donatePromoTextColor", "#3C3C3C");
			vservConfigBundle.putString("donateMenuOptionBgColor",
					"#EEEEEE");
			vservConfigBundle.putString("donateMenuOptionFontColor", "#3C3C3C");
			vservConfigBundle.putString("donateAllowUserToDisable", "true");
			// "1" shows donation screens before the app as part of the start chain. "2" makes
			// finish() show the generic screen at exit.
			vservConfigBundle.putString("donateShowAt", "1");
			// "App Based" matches neither "landscape" nor "portrait", so ads are requested without
			// an orientation.
			vservConfigBundle.putString("screenOrientation_start",
					"App Based");
			vservConfigBundle.putString("screenOrientation_end",
					"App Based");
			vservConfigBundle.putString("vservTracking", "false");
			vservConfigBundle.putString("hasOffers", "false");
			// These are the literal four-character string "null", not null references.
			vservConfigBundle.putString("advertiserId", "null");
			vservConfigBundle.putString("conversionKey", "null");
			vservConfigBundle.putString("appsFlyer", "false");
			vservConfigBundle.putString("developerKey", "null");
			vservConfigBundle.putString("distributionStore", "");
			vservConfigBundle.putString("urbanAirShip", "false");
			vservConfigBundle.putString("urbanAirShipGcmSenders", "");
			vservConfigBundle.putString("urbanAirShipAppKey", "");
			vservConfigBundle.putString("urbanAirShipAppSecret", "");
			vservConfigBundle.putString("urbanAirShipIsProduction", "");
			vservConfigBundle.putString("apptentive", "false");
			vservConfigBundle.putString("apptentiveApiKey", "");
			vservConfigBundle.putString("smartReward", "false");
			vservConfigBundle.putString("srSmartRewardKey", "");
			vservConfigBundle.putString("srScreenBgColor", "");
			vservConfigBundle.putString("srMessageTextColor", "");
			vservConfigBundle.putString("srButtonBgColor", "");
			vservConfigBundle.putString("srButtonTextColor", "");
			vservConfigBundle.putString("srMsisdnInputTextMessage",
					URLDecoder.decode("", "UTF-8"));
			vservConfigBundle.putString("srThankyouTextMessage",
					URLDecoder.decode("", "UTF-8"));
			vservConfigBundle.putString("srDeploymentStore", "");
			vservConfigBundle.putString("srTransactionId", "");
			vservConfigBundle.putString("headerimage", "");
			vservConfigBundle.putString("srAffirmationTextMessage",
					URLDecoder.decode("", "UTF-8"));
			vservConfigBundle.putString("homeBaseWiddit", "false");
			vservConfigBundle.putString("callFlakes", "false");
			// Set after the bundle is filled. launchMenu, isNetworkAvailable and the no-network
			// dialog all use it.
			appContext = this;

			// These flags are parsed here because decideServiceFlow, called below, needs them. The
			// analytics flags are read later in initVservServices.
			tryAndBuyEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("tryAndBuy"));
			tryAndBuyAmazonEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("tryAndBuy_amazon"));
			tryAndBuySamsungEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("tryAndBuy_samsung"));
			tryAndBuyNokiaEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("tryAndBuy_nokia"));
			tryAndBuyFortumoEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("tryAndBuy_fortumo"));

			donateEnabled = Boolean.parseBoolean(vservConfigBundle.getString("donate"));
			donateAmazonEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("donate_amazon"));
			donateSamsungEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("donate_samsung"));
			donateNokiaEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("donate_nokia"));
			donateFortumoEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("donate_fortumo"));
			smartRewardEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("smartReward"));
			homeBaseEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("homeBaseWiddit"));
			callFlakesEnabled = Boolean.parseBoolean(vservConfigBundle
					.getString("callFlakes"));

			// On this path decideServiceFlow is not called, so the trial, donation and service
			// chain does not start from onCreate.
			if (smartRewardEnabled && currentPhase.equals(PHASE_START) && !smartRewardPassed) {
				smartRewardManager = new SmartRewardManager(this, new RewardCompleteListener(this));
				smartRewardManager
						.setMascotImageName(vservConfigBundle.getString("headerimage"));
				smartRewardManager.setScreenBgColor(vservConfigBundle
						.getString("srScreenBgColor"));
				smartRewardManager.setMessageTextColor(vservConfigBundle
						.getString("srMessageTextColor"));
				smartRewardManager.setButtonBgColor(vservConfigBundle
						.getString("srButtonBgColor"));
				smartRewardManager.setButtonTextColor(vservConfigBundle
						.getString("srButtonTextColor"));
				smartRewardManager.setThankyouTextMessage(vservConfigBundle
						.getString("srThankyouTextMessage"));
				smartRewardManager.setTransactionId(vservConfigBundle
						.getString("srTransactionId"));
				// A deployment store of "google play", ignoring case, grants the reward without a
				// key. Any other value passes srSmartRewardKey.
				if (vservConfigBundle.getString("srDeploymentStore")
						.equalsIgnoreCase("google play")) {
					smartRewardManager.grantReward();
				} else {
					smartRewardManager.grantReward(vservConfigBundle
							.getString("srSmartRewardKey"));
				}
			} else {
				decideServiceFlow();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back is consumed so the user cannot leave in the middle of the flow. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLog("Inside onResume");

		// Each enabled step must have its passed flag set. Donation steps also pass when
		// donateShowAt is not "1", because their screen then belongs to exit. For example, only
		// "donate" enabled with donateShowAt "2" passes at once.
		if ((!smartRewardEnabled || (smartRewardEnabled && smartRewardPassed))
				&& (!tryAndBuyEnabled || (tryAndBuyEnabled && tryAndBuyPassed))
				&& (!tryAndBuyAmazonEnabled || (tryAndBuyAmazonEnabled && amazonTrialPassed))
				&& (!tryAndBuySamsungEnabled || (tryAndBuySamsungEnabled && samsungTrialPassed))
				&& (!tryAndBuyNokiaEnabled || (tryAndBuyNokiaEnabled && nokiaTrialPassed))
				&& (!tryAndBuyFortumoEnabled || (tryAndBuyFortumoEnabled && fortumoTrialPassed))
				&& (!donateEnabled || (donateEnabled && (donatePassed || !vservConfigBundle
						.getString("donateShowAt").equals("1"))))
				&& (!donateAmazonEnabled || (donateAmazonEnabled && (amazonDonatePassed || !vservConfigBundle
						.getString("donateShowAt").equals("1"))))
				&& (!donateSamsungEnabled || (donateSamsungEnabled && (samsungDonatePassed || !vservConfigBundle
						.getString("donateShowAt").equals("1"))))
				&& (!donateNokiaEnabled || (donateNokiaEnabled && (nokiaDonatePassed || !vservConfigBundle
						.getString("donateShowAt").equals("1"))))
				&& (!donateFortumoEnabled || (donateFortumoEnabled && (fortumoDonatePassed || !vservConfigBundle
						.getString("donateShowAt").equals("1"))))
				&& (!callFlakesEnabled || (callFlakesEnabled && callFlakesPassed))
				&& (!homeBaseEnabled || (homeBaseEnabled && homeBasePassed))){
			// When the start ad is mandatory and due but there is no connection, a non-cancelable
			// dialog offers Retry or Close instead of running the flow.
			if (currentPhase.equals(PHASE_START) && Boolean.parseBoolean(vservConfigBundle.getString("viewMandatory")) && vserv
					&& !showAdOnlyAtExit && !startAdDone && !isNetworkAvailable()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setMessage("Data Connection Unavailable");
				builder.setCancelable(false);
				builder.setPositiveButton("Retry", new RetryClickListener(this, builder));
				builder.setNegativeButton("Close", new CloseClickListener(this));
				builder.show();
			} else {
				runResumeFlow();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking starts only in the start phase and, in onStop, stops only in the end phase, so
		// one tracked span covers the whole stay in the app.
		if (googleAnalyticsEnabled && currentPhase.equals(PHASE_START)) {
			EasyTracker.getInstance(this).activityStart(this);
		}
		if (apptentiveEnabled && currentPhase.equals(PHASE_START)) {
			Apptentive.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (googleAnalyticsEnabled && currentPhase.equals(PHASE_END)) {
			EasyTracker.getInstance(this).activityStop(this);
		}
		if (apptentiveEnabled && currentPhase.equals(PHASE_END)) {
			Apptentive.onStop(this);
		}
	}

	public void processApprater() {
		if (appRaterEnabled) {
			// The receiver listens on the rater library's own local broadcast manager for the
			// "mobi.vserv.appirator" action.
			LocalBroadcastManager.getInstance(this).registerReceiver(appiratorReceiver,
					new IntentFilter("mobi.vserv.appirator"));

			// Only the exact string "Google" selects the Google market. Any other value selects
			// the Amazon market.
			if (vservConfigBundle.getString("market").equals("Google")) {
				AppRater.setMarket(new GoogleMarket());
			} else {
				AppRater.setMarket(new AmazonMarket());
			}

			// The four prompt thresholds come from config (defaults 2 days, 5 uses, 2 days, 5
			// launches). A non-numeric value throws NumberFormatException.
			AppRater.app_launched(this,
					Integer.parseInt(vservConfigBundle.getString("daysUntilPrompt")),
					Integer.parseInt(vservConfigBundle.getString("usesUntilPrompt")),
					Integer.parseInt(vservConfigBundle
							.getString("daysBeforeReminding")), Integer
							.parseInt(vservConfigBundle.getString("launchesBeforeReminding")));
		} else {
			// With rating disabled, the end phase ends here and finish() runs its cleanup.
			finish();
		}
	}
}
