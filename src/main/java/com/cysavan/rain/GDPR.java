package com.cysavan.rain;

import android.app.Activity;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads EEA location and consent status at construction and writes them into Settings, which
 * AdHelper reads when building requests.
 */
public class GDPR {
	private Activity activity;
	private ConsentForm consentForm = null;  // for gdpr
 	private ConsentFormListener consentFormListener;
 	
	public GDPR(Activity a){
		activity = a;  
		Settings.userIsLocatedInEuropeUnion = ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
	    showToast("userIsLocatedInEuropeUnion "+ Settings.userIsLocatedInEuropeUnion, Toast.LENGTH_LONG);
	    
		// request the current consent status so a revoked consent is noticed
	    ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
 	    String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};   // admob publisher id
	    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
	      @Override
	      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
	        // User's consent status successfully updated.
	    	showToast("consentStatus "+consentStatus, Toast.LENGTH_SHORT);
	    	Settings.userConsentStatus = consentStatus;
	        // The form is only requested for users in or possibly in the EEA whose status is still
	        // UNKNOWN; others keep the status as returned.
	        if(Settings.userIsLocatedInEuropeUnion  && Settings.userConsentStatus== ConsentStatus.UNKNOWN) // consent wasn't retreived ,ask for it
     			 loadForm();
	      }
	      @Override
	      public void onFailedToUpdateConsentInfo(String errorDescription) {
	        // User's consent status failed to update.
	    	  showToast("consent status failed to update !!!"+errorDescription, Toast.LENGTH_LONG);
	    	  
	      }
	    });
	    
	    // Listener is created after the update request but before any form can load, since
	    // loadForm only runs from the update callback.
	    consentFormListener = new ConsentFormListener() {
		      @Override
		      public void onConsentFormLoaded() {
		        // Consent form loaded successfully.
		    	  if (!activity.isFinishing())
		    		{
		    			// Shows only while the activity is alive; any exception from show is
		    			// dropped.
		    			try{ consentForm.show();}catch(Exception e){}
		    		} 
		      }
		      @Override
		      public void onConsentFormOpened() {
		        // Consent form was displayed.
		    	  
		      }
		      @Override
		      public void onConsentFormClosed(
		          ConsentStatus consentStatus, Boolean userPrefersAdFree) {
		        // Consent form was closed; the chosen status holds for the ad requests made from now on.
		    	  Settings.userConsentStatus = consentStatus;
		      }
		      @Override
		      public void onConsentFormError(String errorDescription) {
		        // Consent form error.
		    	  showToast("ERROR onConsentFormError..."+errorDescription, Toast.LENGTH_LONG);
		      }
		    };  
	    
	}
	
	
	/**
	 * Form is built on the UI thread and offers both personalized and non-personalized choices; if
	 * the URL cannot be built no form is loaded.
	 */
	public void loadForm(){
		
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					    URL privacyUrl = null;
					    try {
					      privacyUrl = new URL("http://privacy.example/p/privacy.html");  // privacy page shown in the consent form
					    } catch (MalformedURLException e) {
					      e.printStackTrace();
					      privacyUrl=null;
					      showToast("ERROR geting privacy page url...", Toast.LENGTH_SHORT);
					    }
					    // if privacy url available request for consent info
					    if (privacyUrl != null)
					    {
					    	consentForm = new ConsentForm.Builder(activity, privacyUrl)
					            .withListener(consentFormListener)
					            .withPersonalizedAdsOption()
					            .withNonPersonalizedAdsOption()
					            .build();
							
					    	consentForm.load();
					    }
				}
			});
		}catch (Exception ex) {
			showToast("Error! " + ex.toString(), Toast.LENGTH_LONG);
		}	
	
	}
	
	public void showToast(CharSequence toastMessage,int toastDuration){
	}
}
