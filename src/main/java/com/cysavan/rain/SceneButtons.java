/*
 * Holds the on-screen settings shortcut and its New badge in a lazily created singleton that the
 * wallpaper's render loop uses. addToScene must run once the sprite regions exist;
 * setByScreenOrientation and set then place the button from screen size, orientation and
 * Settings.mButtonPlacement. Each frame, draw renders both sprites in a pixel projection, and
 * update turns a button release into the static mOnSettingButton flag. update also pulses the
 * button and keeps the badge while the stored version differs from the running one.
 */
package com.cysavan.rain;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class SceneButtons {

	private static SceneButtons instance = null; 
	
	/**
	 * True only from the update of a frame with a button release until the next update;
	 * LiveWallpaper.render reads it to open settings.
	 */
	static boolean mOnSettingButton;
	
	public ButtonSprite mSpriteSettingsButton;
	private CustomSprite mSpriteNew;
	
	//설정 버튼 펄싱
	private float mSettingsButtonScale = 1.0f;
	private int mPulseUp = 1;
		
	// 싱글톤 객체만 생성
	public static SceneButtons getInstance(){ 
		if(instance == null) {
			instance = new SceneButtons(); 
		}
	 
		return instance;         
	}
		
	// 버튼 스프라이트 생성 및 배치
	public void addToScene() {
		// On a 480x800 screen the button starts at (4.8, 664), and the badge sits half a button
		// height lower at 60 by 25.6 pixels.
		mSpriteSettingsButton = new ButtonSprite(0.01f * LiveWallpaper.SCREEN_WIDTH, 0.83f * LiveWallpaper.SCREEN_HEIGHT, LiveWallpaper.mTexRegionList0.get(0));
		mSpriteNew = new CustomSprite(LiveWallpaper.mTexRegionList0.get(1));
		
		mSpriteNew.setPosition(mSpriteSettingsButton.getX(), mSpriteSettingsButton.getY() - mSpriteSettingsButton.getHeight() * 0.5f);
		mSpriteNew.setSize(LiveWallpaper.SCREEN_WIDTH * 0.125f, LiveWallpaper.SCREEN_HEIGHT * 0.032f);
	}
		
	// 화면 방향이 바뀌는 경우 호출되는 함수
	public void setByScreenOrientation() {
		if(!mSpriteSettingsButton.mStatus.mLandScape) {
			// In portrait, y is 0.92H minus H times the placement; with the 0.075 default and H of
			// 800 that is 736 - 60 = 676. Landscape subtracts W times the placement from 0.87H
			// instead. The square size follows the width in portrait and the height in landscape.
			mSpriteSettingsButton.setButtonPosition(LiveWallpaper.SCREEN_WIDTH * 0.01f, LiveWallpaper.SCREEN_HEIGHT * 0.92f - LiveWallpaper.SCREEN_HEIGHT * Settings.mButtonPlacement);
	        mSpriteSettingsButton.setSize(LiveWallpaper.SCREEN_WIDTH * 0.125f, LiveWallpaper.SCREEN_WIDTH * 0.125f);
		}
		if(mSpriteSettingsButton.mStatus.mLandScape) {
			mSpriteSettingsButton.setButtonPosition(LiveWallpaper.SCREEN_WIDTH * 0.01f, LiveWallpaper.SCREEN_HEIGHT * 0.87f - LiveWallpaper.SCREEN_WIDTH * Settings.mButtonPlacement);
	        mSpriteSettingsButton.setSize(LiveWallpaper.SCREEN_HEIGHT * 0.125f, LiveWallpaper.SCREEN_HEIGHT * 0.125f);
		}
		// The badge follows the button to its new position.
		mSpriteNew.setPosition(mSpriteSettingsButton.getX(), mSpriteSettingsButton.getY() - mSpriteSettingsButton.getHeight() * 0.5f);
	}
	
	// 이전 배치된대로 버튼들 배치
	public void set() {
		// Unlike setByScreenOrientation, this leaves the button size and the badge position
		// unchanged.
		mSpriteSettingsButton.setVisible(Settings.mSettingsShortcut);
		
		if(!mSpriteSettingsButton.mStatus.mLandScape) {
			mSpriteSettingsButton.setButtonPosition(LiveWallpaper.SCREEN_WIDTH * 0.01f, LiveWallpaper.SCREEN_HEIGHT * 0.92f - LiveWallpaper.SCREEN_HEIGHT * Settings.mButtonPlacement);
		}
		if(mSpriteSettingsButton.mStatus.mLandScape) mSpriteSettingsButton.setButtonPosition(LiveWallpaper.SCREEN_WIDTH * 0.01f, LiveWallpaper.SCREEN_HEIGHT * 0.87f - LiveWallpaper.SCREEN_WIDTH * Settings.mButtonPlacement);
	}
	
	private void buttonPulsing(float pDeltaTime) {
		// The scale changes by 1 unit per second and reverses once it passes 1.1 or drops below
		// 0.9. Starting from 1.0 it reaches 1.1 after about 0.1 s, so a full cycle takes about 0.4
		// s.
		if(mSettingsButtonScale > 1.1f){
			mPulseUp = -1;
		}
		if(mSettingsButtonScale < 0.9f){
			mPulseUp = 1;
		}
		mSettingsButtonScale += mPulseUp * pDeltaTime;
		mSpriteSettingsButton.setScale(mSettingsButtonScale);
	}
	
	// 버튼들을 화면에 표시해 줍니다
	public void draw(SpriteBatch pSpriteBatch, PerspectiveCamera pCamera) {
		// Working on a copy leaves the camera matrix intact; setToOrtho2D maps one unit to one
		// screen pixel with the origin at the bottom left.
		Matrix4 uiMatrix = pCamera.combined.cpy();
		uiMatrix.setToOrtho2D(0, 0, LiveWallpaper.SCREEN_WIDTH, LiveWallpaper.SCREEN_HEIGHT);
		pSpriteBatch.setProjectionMatrix(uiMatrix);
		pSpriteBatch.begin();
		
		mSpriteSettingsButton.draw(pSpriteBatch, 0.75f);
		
		// New 표시 그리기
		mSpriteNew.draw(pSpriteBatch);
		
		pSpriteBatch.end();
	}
	
	// onTouch 이벤트의 버튼 감지 및 등록
	public void update(float pDeltaTime) {
		// Cleared first so the flag holds only for the frame of a release.
		mOnSettingButton = false;

		if(Settings.mCurAppVersion != LiveWallpaper.CURRENT_VERSION)
			buttonPulsing(pDeltaTime);
		
		if(mSpriteSettingsButton.OnButtonUp()){ // 설정 버튼 누를시
			mOnSettingButton = true;
		}

		// Once the stored version matches, the badge is hidden, and nothing in this class shows it
		// again.
		if (Settings.mCurAppVersion == LiveWallpaper.CURRENT_VERSION) {
			mSpriteNew.setVisible(false);
		}
	}
}
