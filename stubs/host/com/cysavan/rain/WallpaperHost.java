// Stands in for Android's wallpaper host: starts LiveWallpaper's engine on a 480x800 surface and runs its GL thread's part.
package com.cysavan.rain;

import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphicsLiveWallpaper;
import com.cysavan.rain.host.FakeGL;
import com.cysavan.rain.host.HostShadows;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperHost {
	public final FakeGL gl = new FakeGL();
	public final LiveWallpaper service;
	private final WallpaperService.Engine engine;
	private final GLSurfaceView.Renderer renderer;

	public WallpaperHost() {
		// R.raw.lock, 0.3 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		LiveWallpaper.mTexRegionList0.clear();
		service = Robolectric.buildService(LiveWallpaper.class).create().get();
		engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		renderer = ((HostShadows.GLView) Shadow.extract(((AndroidGraphicsLiveWallpaper) Gdx.graphics).getView())).renderer;
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		frames(1);
	}

	// one frame every 16 ms of the clock that libGDX reads
	public void frames(int n) {
		while (n-- > 0) {
			SystemClock.sleep(16);
			// Frames are drawn on the calling thread; a real GLSurfaceView calls its renderer on
			// its own GL thread.
			renderer.onDrawFrame(gl.gl);
		}
	}

	// a touch at screen pixel (x, y), seen by the wallpaper on the next frame
	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		frames(1);
	}

	// down, then up on the next frame
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	// a field of the wallpaper's private AppListener
	public <T> T field(String name) {
		return ReflectionHelpers.getField(service.getLiveWallpaper().getApplicationListener(), name);
	}

	// how far the water's surface is from flat: the sum of the mesh's |z|
	public float waves() {
		WaterPlane water = field("mWaterPlane");
		float[] v = new float[water.mesh.getNumVertices() * 5];
		water.mesh.getVertices(v);
		float sum = 0;
		for (int i = 2; i < v.length; i += 5)
			sum += Math.abs(v[i]);
		return sum;
	}

	// how many times the drip sound R.raw.lock was played
	public int drips() {
		SoundPool pool = ReflectionHelpers.getField(field("mSound"), "mSoundPool");
		return Shadows.shadowOf(pool).getResourcePlaybacks(R.raw.lock).size();
	}
}
