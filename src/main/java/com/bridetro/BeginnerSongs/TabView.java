/*
 * Builds the app's main screen as four tabs, each hosting an activity: lessons, downloads, a
 * manual and a signup page. The lessons tab normally shows the category list. When the launching
 * intent carries status "songs", that same intent is sent to the video list instead, so its extras
 * travel with it. The lessons tab is selected when setup ends.
 */
package com.bridetro.BeginnerSongs;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

public class TabView extends TabActivity 
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table);
        // first tab 
        Intent i = getIntent();
       
        String status = i.getStringExtra("status");
        // An intent without the extra is handled like any status other than "songs", so the
        // category list is shown.
        if (status == null)
            status = "";  
        Resources res = getResources(); 
        TabHost tabHost = getTabHost();  
        
        Intent intent;
        //Songs tab
        if (!status.equals("songs"))
            intent = new Intent().setClass(this, CategoryActivity.class);
        else
        {
            // Reusing the launching intent keeps its extras, such as the category that
            // VideoListActivity reads. setClass changes only the target activity.
            intent = i;
            i.setClass(this, VideoListActivity.class);
        }
        Log.i("new", "before----");
        TabHost.TabSpec spec = tabHost.newTabSpec("songs").setIndicator("Lessons",
                          res.getDrawable(R.drawable.playlist_tab))
                      .setContent(intent);
        tabHost.addTab(spec);
    
        // downloads tab
        intent = new Intent().setClass(this, DownloadsActivity.class);
        spec = tabHost.newTabSpec("downloads").setIndicator("Downloads",
                          res.getDrawable(R.drawable.downloads_tab))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        // manual
        intent = new Intent().setClass(this, ManualActivity.class);
        intent.putExtra("show", true);
        spec = tabHost.newTabSpec("more").setIndicator("Manual",
                          res.getDrawable(R.drawable.manual_tab))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        // more
        intent = new Intent().setClass(this, SignupActivity.class);
        spec = tabHost.newTabSpec("downloads").setIndicator("More",
                          res.getDrawable(R.drawable.signup_tab))
                      .setContent(intent);
        tabHost.addTab(spec);
        
        // The app opens on the lessons tab, whichever activity fills it.
        tabHost.setCurrentTab(0);
        Log.i("new", "before----");
    }
}
