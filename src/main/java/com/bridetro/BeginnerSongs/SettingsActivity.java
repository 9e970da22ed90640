/*
 * Lets the user set the download limit with a seek bar from 0 to 1000, next to the total already
 * downloaded. The limit can't go below the current total. The chosen value is saved through
 * SongManager.updateMaximumAllowed each time the activity pauses. onResume and refresh reload both
 * numbers from SongManager.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsActivity extends Activity{	
	private SeekBar seekBar;
	private int maximumValue;
	private TextView max;
	private TextView total;
	private int actualValue;
	
	public void onResume(){
		super.onResume();
		// Reloads both values on resume, so the text fields show current numbers. The seek bar
		// keeps its position from onCreate.
		maximumValue = SongManager.getMaxAllowed();
		actualValue = (int) SongManager.getTotalDownloaded();
		Log.i("new","onResume:" + String.valueOf(actualValue));
		total.setText(String.valueOf(actualValue));
		max.setText(String.valueOf(maximumValue));		
		SongManager.crtActivity = this;
		SongManager.crtBaseAdapter = null;
	}
	
	/**
	 * Reloads the two labels from SongManager without moving the seek bar.
	 */
	public void refresh(){
		maximumValue = SongManager.getMaxAllowed();
		actualValue = (int) SongManager.getTotalDownloaded();
		Log.i("new","refresh");
		total.setText(String.valueOf(actualValue));
		max.setText(String.valueOf(maximumValue));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		maximumValue = SongManager.getMaxAllowed();
		actualValue = (int) SongManager.getTotalDownloaded();
		total = (TextView) findViewById(R.id.download_value);
		max = (TextView) findViewById(R.id.download_max);
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// The total is shown as the raw long here, and as a truncated int in onResume and refresh.
		total.setText(String.valueOf(SongManager.getTotalDownloaded()));
		max.setText(String.valueOf(maximumValue));
		seekBar.setMax(1000);
		seekBar.setProgress(maximumValue);				
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}			
			public void onStartTrackingTouch(SeekBar seekBar) {}			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				maximumValue = progress;
				max.setText(String.valueOf(progress));
				// A limit below the downloaded total snaps back. For example, with 120 downloaded,
				// dragging to 80 sets progress to 120, and the listener runs again and stores 120.
				if(maximumValue < actualValue)
					seekBar.setProgress(actualValue);
			}
		});		
	}
	public void onPause(){
		super.onPause();
		// The limit is saved on every pause, whether or not it changed.
		SongManager.updateMaximumAllowed(maximumValue);
	}
}
