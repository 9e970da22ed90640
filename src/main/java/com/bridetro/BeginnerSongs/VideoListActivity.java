/*
 * Lists the songs of one category, named by the "category" extra, through a VideoListAdapter.
 * Tapping a row opens BeginnerSongsActivity with that song's id as "vimeoid". onResume registers
 * this activity and its adapter with SongManager so finishDownload can refresh the rows.
 */
package com.bridetro.BeginnerSongs;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class VideoListActivity extends ListActivity
{
    private VideoListAdapter ad;
    private String category;
    
    @Override
    public void onResume() {
        super.onResume();
        SongManager.crtActivity = this;
        SongManager.crtBaseAdapter = ad;
        // The rows are redrawn to pick up download or delete status changes made while another
        // screen was in front.
        ad.notifyDataSetChanged();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        Log.i("new", "before set content");
        
        
        
        setContentView(R.layout.videoslist);
        
        Log.i("new", "after set content");
        
        category = getIntent().getStringExtra("category");
        ad = new VideoListAdapter( this, category, false);
        setListAdapter(ad);
    }
    
    @Override
    public void onListItemClick(ListView list, View v, int position, long id) {
       Intent starter = new Intent(this, BeginnerSongsActivity.class);
       Log.i("trace", SongManager.getSong(category, position).id);
       starter.putExtra("vimeoid", SongManager.getSong(category, position).id );
       startActivity(starter);
    }
}
