/*
 * A preference screen that reads the wallpaper settings from one named preferences file and copies
 * each change into static fields that other classes read directly. onSharedPreferenceChanged
 * updates the toggles and list values as the user edits them. onPause turns the two seekbar
 * positions into water displacement and damping, commits every value, and pushes the new values
 * into SceneButtons and WaterPlane when the settings button sprite exists. The screen also hosts
 * ads through AdHelper, keeps a consent entry only for EU users, and offers a share action and a
 * settings-shortcut dialog.
 */
package com.cysavan.rain;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.google.ads.consent.ConsentStatus;

@SuppressWarnings("deprecation")
public class Settings extends PreferenceActivity  implements SharedPreferences.OnSharedPreferenceChangeListener {
	/** PreferenceManager's shared preferences name to be used across Application. */
	public static final String PREFS_NAME = "applingrain2";
	
	/** Current App version */
	static int mCurAppVersion;
	/**
	 * These statics keep their values for the whole process and are read by other classes, for
	 * example Sound reads mSound and WaterDrops reads mWaterDrops; they reach storage only when
	 * onPause commits them.
	 */
	static boolean mSettingsShortcut = true;
	static boolean mTouch = true;
	static boolean mSound = true;
	static boolean mWaterDrops = true;
	static float mButtonPlacement = 0.075f;
	static int mFps = 0;
	
	/**
	 * onPause sets this to the negated seekbar progress, so a progress of 5 gives -5.
	 */
	static int mWaterDisp = -5;
	/**
	 * onPause sets this to progress * 0.01 + 0.45, so a progress of 45 gives 0.9.
	 */
	static float mWaterDamping = 0.9f;
	
	private static final float AD_DELAY = 15; 
	
	private AdHelper adHelper;
	private SceneButtons mSceneButtons = new SceneButtons();
	
	/**
	 * Whatever value this holds when onCreate runs decides whether the consent preference is
	 * removed or wired to the form.
	 */
	public static boolean userIsLocatedInEuropeUnion;
	private GDPR gdpr;
	public static ConsentStatus userConsentStatus = ConsentStatus.UNKNOWN;
	
	@Override
	protected void onCreate(Bundle icicle) { 
		// Below API 14 the device default theme does not exist, so the plain black theme is chosen
		// instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
			setTheme(android.R.style.Theme_Black);
		else
			setTheme(android.R.style.Theme_DeviceDefault);

		// The theme is applied before super.onCreate so that every view the screen inflates uses
		// it.
		super.onCreate(icicle); 
		// The file name has to be set before addPreferencesFromResource, so that the XML
		// preferences bind to PREFS_NAME and not to the default file.
		getPreferenceManager().setSharedPreferencesName(Settings.PREFS_NAME);
		
        addPreferencesFromResource(R.xml.wallpaper_settings); 
        
        gdpr = new GDPR(this);
        
        adHelper = new AdHelper(this);
        setContentView(R.layout.main); 
		
		// The listener is registered on the same named file, and onDestroy unregisters it.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
		adHelper.initAdMob();
		
		// remove consent window if user is not from EU
		Preference prefGDPR = findPreference("ps_gdpr");
		if(userIsLocatedInEuropeUnion == false){
			// Exceptions are swallowed so that a missing consent entry cannot stop the screen from
			// opening.
			try{
				PreferenceScreen mScreen = getPreferenceScreen();
				mScreen.removePreference(prefGDPR);
			}catch (Exception e) {
				// ignored
			}
			
		} else {
			prefGDPR.setOnPreferenceClickListener(new OnPreferenceClickListener() { 
				public boolean onPreferenceClick(Preference preference) { 	
					gdpr.loadForm();
					
					// Returning true marks the click as handled.
					return true; 
				}						
			});	
		}
		
		// Replaces the instance made at field initialisation with the shared one from getInstance,
		// which onPause later updates.
		mSceneButtons = SceneButtons.getInstance();
		
		// check App version
		mCurAppVersion = LiveWallpaper.CURRENT_VERSION;
		
		// share it
		Preference preferenceShare = findPreference("cbp_share");
		// Set the listener to watch for click events.
		preferenceShare.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
		@Override
		public boolean onPreferenceClick(Preference preference)
		{   
			shareIt();
			return true;
		} 
		});
		
		// settings shortcut info
    	Preference settingsShortcutPref = findPreference("checkBoxSettingsInfo");
		// Set the listener to watch for click events.
		settingsShortcutPref.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {
		@Override
		public boolean onPreferenceClick(Preference preference)
		{   
			Dialog dialog = new Dialog(Settings.this);
			dialog.setContentView(R.layout.layout_settings_shortcut);
			
			dialog.setTitle("Info about settings shortcut");
			dialog.setCancelable(true);
			
			// The dialog's window takes the full width.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		    params.width = WindowManager.LayoutParams.FILL_PARENT;
		    dialog.getWindow().setAttributes(params);  
		   
			// The checkbox starts from the current flag, and each click changes the static field
			// at once, but the value is only saved when onPause commits.
			final CheckBox mCB_SC = (CheckBox) dialog.findViewById(R.id.checkbox012);
			mCB_SC.setChecked(mSettingsShortcut);
			mCB_SC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCB_SC.isChecked()) {	
						mSettingsShortcut = true;
					
					}else{
						mSettingsShortcut = false;
						
					}
				}
			});
			dialog.show();
			
			
			return true;
		}
        });
		
		
		// Both seekbars are looked up after addPreferencesFromResource, and onPause reads their
		// progress.
		seekBarPreferenceWaterDisp = (SeekBarPreference) findPreference("pref_seekbar1");
		seekBarPreferenceWaterDamping = (SeekBarPreference) findPreference("pref_seekbar2");
		
	}
	
    @Override
    protected void onPause()
    {    	
    	// AdHelper is paused before the activity's own onPause runs.
    	adHelper.onPauseBefore();
    	super.onPause();
		
    	mWaterDisp = seekBarPreferenceWaterDisp.progress * -1;
    	mWaterDamping = seekBarPreferenceWaterDamping.progress * 0.01f + 0.45f;
    	
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		 SharedPreferences.Editor editor = settings.edit(); 
		 editor.putBoolean("sTouch", mTouch);	
		 editor.putBoolean("sSound", mSound);	
		 editor.putBoolean("sWaterDrops", mWaterDrops);	

		 editor.putBoolean("sSettingsShortcut", mSettingsShortcut);
		 editor.putInt("sCurAppVersion", mCurAppVersion);
		 editor.putFloat("sButtonPlacement", mButtonPlacement);		
		 editor.putInt("sFps", mFps);
		 
		 editor.putInt("sWaterDisp", mWaterDisp);
		 editor.putFloat("sWaterDump", mWaterDamping);
		 
		 // commit writes to storage synchronously before the scene is updated below.
		 editor.commit(); 
		 
		// The live scene is updated only when the settings button sprite exists; otherwise the
		// values wait in preferences and statics.
		if(mSceneButtons.mSpriteSettingsButton != null){
			mSceneButtons.set();
			
			WaterPlane.DISPLACEMENT = mWaterDisp;
			WaterPlane.DAMPING = mWaterDamping;
		}
			
    }

	@Override
	public void onResume()
	{
		super.onResume();
		adHelper.onResumeAfter();
	}
	
	@Override
	protected void onDestroy(){	
    	adHelper.onDestroyBefore();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Pressing back first opens AppRedirection, then shows an interstitial ad, and only then
		// finishes this screen.
		Intent nextActivity = new Intent(this,AppRedirection.class); 
		startActivity(nextActivity); 
		
		adHelper.showInterstitial();
		
	    super.onBackPressed();   
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
		// Each branch reacts only to its own key. List preferences store strings, so the last two
		// are parsed: for example "0.125" becomes 0.125f, and a string that is not a number would
		// throw NumberFormatException.
		if(key.equals("cb_touch")) mTouch = sharedPreferences.getBoolean("cb_touch", true);	
		if(key.equals("cb_sound")) mSound = sharedPreferences.getBoolean("cb_sound", true);
		if(key.equals("cb_waterdrops")) mWaterDrops = sharedPreferences.getBoolean("cb_waterdrops", true);
		
		if(key.equals("lp_buttons")) mButtonPlacement = Float.parseFloat(sharedPreferences.getString("lp_buttons", "0.125"));
		if(key.equals("lp_fps"))  mFps = Integer.parseInt(sharedPreferences.getString("lp_fps", "29"));
	}
	
	private void shareIt() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		String shareBody = "https://play.google.com/store/apps/details?id=com.example.livewallpaper";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out my new live wallpaper <3");
		
		
		// The chooser asks the user to pick the target app every time.
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	

	

	/**
	 * Assigned in onCreate and read in onPause to derive mWaterDisp and mWaterDamping.
	 */
	SeekBarPreference seekBarPreferenceWaterDisp;
	SeekBarPreference seekBarPreferenceWaterDamping;
}
