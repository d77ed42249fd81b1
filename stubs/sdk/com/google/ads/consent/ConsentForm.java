// Stand-in for the consent SDK's ConsentForm: loads at once (reported on the main thread) and shows
// a plain dialog with the choices that the builder asked for; a choice becomes the stored status.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
	private final Builder mBuilder;

	private ConsentForm(Builder builder) {
		mBuilder = builder;
	}

	public void load() {
		// Always reports success on the next main-loop turn; the real form fetches its page first
		// and can report an error.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mBuilder.mListener.onConsentFormLoaded();
			}
		});
	}

	public void show() {
		AlertDialog.Builder b = new AlertDialog.Builder(mBuilder.mContext)
				.setTitle("Ad consent")
				.setMessage("Privacy policy: " + mBuilder.mPrivacyUrl)
				.setCancelable(false);
		if (mBuilder.mPersonalized)
			b.setPositiveButton("Personalized ads", choice(ConsentStatus.PERSONALIZED));
		if (mBuilder.mNonPersonalized)
			b.setNegativeButton("Non-personalized ads", choice(ConsentStatus.NON_PERSONALIZED));
		b.show();
		mBuilder.mListener.onConsentFormOpened();
	}

	private DialogInterface.OnClickListener choice(final ConsentStatus status) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				ConsentInformation.getInstance(mBuilder.mContext).setConsentStatus(status);
				// Passes false for an ad-free preference, since this stub offers no ad-free
				// choice.
				mBuilder.mListener.onConsentFormClosed(status, false);
			}
		};
	}

	public static class Builder {
		private final Context mContext;
		private final URL mPrivacyUrl;
		private ConsentFormListener mListener = new ConsentFormListener() {};
		private boolean mPersonalized;
		private boolean mNonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			mContext = context;
			mPrivacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			mListener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			mPersonalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			mNonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
