/*
 * Runs LiveWallpaper inside WallpaperHost, which drives its engine and GL renderer frame by frame
 * against FakeGL. The tests then check what reached GL, the water mesh and the sound pool.
 * Settings are written into the preferences file named by Settings.PREFS_NAME before a host is
 * built. When a test needs other values, it builds a fresh host after writing them.
 */
package com.cysavan.rain;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

// LiveWallpaper as the libGDX backend hosts it.
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0);
	}

	static SharedPreferences.Editor store() {
		return prefs().edit();
	}

	// a tap on the settings button, placed 60 px below 92% of the height
	static Intent tapShortcut(WallpaperHost host) {
		host.tap(30, 94);
		// Gives null when the tap started nothing, which the hidden-shortcut cases assert.
		return shadowOf(host.service).getNextStartedActivity();
	}

	@Test
	public void startsWithItsAtlasAndDrawsMovingWater() {
		WallpaperHost host = new WallpaperHost();
		host.frames(20);
		TextureRegion button = LiveWallpaper.mTexRegionList0.get(0), badge = LiveWallpaper.mTexRegionList0.get(1);
		assertEquals(2, LiveWallpaper.mTexRegionList0.size);
		assertEquals(128, button.getTexture().getWidth());
		assertEquals("64x64 64x32", button.getRegionWidth() + "x" + button.getRegionHeight() + " " + badge.getRegionWidth() + "x" + badge.getRegionHeight());
		assertEquals(2, host.gl.count("glTexImage2D")); // rain.png and bg0.jpg
		// 21 clears are the one frame the WallpaperHost constructor draws plus the 20 requested,
		// so each frame clears once.
		assertEquals(21, host.gl.count("glClear"));
		assertTrue(host.gl.count("glDrawElements") >= 20);
		float before = host.waves();
		host.frames(1);
		assertNotEquals(before, host.waves(), 0);
	}

	@Test
	public void dropsRippleTheWaterOnlyWhenOn() {
		WallpaperHost host = new WallpaperHost();
		host.frames(5);
		assertTrue(host.waves() > 0);

		store().putBoolean("sWaterDrops", false).commit();
		host = new WallpaperHost();
		host.frames(30);
		// With sWaterDrops off and no touch, 30 frames leave every vertex at z = 0, so in the
		// first host only the drops moved the water.
		assertEquals(0, host.waves(), 0);
	}

	@Test
	public void touchPushesTheWaterAndPlaysTheDripOnceAtATime() throws InterruptedException {
		store().putBoolean("sWaterDrops", false).putBoolean("sSound", true).commit();
		WallpaperHost host = new WallpaperHost();
		host.touch(ACTION_DOWN, 240, 400);
		assertTrue(host.waves() > 0);
		host.touch(ACTION_UP, 240, 400);
		host.touch(ACTION_DOWN, 240, 500);
		// The second press, 100 px lower, comes well before the 0.3 s sound ends, so the drip
		// count stays at 1.
		assertEquals(1, host.drips());

		Thread.sleep(400); // lock.wav lasts 0.3 s
		host.touch(ACTION_UP, 240, 500);
		host.touch(ACTION_DOWN, 240, 400);
		assertEquals(2, host.drips());
	}

	@Test
	public void tapOnShortcutOpensSettingsInNewTaskUnlessHidden() {
		store().putInt("sCurAppVersion", 2).commit();
		Intent intent = tapShortcut(new WallpaperHost());
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// The tap is handled in a service, not an activity, and Android only starts an activity
		// from such a context when FLAG_ACTIVITY_NEW_TASK is set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		store().putBoolean("sSettingsShortcut", false).commit();
		assertNull(tapShortcut(new WallpaperHost()));

		// an installed version not yet seen in Settings forces it shown, with the New badge
		store().putInt("sCurAppVersion", 1).commit();
		WallpaperHost host = new WallpaperHost();
		assertEquals(Settings.class.getName(), tapShortcut(host).getComponent().getClassName());
		assertTrue(ReflectionHelpers.<CustomSprite>getField(SceneButtons.getInstance(), "mSpriteNew").isVisible());
	}

	@Test
	public void startsWithStoredSettingsAndLeavingSettingsAppliesThem() {
		store().putBoolean("sTouch", false).putBoolean("sSound", true).putInt("sFps", 40).putBoolean("sWaterDrops", false)
				.putInt("sWaterDisp", -9).putFloat("sWaterDump", 0.6f).commit();
		WallpaperHost host = new WallpaperHost();
		assertEquals(-9, WaterPlane.DISPLACEMENT);
		assertEquals(0.6f, WaterPlane.DAMPING, 0);
		long start = System.nanoTime();
		host.touch(ACTION_DOWN, 240, 400);
		host.frames(2);
		// System.nanoTime is real time, unlike the clock that frames() advances. The 120 ms can
		// therefore only come from the wallpaper waiting between frames under the stored sFps of
		// 40: three frames (the touch's and two more) take at least 40 ms each on average.
		assertTrue(System.nanoTime() - start >= 120_000_000);
		assertEquals(0, host.waves(), 0);
		assertEquals(0, host.drips());

		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).create().resume();
		// Progress 12 on the displacement bar must become -12, and progress 30 on the damping bar
		// 0.75, once Settings pauses.
		settings.get().seekBarPreferenceWaterDisp.progress = 12;
		settings.get().seekBarPreferenceWaterDamping.progress = 30;
		// The host that is already running reads this static field, so clearing it hides the
		// shortcut there without building a new host.
		Settings.mSettingsShortcut = false;
		settings.pause();
		assertEquals(-12, WaterPlane.DISPLACEMENT);
		assertEquals(0.75f, WaterPlane.DAMPING, 1e-6);
		assertEquals(-12, prefs().getInt("sWaterDisp", 0));
		assertNull(tapShortcut(host));
	}
}
