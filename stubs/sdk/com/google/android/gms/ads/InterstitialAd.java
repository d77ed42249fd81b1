// Stand-in for the ad SDK's interstitial: no ad is served here, so a request completes at once with
// no content and the ad counts as loaded; show() opens it and closes it again. The requests made
// are kept for tests.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {
	public static final List<AdRequest> requests = new ArrayList<AdRequest>();
	private AdListener mListener = new AdListener() {};
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	/**
	 * Id ignored; the SDK needs one before loadAd.
	 */
	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		requests.add(request);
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
