/*
 * Shows the manual layout, hiding its text unless the starting intent's "show" extra is true. On
 * every resume it makes itself SongManager's current activity and clears the current adapter, and
 * both happen before super.onResume.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class ManualActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.manual);
        // The manual shows only when the "show" extra that TabView sets is true.
        boolean show = getIntent().getBooleanExtra("show", false);
        findViewById(R.id.show_manual).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void onResume(){
    	// Registers with SongManager; this screen has no list.
    	SongManager.crtActivity = this;
    	SongManager.crtBaseAdapter = null;
    	super.onResume();
    }
}
