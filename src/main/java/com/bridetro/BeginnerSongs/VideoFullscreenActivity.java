/*
 * Plays a song's local video full screen. The song is looked up by the "videoid" extra, its file
 * path becomes the VideoView's URI, and playback starts at once with standard media controls.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoFullscreenActivity extends Activity 
{
    /** Called when the activity is first created. */
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
            
        setContentView(R.layout.offlinevideo);
    
        Intent intent = getIntent();
        String id = intent.getStringExtra("videoid");
        Song mysong = SongManager.getVideo(id);
        Log.i("trace", "id:" + id);
        VideoView videoView = (VideoView)findViewById(R.id.video_offline);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Uri video = Uri.parse(mysong.getPath(this));
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.start();
    }
    
    @Override
    
    public void onResume() {
        // This activity is neither a BeginnerSongsActivity nor a SettingsActivity, so
        // SongManager.finishDownload updates no screen while it is current.
        SongManager.crtActivity = this;
        // Clearing the adapter stops finishDownload from notifying a list that is no longer shown.
        SongManager.crtBaseAdapter = null;
        super.onResume();
    }
}
