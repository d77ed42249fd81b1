/*
 * Wraps the AdMob banner and interstitial for one host activity. admob() initializes the SDK,
 * loads the banner from the activity's layout, and creates and loads the interstitial; it must run
 * before showInterstitial or the lifecycle and banner methods have any effect. Every ad request
 * reads Settings.userConsentStatus at the moment it is built, so a consent change made later
 * applies to the next load. The interstitial's listener reloads it after it closes and hides the
 * banner while it is open. Banner visibility changes are posted to the activity's UI thread.
 */
package com.cysavan.rain;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdHelper {
	/**
	 * Host activity: it supplies the banner view by R.id.adView, the ad ids from string resources,
	 * and the UI thread that view changes are posted to.
	 */
	Activity activity;
	
	public static int interstitialIndex=0;
	
	//admob
	private AdView adView = null;
	private InterstitialAd admobInterstitial = null;
	boolean admobRewardedAdAvailable=false;
	
		
	public AdHelper(Activity a){
		activity = a; 
	}
	
	public void initAdMob(){
 		
			admob();    		    
	}
	
	
	
	public void admob(){ 
		 MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
			   
			    // Load an ad into the AdMob banner view.
			    adView = (AdView)activity.findViewById(R.id.adView);  

			     // Only NON_PERSONALIZED adds the "npa"="1" network extras; any other status,
			     // including UNKNOWN, sends a plain request.
			     if(Settings.userConsentStatus==ConsentStatus.NON_PERSONALIZED){
		             Bundle extras = new Bundle();
		             extras.putString("npa", "1");    //if we dont have user consent non Personalized
		             AdRequest adRequest = new AdRequest.Builder()
		            		    		 .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		            		    		 .build();
		             adView.loadAd(adRequest);
		         }else{
		        	  AdRequest adRequest = new AdRequest.Builder()
		            .build();
		        	  adView.loadAd(adRequest);
		         }
			      	    
			     
			     
			     // A new interstitial is created on each admob() call, replacing any earlier
			     // instance and its listener.
			     admobInterstitial = new InterstitialAd(activity);
			    // Defined in res/values/strings.xml
			    admobInterstitial.setAdUnitId( activity.getString(R.string.admob_interstitial_id));
			    
			    // Keeps one interstitial ready: closing one starts the next load, and opening one
			    // hides the banner, which stays hidden until showAdmobBanner is called.
			    admobInterstitial.setAdListener(new AdListener() {
				    	@Override
				    	public void onAdClosed() {
				    		
				    		loadAdmobInterstitial();
				    	}
				    	@Override
				    	public void onAdOpened() {
				    		
				    		hideAdmobBanner();
				    		
				    	}
				    });
			     // load admob interstitial
			     loadAdmobInterstitial();
	}
	
	     private void loadAdmobInterstitial(){
	    	 // Skips the request while a load is pending or an ad is already waiting, so repeated
	    	 // calls from showInterstitial and onAdClosed never stack requests.
	    	 if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
	    		 
	    		 if(Settings.userConsentStatus==ConsentStatus.NON_PERSONALIZED){
		             Bundle extras = new Bundle();
		             extras.putString("npa", "1");    //if we dont have user consent non Personalized
		             AdRequest adRequest = new AdRequest.Builder()
		            		    		 .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		            		    		 .build();
		             admobInterstitial.loadAd(adRequest);
		         }else{
		        	  AdRequest adRequest = new AdRequest.Builder()
		            .build();
		        	  admobInterstitial.loadAd(adRequest);
		         }
	    		 	    		 
		    	
	    	} 
	    	
	     }

	    private boolean isAdmobInterstitialAvailable() {
	      // Null until admob() has run, which makes this report no ad.
	      if (admobInterstitial != null && admobInterstitial.isLoaded()) {
	        return true;
	      }
	      return false;
	    }

	    /**
	     * Shows without checking isLoaded, unlike showInterstitial.
	     */
	    private void showAdmobInterstitial() {
	      if (admobInterstitial != null) {
	        admobInterstitial.show();
	        showToast("admob Interst", Toast.LENGTH_SHORT);
	      }
	    }
	    

	    /**
	     * Forward the host's lifecycle to the banner; before admob() has found the view these
	     * calls do nothing.
	     */
	    public void onPauseBefore(){	    	
			 if (adView!=null)
					adView.pause();
		}                             
		
		public void onResumeAfter(){
			 if (adView!=null)
					adView.resume();				
		}                             

		public void onDestroyBefore(){
			if (adView!=null)
					adView.destroy();
		}

		public void showAdmobBanner() {
			if (adView==null)
				return;
			try {
				// Android views may only be changed on the thread that created them, so the
				// changes are posted and these methods can be called from any thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {				
						adView.setEnabled(true);				 
						adView.setBackgroundColor(Color.BLACK);
						adView.setVisibility(View.VISIBLE);					
					}
				});
			} catch (Exception e) {
			}
		}
		
		public void hideAdmobBanner() {
			if (adView==null)
				return;
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {				 
						 adView.setEnabled(false);				 
						 adView.setVisibility(View.GONE); 
					
					}
				});
			} catch (Exception e) {
			}				
				showToast("hideAdmobBanner", Toast.LENGTH_LONG);			
		}

		public  void showInterstitial(){
					
		  	  try
          	{	
          		// When no ad is ready, the show is skipped but a load is still started, so a later
          		// call can find one ready.
          		activity.runOnUiThread(new Runnable() {
					  public void run(){	
						        // admob 
			    	  			 if (isAdmobInterstitialAvailable())
		  							          admobInterstitial.show(); 
			    	  			 loadAdmobInterstitial(); // reload
					  }});
          	}
  	  		catch (Exception ex) {}
		}
 
	    
	   
	 private void showToast(CharSequence toastMessage,int toastDuration){ 
	    }
}
