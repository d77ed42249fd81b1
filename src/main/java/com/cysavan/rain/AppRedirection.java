/*
 * Shows a post-install screen that greets the user by the app name and offers two buttons. Both
 * buttons close this screen after starting the next one. One opens the system's live wallpaper
 * picker, and the other opens the Settings activity.
 */
package com.cysavan.rain;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AppRedirection extends Activity {
 
	private String appName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_redirect);		
		appName=getString(R.string.app_name);	
		TextView view = (TextView) findViewById(R.id.simpletext);
		view.setText("Thank you for installing '"+appName+"' live wallpaper! "+ "\n\nTap " + "'Set Wallpaper'" +" and select it from the following screen to use it or tap 'Settings' to customize your wallpaper.");
		Button buttonSetWallpaper = (Button) findViewById(R.id.button1);
		buttonSetWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Above API 15 the picker can preselect a component, so LiveWallpaper opens
				// directly in the preview. Older versions get the generic chooser plus a toast
				// asking the user to pick this app.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					// ComponentName takes the application package, and the class's Java package is
					// used for it here, so the two must be the same.
					String p = LiveWallpaper.class.getPackage().getName();
					String c = LiveWallpaper.class.getCanonicalName();
		            i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p, c));

				} else {
					i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);		
					Toast.makeText(getApplicationContext(), "Please select '"+appName+"'!", 10).show();				
				}				
				startActivityForResult(i, 0);
				finish();
			}
		});
		
		Button buttonSettings = (Button) findViewById(R.id.button2);
		buttonSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingsActivity = new Intent(getBaseContext(), Settings.class);          
		        // NEW_TASK is added because the intent is started from the base context rather
		        // than from this activity.
		        settingsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(settingsActivity);
				finish();
			}
		});
		
	}

}
