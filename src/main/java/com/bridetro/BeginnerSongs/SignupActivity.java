/*
 * Shows the signup page in a WebView and registers with SongManager as the current activity, with
 * no list adapter.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class SignupActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.moresongs);
        WebView web = (WebView) findViewById(R.id.signup);
        web.loadUrl("http://www.songlessons.example/android/signup/beginner_signup/");
	}
	
	public void onResume(){
    	SongManager.crtActivity = this;
    	SongManager.crtBaseAdapter = null;
    	super.onResume();
    }
}
