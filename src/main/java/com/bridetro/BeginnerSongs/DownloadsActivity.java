/*
 * Lists downloaded videos and offers a button to the settings screen. A tapped row opens
 * BeginnerSongsActivity for that video's id. The list is refreshed on every start and registered
 * with SongManager on resume.
 */
package com.bridetro.BeginnerSongs;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class DownloadsActivity  extends ListActivity {
    private VideoListAdapter ad;
    private Button showSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.downloads);
        
        ad = new VideoListAdapter(this, null, true);
        setListAdapter(ad);
        showSettings = (Button) findViewById(R.id.show_settings);
        showSettings.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent starter = new Intent(DownloadsActivity.this, SettingsActivity.class);				
				startActivity(starter);				
			}
		});
	}
	public void onResume(){
		Log.i("new","onresume");
		SongManager.crtActivity = this;
    	SongManager.crtBaseAdapter = ad;
    	super.onResume();
    }
	public void onListItemClick(ListView l, View v, int position, long id){
		Intent starter = new Intent(this, BeginnerSongsActivity.class);
		// The position indexes getDownloadedVideos() directly, so the adapter's rows must be in
		// the same order as that list.
		starter.putExtra("vimeoid", SongManager.getDownloadedVideos().get(position).id);		        
        startActivity(starter);
    }
	protected void onStart(){
		super.onStart();
		((VideoListAdapter)getListAdapter()).notifyDataSetChanged();
	}
}
