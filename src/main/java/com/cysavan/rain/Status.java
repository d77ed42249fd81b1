/*
 * Holds touch, scroll and orientation state in one lazily created instance from getInstance; other
 * classes read and write its package-visible fields directly.
 */
package com.cysavan.rain;

public class Status {
	private static Status instance = null;
	
	float scrollInputXPrev;
	float mScrollInputX;
	float mScrollInputDelta;
	
	float mTouchXFactor;	
	float mTouchYFactor;	
	int mTouchX;
	int mTouchY;
	
	// Touch Status
	String mTouchStatus = "";
	
	float f1;
	float f2;
		
	// scroll the home screen
	float mScrollEmulatedOffsetX = 0.5f;
	boolean mIsPreview;
	
	boolean mLandScape;
	
	public static Status getInstance(){
		if(instance == null){
			instance = new Status();
		}
		return instance;
	}
	
	public void convertCoords(){
		// Flips Y to count from the bottom, for example a height of 1920 and a touch at 100 gives
		// 1820.
		mTouchY = LiveWallpaper.SCREEN_HEIGHT - mTouchY;					
	}
}
