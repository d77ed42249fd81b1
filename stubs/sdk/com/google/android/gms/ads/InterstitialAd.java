// Stand-in for the ad SDK's interstitial: no ad is served here, so a request completes at once with
// no content and the ad counts as loaded; show() opens it and closes it again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public String adUnitId;
	public AdRequest lastRequest;
	private AdListener mListener = new AdListener() {};
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
		mLoaded = true;
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		if (!mLoaded)
			return;
		mLoaded = false;
		mListener.onAdOpened();
		mListener.onAdClosed();
	}
}
