/*
 * Drives the Settings preference activity through Robolectric with row clicks, seek-bar drags,
 * dialogs, the back key and lifecycle calls. It then checks the static Settings fields, the stored
 * preferences and the ad and consent objects. Settings keeps its values in static fields that
 * outlive a test, so reset restores them before each one and clears the static
 * InterstitialAd.requests list. open builds a fully set-up activity and idles the main looper, so
 * posted work such as showing the consent form has run before any assertion.
 */
package com.cysavan.rain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// The Settings screen, its ads and the consent form.
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ActivityController<Settings> controller;
	private Settings settings;

	@Before
	public void reset() {
		SceneButtons.getInstance().mSpriteSettingsButton = null;
		Settings.mTouch = Settings.mSound = Settings.mWaterDrops = Settings.mSettingsShortcut = true;
		Settings.mButtonPlacement = 0.075f;
		Settings.mFps = Settings.mWaterDisp = 0; // water fields off their defaults, so onPause must set them
		Settings.mWaterDamping = 0;
		// With status UNKNOWN, the tests expect open to show the consent form, unless the location
		// has been set outside the EEA.
		Settings.userConsentStatus = ConsentStatus.UNKNOWN;
		InterstitialAd.requests.clear();
	}

	private void open() {
		controller = Robolectric.buildActivity(Settings.class).setup();
		settings = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Finds the preference's row in the ListView by identity and clicks it as the list would, so
	 * the preference's own click handling runs. A key with no row clicks nothing. The looper is
	 * then idled for posted work.
	 */
	private void click(String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) == settings.findPreference(key))
				list.performItemClick(null, i, i);
		idle();
	}

	/**
	 * Takes key, value pairs and compares each value with the PREFS_NAME file, not the default
	 * preferences that the widgets write. A key that was never stored reads as null and fails
	 * against any value.
	 */
	private void assertStored(Object... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2)
			assertEquals((String) keysAndValues[i], keysAndValues[i + 1],
					settings.getSharedPreferences(Settings.PREFS_NAME, 0).getAll().get(keysAndValues[i]));
	}

	private AdView banner() {
		return settings.findViewById(R.id.adView);
	}

	/**
	 * Gives the npa network extra of a request, or null when no AdMob extras bundle was added.
	 */
	private static String npa(AdRequest request) {
		Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
		return extras == null ? null : extras.getString("npa");
	}

	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void showsPreferencesAndBannerAndStoresChangesOnPause() {
		open();
		for (String key : "cb_touch cb_sound cb_waterdrops lp_buttons lp_fps pref_seekbar1 pref_seekbar2 cbp_share checkBoxSettingsInfo ps_gdpr".split(" "))
			assertNotNull(key, settings.findPreference(key));
		// Ten rows, one per key above, so nothing else is listed.
		assertEquals(10, settings.getListView().getCount());
		assertEquals(View.VISIBLE, banner().getVisibility());

		click("cb_touch");
		assertFalse(Settings.mTouch);
		controller.pause();
		// Pause stores every field, even those left untouched. sFps is 0 because reset put mFps
		// there, so pause writes the static value as it stands. The installed version is recorded
		// as LiveWallpaper.CURRENT_VERSION.
		assertStored("sTouch", false, "sSound", true, "sWaterDrops", true, "sSettingsShortcut", true,
				"sCurAppVersion", LiveWallpaper.CURRENT_VERSION, "sButtonPlacement", 0.075f, "sFps", 0);
	}

	@Test
	public void seekBarShowsTitleBarAndValueAndStoresProgressWhenDragEnds() {
		open();
		View row = settings.findPreference("pref_seekbar1").getView(null, settings.getListView());
		// The row is given a 320 px width and laid out so the seek bar has a size for touches to
		// map onto.
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 320, row.getMeasuredHeight());
		TextView value = row.findViewById(R.id.value);
		SeekBar bar = row.findViewById(R.id.seekBar);
		assertEquals("Water displacement", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// Default progress 5 matches the default displacement -5 that pause stores.
		assertEquals("5", value.getText().toString());
		assertEquals(5, bar.getProgress());

		touch(bar, MotionEvent.ACTION_DOWN, 10);
		touch(bar, MotionEvent.ACTION_MOVE, 200);
		// Mid-drag nothing is persisted; the value is written only when the touch ends.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).contains("pref_seekbar1"));
		touch(bar, MotionEvent.ACTION_UP, 400);
		// x = 400 lies past the 320 px row, so the bar ends at its maximum, which the test expects
		// to be 20.
		assertEquals("20", value.getText().toString());
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(settings).getInt("pref_seekbar1", 0));
		controller.pause();
		// The stored displacement is the negated progress: 20 becomes -20.
		assertStored("sWaterDisp", -20);
	}

	@Test
	public void shareStartsChooserWithStoreLink() {
		open();
		click("cbp_share");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
	}

	@Test
	public void shortcutInfoDialogShowsAndSetsShortcutFlag() {
		open();
		click("checkBoxSettingsInfo");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
		CheckBox box = dialog.findViewById(R.id.checkbox012);
		// The box starts checked because reset set mSettingsShortcut true. Clicking it clears the
		// flag at once, with no pause needed.
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(Settings.mSettingsShortcut);
	}

	@Test
	public void backOpensLandingScreenAndShowsInterstitial() {
		open();
		settings.onBackPressed();
		// Back starts AppRedirection rather than only closing. It hides the banner and makes a
		// second interstitial request after the one made at open.
		assertEquals(AppRedirection.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, banner().getVisibility());
		assertEquals(2, InterstitialAd.requests.size());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void adsAreRequestedAndBannerFollowsLifecycle() {
		open();
		AdView banner = banner();
		assertNotNull(banner.lastRequest);
		assertEquals(1, InterstitialAd.requests.size());
		controller.pause();
		assertTrue(banner.paused);
		controller.resume();
		assertFalse(banner.paused);
		controller.pause().stop().destroy();
		assertTrue(banner.destroyed);
	}

	@Test
	public void consentFormShowsAtOpenAndChoiceHoldsForLaterRequests() {
		open();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		// The negative button is the non-personalized choice, and it is kept in the static
		// userConsentStatus.
		form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(form.isShowing());
		assertEquals(ConsentStatus.NON_PERSONALIZED, Settings.userConsentStatus);
		settings.onBackPressed();
		// Index 0 is the request made at open, index 1 the one made on back.
		assertEquals("1", npa(InterstitialAd.requests.get(1)));

		open();
		assertEquals(ConsentStatus.NON_PERSONALIZED, Settings.userConsentStatus);
		// The same dialog is still the latest, so reopening with a known status showed no new
		// form.
		assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void npaExtraOnlyWhenNonPersonalized() {
		for (ConsentStatus status : new ConsentStatus[] {ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED}) {
			Settings.userConsentStatus = status;
			InterstitialAd.requests.clear();
			open();
			// Personalized requests carry no npa extra at all.
			String npa = status == ConsentStatus.NON_PERSONALIZED ? "1" : null;
			assertEquals(npa, npa(banner().lastRequest));
			assertEquals(npa, npa(InterstitialAd.requests.get(0)));
		}
	}

	@Test
	public void consentEntryOpensFormInEeaAndIsRemovedElsewhere() {
		ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setLocationInEea(false);
		open();
		// Outside the EEA, the consent row is removed and no form appears at open.
		assertNull(settings.findPreference("ps_gdpr"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ConsentInformation.getInstance(settings).setLocationInEea(true);
		open();
		AlertDialog atOpen = ShadowAlertDialog.getLatestAlertDialog();
		// The form shown at open is dismissed so the one opened by the click can be told apart
		// from it.
		atOpen.dismiss();
		click("ps_gdpr");
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(atOpen, form);
		assertTrue(form.isShowing());
	}

	@Test
	public void pauseMapsSeekBarProgressToDisplacementAndDamping() {
		open();
		controller.pause();
		// With the bars untouched, pause stores the defaults -5 and 0.9.
		assertStored("sWaterDisp", -5, "sWaterDump", 0.9f);

		// Progress is written straight into the default preferences that the seek bars use, so the
		// mapping is checked without drawing any row: 12 gives -12 and 30 gives 0.75.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putInt("pref_seekbar1", 12).putInt("pref_seekbar2", 30).commit();
		controller = Robolectric.buildActivity(Settings.class).create().start().resume(); // rows never drawn
		settings = controller.get();
		controller.pause();
		assertStored("sWaterDisp", -12, "sWaterDump", 0.75f);
	}

	@Test
	public void listValuesAreParsed() {
		open();
		((ListPreference) settings.findPreference("lp_buttons")).setValue("0.4");
		((ListPreference) settings.findPreference("lp_fps")).setValue("33");
		// setValue persists the string, and the test expects the static fields to follow it at
		// once, parsed to a float and an int.
		assertEquals(0.4f, Settings.mButtonPlacement, 0);
		assertEquals(33, Settings.mFps);
	}
}
