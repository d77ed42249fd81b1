/*
 * Shows a settings row with a seek bar, its title and a numeric label, and stores an integer under
 * the preference key in the default SharedPreferences. The constructor takes the maximum and the
 * initial progress from XML. onCreateView rebuilds the row from the stored value and registers
 * this object as the bar's listener. Dragging only updates the label until the touch ends; then
 * the value is committed and listeners are notified.
 */
package com.cysavan.rain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener{
    
    private Context mContext;
    
    private TextView valueTextView;

    private int max;
    public int progress;
    
    /**
     * Assigned in onCreateView; updatePreference depends on it, and this holds because the seek
     * bar callbacks are registered only there.
     */
    SharedPreferences settings;
    
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        mContext = context;
        
        // Reads max and progress from the android namespace attributes in the XML, with defaults
        // of 99 and 0; a stored progress takes priority, even before the row is ever drawn.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 99);
        progress = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "progress", 0);
        progress = PreferenceManager.getDefaultSharedPreferences(context).getInt(getKey(), progress);
    }
    
    @Override
    protected View onCreateView(ViewGroup parent){
        RelativeLayout layout = (RelativeLayout)LayoutInflater.from(getContext())
                .inflate(R.layout.layout_seek_bar, null);
        
        ((TextView)layout.findViewById(R.id.title)).setText(getTitle());
        
        settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        
        // Reread each time the row is built so that a value committed earlier is shown.
        progress = settings.getInt(getKey(), progress);
        
        SeekBar bar = (SeekBar)layout.findViewById(R.id.seekBar);
        bar.setMax(max);
        bar.setProgress(progress);
        
        bar.setOnSeekBarChangeListener(this);
        
        valueTextView = (TextView)layout.findViewById(R.id.value);
        valueTextView.setText(progress + "");
        
        return layout;
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Uses the callback's progress argument, which shadows the field; neither the field nor
		// storage changes while dragging.
		valueTextView.setText(progress+"");
        valueTextView.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is saved only when the finger lifts, so one drag produces a single write.
		progress = seekBar.getProgress();
		updatePreference(progress);
        notifyChanged();
	}
	
	private void updatePreference(int newValue) {

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(getKey(), newValue);
        // commit writes synchronously before notifyChanged asks the list to redraw the row.
        editor.commit();
    }
}
