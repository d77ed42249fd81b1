/*
 * Checks the landing activity under Robolectric. Its text must name the wallpaper. The first
 * button must launch the system live-wallpaper chooser preset to LiveWallpaper, and the second
 * must open Settings. Either button leaves the activity finishing.
 */
package com.cysavan.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

// The landing screen.
@RunWith(RobolectricTestRunner.class)
public class AppRedirectionTest {

	@Test
	public void setWallpaperAsksForThisWallpaperAndFinishes() {
		AppRedirection activity = Robolectric.setupActivity(AppRedirection.class);
		String text = ((TextView) activity.findViewById(R.id.simpletext)).getText().toString();
		assertTrue(text.contains("'Rain'"));

		// The intent is read right after the click without idling the looper, so the test relies
		// on the click starting the activity at once.
		activity.findViewById(R.id.button1).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The chooser intent must carry LiveWallpaper's component under the live-wallpaper extra,
		// which is how Android preselects this wallpaper.
		assertEquals(new ComponentName(activity, LiveWallpaper.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsButtonOpensSettingsAndFinishes() {
		AppRedirection activity = Robolectric.setupActivity(AppRedirection.class);
		activity.findViewById(R.id.button2).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
