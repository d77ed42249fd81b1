/*
 * Runs the app end to end under Robolectric and prints each stage instead of asserting. The stages
 * are the landing screen, the wallpaper drawing and reacting to a touch, the shortcut into
 * Settings, leaving Settings with back, and then the water with drops on. It reuses
 * LiveWallpaperTest's preference helpers and WallpaperHost. It fails only if a step throws, for
 * example when the shortcut starts nothing and started is null.
 */
package com.cysavan.rain;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the app as Android would and prints what it did:
// mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static String text(AppRedirection activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void start() {
		AppRedirection landing = Robolectric.setupActivity(AppRedirection.class);
		System.out.printf("AppRedirection: %s%n  buttons: [%s] [%s]%n", text(landing, R.id.simpletext), text(landing, R.id.button1),
				text(landing, R.id.button2));

		LiveWallpaperTest.store().putBoolean("sSound", true).putBoolean("sWaterDrops", false).commit();
		WallpaperHost host = new WallpaperHost();
		// The 29 frames plus the one the constructor draws give 30 clears in the printed count.
		host.frames(29);
		System.out.printf("LiveWallpaper on 480x800 (sound on, drops off): %d frames drawn, %d draw calls, %d textures%n",
				host.gl.count("glClear"), host.gl.count("glDrawElements"), host.gl.count("glTexImage2D"));
		float still = host.waves();
		host.tap(240, 400);
		System.out.printf("touch at (240, 400): water |z| sum %.2f -> %.2f, drip sound played %d time(s)%n", still, host.waves(), host.drips());
		Intent started = LiveWallpaperTest.tapShortcut(host);
		System.out.printf("tap on the shortcut button: started %s, new task %b%n", started.getComponent().getShortClassName(),
				(started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Settings is built from the very intent the shortcut started. The idle lets the consent
		// form appear before the latest dialog is read.
		Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
		shadowOf(getMainLooper()).idle();
		String titles = "";
		for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++)
			titles += "[" + settings.getPreferenceScreen().getPreference(i).getTitle() + "] ";
		System.out.printf("Settings: %s%n  banner requested: %b; consent form shown: %s%n", titles,
				((AdView) settings.findViewById(R.id.adView)).lastRequest != null, ShadowAlertDialog.getLatestAlertDialog().isShowing());
		settings.onBackPressed();
		System.out.printf("back: started %s, interstitial requests %d%n",
				shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName(), InterstitialAd.requests.size());

		LiveWallpaperTest.store().putBoolean("sWaterDrops", true).commit();
		// A fresh host reads the now-enabled sWaterDrops. The loop prints the wave sum after every
		// 25 frames, 100 in all.
		host = new WallpaperHost();
		for (int i = 0; i < 4; i++) {
			host.frames(25);
			System.out.printf("drops on, no touch, frame %d: water |z| sum %.2f%n", host.gl.count("glClear"), host.waves());
		}
	}
}
