/*
 * Runs an Android live wallpaper through libGDX: the service builds a backend configuration and
 * hands an inner listener to it, and the backend then calls create, resize, render and the touch
 * callbacks on that listener. create loads the two textures and cuts the sprite sheet into regions
 * from a text map. It also builds the scene objects and copies stored preferences into static
 * Settings and WaterPlane fields. resize rebuilds the perspective camera and records orientation,
 * and render uses that camera each frame to draw the water mesh and the 2D buttons, then updates
 * the drops, buttons and sound. Touch handlers write coordinates and a touch state into the shared
 * Status object and push the water where the touch ray meets its plane.
 */
package com.cysavan.rain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.backends.android.InputProcessorLW;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;

public class LiveWallpaper extends AndroidLiveWallpaperService {

	public static final boolean DEBUG = false;
	
	/**
	 * Filled from the package versionCode in create and compared with the stored
	 * Settings.mCurAppVersion to decide whether the settings shortcut is forced visible and
	 * pulses.
	 */
	public static int CURRENT_VERSION;
	
	// 스크린사이즈
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	// 가로홈 스크롤 시 이미지 디자인 너비
	static final int SCROLLING_SCREEN_WIDTH = 480;
	
	// 카메라
	private PerspectiveCamera camera;
	
	private SpriteBatch batch;
	private Texture texture0;
	private Texture texture1;
	
	// 텍스쳐 파일
	private final String TEX_FILE0 = "rain";
	/**
	 * Static so SceneButtons can fetch regions by index, 0 for the settings button and 1 for the
	 * New badge. create fills it and dispose empties it, so a later create doesn't append a second
	 * set behind regions of a disposed texture.
	 */
	static Array<TextureRegion> mTexRegionList0 = new Array<TextureRegion>();
	public TextureMapFile mTextureMapFile0 = new TextureMapFile();
	
	// 싱글톤 변수 모음
	public Globals globals = Globals.getInst();
	
	// 화면 비율
	float aspectRatio;
	// 디스플레이 밀도
	float scaledDensity;
	
	// 상태정보 객체
	private Status mStatus = new Status();
	
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The fixed-function GL10 pipeline is requested because render fetches getGL10 and loads
		// matrices with glMatrixMode.
		cfg.useGL20 = false;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		// Enables forwarding of home-screen touches to the input processor registered in create.
		cfg.getTouchEventsForLiveWallpaper = true;
		
		ApplicationListener listener = new AppListener();
		initialize(listener, cfg);
	}
	
	// 설정 화면 표시
	public void startActivity(Class pActivityClass){
		// Builds an intent for the Settings activity; FLAG_ACTIVITY_NEW_TASK is needed because the
		// activity is started from a service context rather than from an activity.
		Intent i = new Intent(getBaseContext(), Settings.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	// 현재 앱의 버전을 반환
	private int getAppVersionCode() {
		// Stays 0 when the package lookup fails, which is also the default for the stored version,
		// so on a fresh install the two compare equal.
		int appVersionCode = 0;
		try {
			PackageInfo i = getPackageManager().getPackageInfo( getPackageName(), 0 ); 
			appVersionCode = i.versionCode;
		}catch (PackageManager.NameNotFoundException E) { }
		return appVersionCode;
	}
	
	//////////////////////////////////// APPLISTENER /////////////////////////////////////////////////
	private class AppListener implements ApplicationListener, AndroidWallpaperListener, InputProcessorLW {

		// 각 객체 선언
		private SceneButtons mSceneButtons = new SceneButtons();
		private WaterPlane mWaterPlane = new WaterPlane();
		private WaterDrops mWaterDrops = new WaterDrops();
		private Sound mSound = new Sound();
		
		// Application listener interface
		@Override
		public void create() {
			// Version and screen size go into the statics before addToScene, which places and
			// sizes sprites from SCREEN_WIDTH and SCREEN_HEIGHT.
			CURRENT_VERSION = getAppVersionCode();
			SCREEN_WIDTH = Gdx.graphics.getWidth();
			SCREEN_HEIGHT = Gdx.graphics.getHeight();
			
			texture0 = new Texture(Gdx.files.internal(TEX_FILE0 + ".png"));
			texture0.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			texture1 = new Texture(Gdx.files.internal("bg0.jpg"));
			texture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			batch = new SpriteBatch();
						
			// 텍스쳐 정보를 담고 있는 .txt파일 불러오기
			mTextureMapFile0.ReadFile(LiveWallpaper.this, TEX_FILE0 + ".txt");
			//txt에 집어넣은 텍스쳐 정보를Region을 만들어 리스트에 다시 보관
			for(int i = 0; i < mTextureMapFile0.GetSize(); ++i){
				 // Each map entry is a pixel rectangle inside rain.png. Regions are appended in
				 // file order, which is the index order SceneButtons relies on.
				 TextureMapFile.Map map = mTextureMapFile0.GetValue(i);
			     mTexRegionList0.add(new TextureRegion(texture0, map.X, map.Y, map.Width, map.Height));
			}
			
			//각 객체의 초기화 과정 모음
			mSceneButtons = SceneButtons.getInstance();
			// This must follow region loading, because addToScene reads regions 0 and 1 from
			// mTexRegionList0. The singleton replaces the instance made by the field initializer.
			mSceneButtons.addToScene();
			mWaterPlane.addToScene();
			mSound.load(LiveWallpaper.this);
			
							
			Gdx.input.setInputProcessor(this);
			
			// Swaps the field's own Status object for the shared singleton, so the touch handlers
			// below and resize write into the shared instance.
			mStatus = Status.getInstance();
						
			// setting값 불러오기
			SharedPreferences pref = LiveWallpaper.this.getSharedPreferences(Settings.PREFS_NAME, MODE_PRIVATE);
			
			// Each getter falls back to the default shown when its key is absent. On a first
			// launch that means touch on, sound off, drops on and no frame sleep.
			Settings.mTouch = pref.getBoolean("sTouch", true); 
			Settings.mSound = pref.getBoolean("sSound", false);
			Settings.mWaterDrops = pref.getBoolean("sWaterDrops", true);
			Settings.mSettingsShortcut = pref.getBoolean("sSettingsShortcut", true);
			Settings.mCurAppVersion = pref.getInt("sCurAppVersion", 0);
			Settings.mButtonPlacement = pref.getFloat("sButtonPlacement", 0.075f);
			Settings.mFps = pref.getInt("sFps", 0);
			Settings.mWaterDisp = pref.getInt("sWaterDisp", -5);
			Settings.mWaterDamping = pref.getFloat("sWaterDump", 0.9f);
			// WaterPlane reads its behaviour from these statics, so they are copied only after the
			// Settings fields are loaded.
			WaterPlane.DISPLACEMENT = Settings.mWaterDisp;
			WaterPlane.DAMPING = Settings.mWaterDamping;
			
			// Runs after the preferences are loaded so the stored version is the one compared.
			// set() then applies visibility and placement to the button built above.
			if (Settings.mCurAppVersion != CURRENT_VERSION)
				Settings.mSettingsShortcut = true;
			mSceneButtons.set();
		}

		@Override
		public void dispose() {
			batch.dispose();
			texture0.dispose();
			texture1.dispose();
			
			mTexRegionList0.clear();
			mTextureMapFile0.Clear();
			
			mSound.release();
		}

		@Override
		public void render() {						
			GL10 gl = Gdx.graphics.getGL10();
			
			gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			// camera is created in resize, so render depends on resize having run first. The
			// combined matrix becomes the fixed-function projection, and modelview is reset to
			// identity.
			camera.update();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(camera.combined.val, 0);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			
			// Accumulates elapsed seconds of frame time in the shared Globals object.
			globals.adDelayTimer += Gdx.graphics.getDeltaTime();
			
			// 물 평면 그리는 구문
			mWaterPlane.update();
			
			// The background JPEG is bound as the texture of the water mesh. Depth testing is
			// switched off afterwards so the 2D buttons drawn next are not rejected against the
			// mesh depth.
			texture1.bind();
			gl.glEnable(GL10.GL_TEXTURE_2D);
			mWaterPlane.mesh.render(GL10.GL_TRIANGLES);
			gl.glDisable(GL10.GL_DEPTH_TEST);

			// 2D 빌보드 그리기
			mSceneButtons.draw(batch, camera);
			
			// 물방울을 update
			mWaterDrops.update(Gdx.graphics.getDeltaTime(), mWaterPlane, camera);
			
			// 버튼 등을 업데이트
			mSceneButtons.update(Gdx.graphics.getDeltaTime());
			
			mSound.update();						
			
			/* 설정창 설정관련 update */		
			if(SceneButtons.mOnSettingButton == true){
				// SceneButtons.update has just cleared this flag and sets it only on a frame where
				// the button is released, so each press opens settings from one frame.
				startActivity(Settings.class);
			}
			/* 설정창 설정관련 update */
			
			// 매 프레임 터치 상태 초기화
			mStatus.mTouchStatus = "none";
			
			//LiveWallpaper에서 설정가능한 render updata의 sleep
			if (Settings.mFps != 0) {
				// Settings.mFps is a per-frame sleep in milliseconds, not a rate: 20 makes each
				// frame take at least 20 ms, capping near 50 frames per second, and 0 skips the
				// sleep.
				try { Thread.sleep(Settings.mFps); } catch (InterruptedException e) {e.printStackTrace(); }
			}
		}

		@Override
		public void resize(int width, int height) {
			// Each resize replaces the camera with a new one that has a 90-degree field of view;
			// near and far of 0.1 and 1000 bound what is drawn.
			camera = new PerspectiveCamera(90, width, height);
			camera.near = 0.1f;
			camera.far = 1000f;
			
			// Height over width, so the value is below 1 in landscape.
			aspectRatio = height / (float) width;
			
			SCREEN_WIDTH = Gdx.graphics.getWidth();
			SCREEN_HEIGHT = Gdx.graphics.getHeight();
			
			// 가로 화면의 경우
			if(width > height){
				mStatus.mLandScape = true;
				// Landscape moves the camera closer: z = 60 / (2 / aspectRatio) = 30 *
				// aspectRatio. For 800x480, aspectRatio is 0.6 and z is 18, against 30 in
				// portrait.
				camera.position.set(30, 30, 60 / (2 / aspectRatio));				
			} else {
				mStatus.mLandScape = false;
				camera.position.set(30, 30, 30);
			}
				
			// Called after mLandScape is set because the button layout branches on orientation.
			mSceneButtons.setByScreenOrientation();
		}

		@Override
		public void pause() {}

		@Override
		public void resume() {
			// 만약 settings > 설정된 버전과 현재 버전이 다르면
			// 설정 바로가기 버튼을 다시 표시한다
			if (Settings.mCurAppVersion != CURRENT_VERSION)
				Settings.mSettingsShortcut = true;
			// Reapplies visibility and position on each resume so the current
			// Settings.mSettingsShortcut and mButtonPlacement take effect.
			mSceneButtons.set();
		}

		// AndroidWallpaperListener
		@Override
		public void offsetChange(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
		}

		@Override
		public void previewStateChange(boolean isPreview) {
			// touchUp reads this flag to decide whether swipes emulate scrolling.
			mStatus.mIsPreview = isPreview;
		}

		// InputProcessor
		@Override
		public boolean keyDown(int arg0) {
			// Key, mouse and scroll input are ignored; returning false leaves these events
			// unconsumed.
			return false;
		}

		@Override
		public boolean keyTyped(char arg0) {
			return false;
		}

		@Override
		public boolean keyUp(int arg0) {
			return false;
		}

		@Override
		public boolean mouseMoved(int arg0, int arg1) {
			return false;
		}

		@Override
		public boolean scrolled(int arg0) {
			return false;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer,
				int button) {
			mStatus.mTouchX = screenX;
			mStatus.mTouchY = screenY;
			mStatus.convertCoords();
			mStatus.mTouchStatus = "down";
			
			// Records the press x so touchUp can measure the horizontal travel of the whole
			// gesture.
			mStatus.scrollInputXPrev = screenX;
			
			// 물을 밀어내는 코드
			if (Settings.mTouch) {
				// The pick ray through the touched pixel is intersected with the water plane, and
				// the hit is written into mWaterPlane.point and used as the centre of the push.
				// Sound 0 plays only on the initial press, not while dragging.
				Ray ray = camera.getPickRay(screenX, screenY);
				Intersector.intersectRayPlane(ray, mWaterPlane.plane, mWaterPlane.point);
				mWaterPlane.touchWater(mWaterPlane.point);
				mSound.playSound(0);
			}

			return false;
		}

		@Override
		public void touchDrop(int screenX, int screenY) {
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			mStatus.mTouchX = screenX;
			mStatus.mTouchY = screenY;
			mStatus.convertCoords();
			mStatus.mTouchStatus = "move";
			// Repeats the push from touchDown for every drag event so the water follows the
			// finger, without the sound.
			if (Settings.mTouch) {
				Ray ray = camera.getPickRay(screenX, screenY);
				Intersector.intersectRayPlane(ray, mWaterPlane.plane, mWaterPlane.point);
				mWaterPlane.touchWater(mWaterPlane.point);
			}
			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer,
				int button) {
			mStatus.mTouchX = screenX;
			mStatus.mTouchY = screenY;
			mStatus.convertCoords();
			mStatus.mTouchStatus = "up";
			
			// 미리보기 또는 SDK 14 이상에서는 터치 이동량으로 스크롤 오프셋을 흉내낸다
			if(mStatus.mIsPreview || !mStatus.mIsPreview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mStatus.mScrollInputX = screenX;
				// A leftward swipe, where the previous x is greater than the current x, gives a
				// positive delta that moves the emulated offset toward 1. The travel is scaled by
				// the 480-pixel design width and a further third, and the sum is clamped to the
				// range 0 to 1.
				mStatus.mScrollInputDelta = (mStatus.scrollInputXPrev - mStatus.mScrollInputX) / SCROLLING_SCREEN_WIDTH / 3;
				mStatus.scrollInputXPrev = mStatus.mScrollInputX;
				mStatus.mScrollEmulatedOffsetX = Math.max(Math.min(mStatus.mScrollEmulatedOffsetX + mStatus.mScrollInputDelta, 1), 0);
			}
			return false;
		}
		
	}	
}
