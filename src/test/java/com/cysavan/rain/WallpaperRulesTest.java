/*
 * Checks the rules the wallpaper's parts keep: the ripple step of WaterPlane, the hit box and
 * release of ButtonSprite, the parsing of the atlas file, the pulsing settings button and the
 * defaults applied at start. Heights are read back from the mesh, whose vertices hold five floats
 * each with z third, so the tests see the values that are drawn.
 */
package com.cysavan.rain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

// The rules that the wallpaper rests on.
@RunWith(RobolectricTestRunner.class)
public class WallpaperRulesTest {

	static float[] heights(WaterPlane water) {
		float[] v = new float[water.mesh.getNumVertices() * 5], z = new float[v.length / 5];
		water.mesh.getVertices(v);
		for (int i = 0; i < z.length; i++)
			z[i] = v[i * 5 + 2];
		return z;
	}

	static float energy(WaterPlane water) {
		float e = 0;
		for (float z : heights(water))
			e += z * z;
		return e;
	}

	@Test
	public void pushSpreadsToNeighboursAndDiesDownByDamping() {
		WaterPlane.DISPLACEMENT = -5;
		WaterPlane.DAMPING = 0.9f;
		WaterPlane water = new WaterPlane();
		water.addToScene();
		water.touchWater(new Vector3(30, 30, 0)); // grid spot (20, 20) of 41 x 41
		water.update();
		float[] z = heights(water);
		// The centre gets (0 + 0 + 0 + 0) / 2 - 0 = 0 because only its own height was pushed. Each
		// neighbour gets -5 / 2 - 0 = -2.5, damped to -2.25. Two spots away nothing has moved yet.
		assertEquals(0, z[20 * 41 + 20], 0);
		for (int i : new int[] { 20 * 41 + 19, 20 * 41 + 21, 19 * 41 + 20, 21 * 41 + 20 })
			assertEquals(-5 / 2f * 0.9f, z[i], 1e-6);
		assertEquals(0, z[20 * 41 + 22], 0);

		float first = energy(water);
		for (int i = 0; i < 10; i++)
			water.update();
		// With damping 0.9 per step, the energy must halve within 10 further steps and fall a
		// thousandfold within 110.
		assertTrue(energy(water) < first / 2);
		for (int i = 0; i < 100; i++)
			water.update();
		assertTrue(energy(water) < first / 1000);
	}

	@Test
	public void buttonIsHitInsideItsEdgesWhileVisibleAndReleasedAfterAPress() {
		new WallpaperHost();
		Status touch = Status.getInstance();
		ButtonSprite button = new ButtonSprite(10, 20, LiveWallpaper.mTexRegionList0.get(0)); // 64 x 64
		touch.mTouchStatus = "none";
		String hits = "";
		for (int[] spot : new int[][] { { 10, 50 }, { 11, 50 }, { 73, 50 }, { 74, 50 }, { 40, 20 }, { 40, 21 }, { 40, 83 }, { 40, 84 } }) {
			touch.mTouchX = spot[0];
			touch.mTouchY = spot[1];
			hits += button.OnButton() ? 1 : 0;
		}
		// A 64 x 64 button at (10, 20) is hit only strictly inside its edges: x of 11 and 73 and y
		// of 21 and 83 hit, while 10, 74, 20 and 84 miss.
		assertEquals("01100110", hits);
		touch.mTouchY = 50;
		button.setVisible(false);
		assertFalse(button.OnButton());
		button.setVisible(true);

		touch.mTouchStatus = "up";
		assertFalse(button.OnButtonUp());
		touch.mTouchStatus = "down";
		assertFalse(button.OnButtonUp());
		// A down on the button shifts it 2 px right. The following up, even off the button,
		// reports a release and puts the button back; a second up without a new down gives false.
		assertEquals(12, button.getX(), 0);
		touch.mTouchX = 300; // released off the button
		touch.mTouchStatus = "up";
		assertTrue(button.OnButtonUp());
		assertEquals(10, button.getX(), 0);
		assertFalse(button.OnButtonUp());
	}

	@Test
	public void atlasFileGivesOneRegionPerLine() {
		TextureMapFile atlas = new TextureMapFile();
		atlas.ReadFile(RuntimeEnvironment.getApplication(), "rain.txt");
		assertEquals(2, atlas.GetSize());
		String regions = "";
		for (int i = 0; i < 2; i++) {
			TextureMapFile.Map map = atlas.GetValue(i);
			regions += map.X + " " + map.Y + " " + map.Width + " " + map.Height + ";";
		}
		assertEquals("0 0 64 64;64 0 64 32;", regions);

		// ScanValues is private, so it is called by reflection. The line is padded with extra
		// spaces, and the four numbers are expected in order as region 2.
		ReflectionHelpers.callInstanceMethod(atlas, "ScanValues", ReflectionHelpers.ClassParameter.from(int.class, 4),
				ReflectionHelpers.ClassParameter.from(int.class, 15), ReflectionHelpers.ClassParameter.from(String.class, "a =  1  2 3 4  "));
		TextureMapFile.Map map = atlas.GetValue(2);
		assertEquals("1 2 3 4", map.X + " " + map.Y + " " + map.Width + " " + map.Height);
	}

	@Test
	public void buttonPulsesWithTheNewBadgeOnlyWhileTheInstalledVersionIsUnseen() {
		new WallpaperHost();
		SceneButtons buttons = SceneButtons.getInstance();
		CustomSprite badge = ReflectionHelpers.getField(buttons, "mSpriteNew");
		// A stored version other than CURRENT_VERSION counts as unseen; min starts above any
		// reachable scale and max below, so 40 updates of 0.05 s, 2 s in all, record a pulse range
		// of about 0.9 to 1.1.
		Settings.mCurAppVersion = 1;
		float min = 2, max = 0;
		for (int i = 0; i < 40; i++) {
			buttons.update(0.05f);
			min = Math.min(min, buttons.mSpriteSettingsButton.getScaleX());
			max = Math.max(max, buttons.mSpriteSettingsButton.getScaleX());
		}
		assertEquals(0.9f, min, 0.051f);
		assertEquals(1.1f, max, 0.051f);
		assertTrue(badge.isVisible());

		Settings.mCurAppVersion = LiveWallpaper.CURRENT_VERSION;
		float scale = buttons.mSpriteSettingsButton.getScaleX();
		buttons.update(0.05f);
		assertEquals(scale, buttons.mSpriteSettingsButton.getScaleX(), 0);
		assertFalse(badge.isVisible());
	}

	@Test
	public void startUsesTheDefaultsOfSettingsNotStored() {
		// Every field is first set away from its default, so the assertion shows that building a
		// host with nothing stored resets each one.
		Settings.mTouch = Settings.mWaterDrops = false;
		Settings.mSound = true;
		Settings.mFps = 7;
		Settings.mButtonPlacement = WaterPlane.DAMPING = 0;
		WaterPlane.DISPLACEMENT = 0;
		new WallpaperHost();
		assertEquals("true false true 0.075 0 -5 0.9", Settings.mTouch + " " + Settings.mSound + " " + Settings.mWaterDrops + " "
				+ Settings.mButtonPlacement + " " + Settings.mFps + " " + WaterPlane.DISPLACEMENT + " " + WaterPlane.DAMPING);
	}
}
