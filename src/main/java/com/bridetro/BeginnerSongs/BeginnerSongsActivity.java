/*
 * Shows one song, picked by the "vimeoid" extra, on one of three screens: online (embedded web
 * player plus a download-quality dialog), downloading (a cancel button), or offline (remove button
 * and a preview image that opens VideoFullscreenActivity). The status field records which screen
 * is up. It becomes VIEWING while the WebView's full-screen video custom view replaces the layout,
 * and the back key then closes that video instead of leaving. Every screen switch calls
 * setContentView again, so views and listeners are rebuilt each time. The surface and MediaPlayer
 * callbacks open the downloaded file from its path on external storage.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BeginnerSongsActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	    
	public WebView web;
	public Song mysong;
	private final String VIEWING = "viewing", ONLINE = "online", OFFLINE = "offline", DOWNLOADING = "downloading";
	private HelloWebChromeClient chromeClient;
	public Button down;
	public VideoView video;
	private MediaController mpc;
	private TextView title;
	private VideoView videoView;
	private String status;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        String id = getIntent().getStringExtra("vimeoid");
        Log.i("trace", id);
        mysong = SongManager.getVideo(id);
        // Files on external storage take precedence; the DOWNLOADING status is checked only when
        // no file was found.
        if(mysong.isDownloaded)
        	setOfflineContent();
        else if(mysong.status.equals(Song.DOWNLOADING))
        	setDownloadingContent();
        else
        	setOnlineContent();
    }
    
    /**
     * Switches to the offline screen once a download has finished. It changes views, so it has to
     * run on the UI thread.
     */
    public void finishDownload(){
    	setContentView(R.layout.offline);
    	setOfflineContent();
    }
    
    /**
     * Marks this as SongManager's current activity and clears the current adapter, since this
     * screen has no list.
     */
    public void onResume(){
    	SongManager.crtActivity = this;
    	SongManager.crtBaseAdapter = null;
    	super.onResume();
    }
    
    /**
     * Orientation is unlocked so the full-screen video can rotate. VIEWING lets the back key close
     * the video.
     */
    private void setVideoViewing(View view){
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    	status = VIEWING;
    	this.setContentView(view);
    }
    
    /**
     * Reuses the offline layout with its remove button relabelled. Cancelling goes back to the
     * online screen.
     */
    private void setDownloadingContent(){
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	status = DOWNLOADING;
    	this.setContentView(R.layout.offline);
    	title = (TextView) findViewById(R.id.title);
    	title.setText(mysong.name);        
        down = (Button) findViewById(R.id.remove);
        down.setText("Cancel Download");
        down.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				SongManager.cancelDownload(mysong);
				setOnlineContent();
			}
		});        
    }
    
    /**
     * Each call inflates the main layout again and builds a fresh WebView, so returning from
     * full-screen video reloads the player.
     */
    private void setOnlineContent(){
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	status = ONLINE;
    	setContentView(R.layout.main);
    	down = (Button) findViewById(R.id.downBtn);
    	title = (TextView) findViewById(R.id.title2);
    	title.setText(mysong.name);
    	
    	down.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// sizes in MB, rounded down to one decimal
		    	double high = Math.floor(mysong.high_vol/104857.6)/10.0;
		    	double medium = Math.floor(mysong.medium_vol/104857.6)/10.0;
		    	
		    	final CharSequence[] items = {"High quality: " + String.valueOf(high) + " MB","Medium Quality: " + String.valueOf(medium) + " MB","Cancel"};
		    	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(BeginnerSongsActivity.this);
		    	builder.setTitle("Choose type of download");
		    	builder.setItems(items, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int item) {
		    	        dialog.dismiss();
		    	        // The sdcard check runs before the chosen item is looked at, so it applies
		    	        // to Cancel too.
		    	        if(!SongManager.testSdcard())
        					Toast.makeText(BeginnerSongsActivity.this,"The sdcard is not available.Please insert the sdcard",
        							Toast.LENGTH_SHORT ).show();
		    	        else if(item < 2 && !SongManager.testAvailableSpace((int)(item==0?mysong.high_vol/1048576L:mysong.medium_vol/1048576L))){
		    	        	Toast.makeText(BeginnerSongsActivity.this,"Downloading this video will surpass download limit",
	        						Toast.LENGTH_SHORT ).show();	    	        	
		    	        }
		    	        else{
		    	        	// Item 2 (Cancel) reaches here and does nothing.
		    	        	if(item <= 1){
		    	        		startDownload(item==0);
		    	        		setDownloadingContent();
		    	        	}
		    	        }
		    	    }
		    	});
		    	AlertDialog alert = builder.create();
		    	alert.show();			
			}
		});        
        // JavaScript must run for the embedded player. From Android 4.2 (API 17) on, the page can
        // call showToast through the "Android" object; before it, any script in the page could use
        // that object to reach the app's classes, so it is not added there.
        web = (WebView) findViewById(R.id.web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new HelloWebViewClient());
		chromeClient = new HelloWebChromeClient();
		web.setWebChromeClient(chromeClient);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			web.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        
		// The iframe embeds the Vimeo player for this song's id, with autoplay and the player API
		// turned on.
		String data = "<html><body> <iframe id='video' src='https://player.vimeo.com/video/"+mysong.id+
				"?autoplay=1&api=1' width='300px' height='200px' frameborder='0'></iframe></html><body> ";
		web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		Log.i("new", "tessst ______ tesssst");
    }
    
    /**
     * The quality string is also the file extension: m4v is high, 3gp is medium. These match the
     * files Song looks for. The download runs on its own thread.
     */
    private void startDownload(boolean high){
    	Toast.makeText(getApplicationContext(), high?"high":"medium", Toast.LENGTH_SHORT).show();
    	DownloadThread th = new DownloadThread(this, mysong, (high?"m4v":"3gp"));
		th.start();		
		down.setText("Cancel Download");
    }
    
    private void setOfflineContent(){
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	status = OFFLINE;
    	setContentView(R.layout.offline);
    	title = (TextView) findViewById(R.id.title);
    	title.setText(mysong.name);        
        down = (Button) findViewById(R.id.remove);
        down.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Deletes the local copy, then rebuilds the online screen so the song can be
				// streamed or downloaded again.
				SongManager.removeSong(mysong);
				setContentView(R.layout.main);
				setOnlineContent();
			}
		});        
        ImageView im = (ImageView)findViewById(R.id.video);
        im.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("new", "new on clicklistener");
				Intent starter = new Intent(BeginnerSongsActivity.this, VideoFullscreenActivity.class);
				// The full-screen activity receives the song id under "videoid".
				starter.putExtra("videoid", mysong.id);		        
		        startActivity(starter);				
				return false;
			}
		});
    }
    
    public class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Every link the page follows is sent to an external ACTION_VIEW activity. Returning true
     * keeps the WebView from loading it.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.i("trace",url);
        	Uri uri = Uri.parse(url);
        	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        	startActivity(intent);        	            
            return true;
        }
        public void onLoadResource(WebView view, String url){
        	Log.i("trace", ">>>" + url);
        }
    }
    
    /**
     * Tracks at most one full-screen custom view; completion, error and the back key all end it
     * through onHideCustomView.
     */
    private class HelloWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
    	private WebChromeClient.CustomViewCallback customViewCallback;
    	private VideoView videoView;
    	private View customView = null;
    	@Override
    	public void onShowCustomView(View view,
    			android.webkit.WebChromeClient.CustomViewCallback callback) {
    		Log.i("trace", "onshowcustomview");
    		// A second request while one view is showing is refused by hiding the new one at once.
    		if(customView != null){
    			callback.onCustomViewHidden();
    			return;
    		}
    		
    		// Only a FrameLayout whose focused child is a VideoView is taken over. Other custom
    		// views are ignored and their callback is not kept.
    		if(view instanceof FrameLayout){
    			FrameLayout frame = (FrameLayout) view;
    			
    			if(frame.getFocusedChild() instanceof VideoView){
    				VideoView video = (VideoView) frame.getFocusedChild();
    				setVideoViewing(frame);
    				video.setOnCompletionListener(this);
    				video.setOnErrorListener(this);
    				video.start();
    				customView = view;
    				customViewCallback = callback;
    				videoView = video;
    			}
    		}
    	}

    	@Override
    	public void onHideCustomView() {
    		// The null check makes repeated calls harmless, for example completion followed by the
    		// back key.
    		if(customView == null)
    			return;
    		videoView.stopPlayback();
    		customView = null;
    		videoView = null;
    		// State is cleared before the WebView is told, and the online screen is then rebuilt
    		// in place of the video frame.
    		customViewCallback.onCustomViewHidden();
    		setOnlineContent();
    	}

    	public void onCompletion(MediaPlayer mp) {
    		Log.d("trace", "Video completo");
    		onHideCustomView();
    		
    	}
    	public boolean onError(MediaPlayer mp, int what, int extra) {
    		Log.d("trace", "Video error");
    		onHideCustomView();
    		// Returning false leaves the error unhandled for the VideoView. The customView guard
    		// makes any later close call a no-op.
    		return false;
    	}
    }

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		
	}
	
	private SurfaceView mPreview;
	private SurfaceHolder holder;

	/**
	 * Opens the downloaded file through a file descriptor and prepares synchronously on the
	 * calling thread. If the song is not downloaded, getPath returns "", opening fails, and the
	 * IOException is only logged.
	 */
	public void surfaceCreated(SurfaceHolder surfaceHolder) { 
		MediaPlayer mp = new MediaPlayer();
		try {
			Log.i("trace", "mysong id:" + mysong.getPath(this));
			File file = new File(mysong.getPath(this));
			
			FileInputStream fis =new FileInputStream(file); 
			mp.setDataSource(fis.getFD());   
		     
			mp.setOnPreparedListener(this); 
			mp.setOnVideoSizeChangedListener(this); 
			mp.setDisplay(surfaceHolder);
			mp.prepare(); 
			Log.i("trace", "dim:" + String.valueOf(mp.getVideoHeight()) + "  " + String.valueOf(mp.getVideoWidth()));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	} 
	
	/**
	 * Playback starts 3000 ms into the file. show(0) keeps the controller visible until it is
	 * hidden explicitly.
	 */
	private void startVideoPlayback(MediaPlayer mediaplayer)
	{
		Log.i("trace", "startVideoPlayback");
		mediaplayer.seekTo(3000);
		mediaplayer.start();
		mpc.show(0);
	}
	
	public void onPrepared(MediaPlayer mediaplayer){
		Log.i("trace", "onPrepared called");
		// The controller must exist before startVideoPlayback, which calls show on it.
		mpc = new MediaController(this); 
		mpc.setAnchorView(videoView); 
		mpc.setMediaPlayer(videoView); 
		mpc.setEnabled(true);
		startVideoPlayback(mediaplayer);
	} 

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) { 
		
		Log.i("trace", "On size changed dim:" + String.valueOf(mp.getVideoHeight()) + "  " + String.valueOf(mp.getVideoWidth()));  
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always consumes the event. While VIEWING it returns to the online screen; otherwise
		// the default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(status.equals(VIEWING))
				chromeClient.onHideCustomView();
			else
				super.onKeyDown(keyCode, event);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * Called only for changes the manifest says the activity handles itself; here it only logs.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	      Log.i("trace", "on configuration change");
	}
}
