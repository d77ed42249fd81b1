// Stand-in for the ad SDK's AdRequest: holds the network extras that a request was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	private final Map<Class<?>, Bundle> mExtras;

	private AdRequest(Map<Class<?>, Bundle> extras) {
		mExtras = extras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return mExtras.get(adapterClass);
	}

	public static class Builder {
		private final Map<Class<?>, Bundle> mExtras = new HashMap<Class<?>, Bundle>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			mExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(mExtras);
		}
	}
}
