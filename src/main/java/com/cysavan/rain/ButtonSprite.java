/*
 * Turns a sprite into a push button by testing the shared touch state in the Status singleton
 * (position, plus a "down"/"up" status) against the sprite's bounds. A press nudges the sprite by
 * (+2, -2) from its idle spot. A later "up" restores it and reports one click.
 */
package com.cysavan.rain;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The <code>ButtonSprite</code> is a simple manager for 
 * creating interactive buttons.
 */
public class ButtonSprite extends CustomSprite {

	private boolean mButtonPressed;
	
	/**
	 * These hide CustomSprite's public mIdleX/mIdleY, and only these copies are used here.
	 */
	private float mIdleX;
	private float mIdleY;
	private boolean mOnButton;
	
	Status mStatus;
	
	private boolean mOnButtonDown;
	private boolean mOnButtonUp;
	
	public ButtonSprite(float pX, float pY, TextureRegion pTextureRegion) {
		super(pTextureRegion); 
		super.setPosition(pX, pY);
		mIdleX=pX;
		mIdleY=pY;
		mStatus=Status.getInstance();		
	}
	
	public void setButtonPosition(float pX, float pY) {
		// The idle spot is updated along with the position, so release returns to the new place
		// rather than the old one.
		setPosition(pX,pY);
		mIdleX=pX;
		mIdleY=pY;		
	}
	
	public boolean OnButton(){
		mOnButton=false;
		if (isVisible()) {
			float pTouchX=mStatus.mTouchX, pTouchY=mStatus.mTouchY;		
			// Bounds are exclusive: for x=100 and width=50, touches at 100 and 150 miss and 120
			// hits.
			if( pTouchX > this.getX() && pTouchX < this.getX()+this.getWidth()){
				if( pTouchY > this.getY() && pTouchY < this.getY()+this.getHeight()){
					mOnButton=true;
				}
			}
		}
		return mOnButton;
	} 
	
	public boolean OnButtonDown() {
		mOnButtonDown=false;
		if (mStatus.mTouchStatus.equals("down") && OnButton()){
			mButtonPressed=true;
			setPosition(mIdleX+2,mIdleY-2);
			mOnButtonDown=true;
		}
		return mOnButtonDown;
	}
	
	public boolean OnButtonUp() {		
		// Polling down first lets one call per frame cover both the press and the release. The
		// release needs no hit on the button, only an earlier press.
		OnButtonDown();
		mOnButtonUp=false;
		if (mStatus.mTouchStatus.equals("up") && mButtonPressed){
			mButtonPressed=false;											
			setPosition(mIdleX,mIdleY);			
			mOnButtonUp=true;
		}
		return mOnButtonUp;
	}
	
}
