// Stand-in for the consent SDK's ConsentInformation. No location can be looked up here, so the
// EEA answer is "unknown" (true) unless a test sets it; the status is the last choice made in a
// ConsentForm, stored in the app's preferences, UNKNOWN until then.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private final SharedPreferences mPrefs;

	private ConsentInformation(Context context) {
		mPrefs = context.getSharedPreferences("consent_stand_in", 0);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context);
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return mPrefs.getBoolean("inEea", true);
	}

	// for tests: the answer that a location look-up would give
	public void setLocationInEea(boolean inEea) {
		mPrefs.edit().putBoolean("inEea", inEea).commit();
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(mPrefs.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	public void setConsentStatus(ConsentStatus status) {
		mPrefs.edit().putString("status", status.name()).commit();
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		// Ignores publisherIds and never fails; the SDK asks its server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onConsentInfoUpdated(getConsentStatus());
			}
		});
	}
}
