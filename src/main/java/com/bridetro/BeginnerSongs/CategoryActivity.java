/*
 * Start screen listing song categories. SongManager is initialised in onCreate before the adapter
 * is built, because the adapter reads its category count and names. On resume it registers itself
 * and its adapter with SongManager and refreshes the list. Tapping a row opens TabView for that
 * category.
 */
package com.bridetro.BeginnerSongs;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class CategoryActivity extends ListActivity {
	private CategoryListAdapter ad;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("progress", "oncreate before init SongManager");
        SongManager.init(this);
        Log.i("progress", "oncreate after init SongManager");
        
        setContentView(R.layout.category);
        
        ad = new CategoryListAdapter(this);
        
        setListAdapter(ad);	
    }
    
    public void onResume(){
    	SongManager.crtActivity = this;
    	// The adapter is handed over so SongManager can refresh this list while the activity is in
    	// front.
    	SongManager.crtBaseAdapter = ad;
    	ad.notifyDataSetChanged();
    	super.onResume();
    }
    
    public void onListItemClick(ListView l, View v, int position, long id){
    	Intent starter = new Intent(this, TabView.class);
		starter.putExtra("category", (String)SongManager.getNthCategory(position));
		// TabView receives the category name and the fixed status "songs".
		starter.putExtra("status", "songs");
        startActivity(starter);
    }
}
