/*
 * Adds a visibility flag to a libGDX Sprite, and both draw overloads skip drawing while it is
 * false. ButtonSprite also checks the flag through isVisible, so a hidden button ignores touches.
 */
package com.cysavan.rain;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CustomSprite extends Sprite{
	
	public float mIdleX;
	public float mIdleY;
	
	public boolean mVisible = true;
	
	public CustomSprite(TextureRegion pTextureRegion, int pX, int pY,
			int pWidth, int pHeight) {
		super(pTextureRegion, pX, pY, pWidth, pHeight);
	}

	public CustomSprite(TextureRegion pTextureRegion) {
		super(pTextureRegion);
	}
	
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}
	
	public boolean isVisible() {
		return mVisible;
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch){
		// When the flag is false, nothing is drawn and the batch is left untouched.
		if(mVisible) {
			super.draw(spriteBatch);
		}
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float alphaModulation){
		if(mVisible) {
			super.draw(spriteBatch, alphaModulation);
		}
	}

}
