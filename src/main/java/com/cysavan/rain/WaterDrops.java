package com.cysavan.rain;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.Ray;

import java.util.Random;

/**
 * On every frame with Settings.mWaterDrops set, elapsed seconds build up until a random interval
 * of 0 to 1 s has passed. Then a camera ray is cast through a random screen pixel, and the water
 * is touched where that ray meets the water plane.
 */
public class WaterDrops {
	
	private float mTimer;
	private float mTime;
	private Random mRnd = new Random();
	
	public void update(final float pSecondsElapsed, final WaterPlane mWaterPlane, final PerspectiveCamera pCamera){
		
		if(Settings.mWaterDrops){
			
			// make a new water drop on a certain time interval
			if(mTimer < mTime) {
				mTimer += pSecondsElapsed;
			} else {  
				mTimer = 0;
				mTime = randomInRange(0, 1);
				
				final Ray ray = pCamera.getPickRay(mRnd.nextInt(LiveWallpaper.SCREEN_WIDTH), mRnd.nextInt(LiveWallpaper.SCREEN_HEIGHT));
				// The hit point is written into mWaterPlane.point, and touchWater receives that
				// same point.
				Intersector.intersectRayPlane(ray, mWaterPlane.plane, mWaterPlane.point);
				mWaterPlane.touchWater(mWaterPlane.point);
			}
			
		}
	}
	
	private float randomInRange(final float pMin, final float pMax){
		// nextFloat lies in [0, 1), so the result lies in [pMin, pMax).
		return pMin + (pMax - pMin) * mRnd.nextFloat();
	}
}
