/*
 * Runs SongManager.downloadVideo off the UI thread, then posts MyRunnable back to the activity's
 * UI thread to finish the download. A failed download posts nothing.
 */
package com.bridetro.BeginnerSongs;

public class DownloadThread extends Thread {
	private Song song;
	private BeginnerSongsActivity videoAct;
	private String quality;
	
	public DownloadThread(BeginnerSongsActivity _videoAct, Song s, String _quality){
		song = s;
		quality = _quality;
		videoAct = _videoAct;
		
	}
	
	public void run(){
		boolean ok = SongManager.downloadVideo(song, quality);
		if(ok)
			videoAct.runOnUiThread(new MyRunnable(videoAct, song, quality));
	}
	
	public class MyRunnable implements Runnable{
		private BeginnerSongsActivity videoAct;
		private Song song;
		private String quality;
		public MyRunnable(BeginnerSongsActivity _videoAct, Song _song, String _quality){
			videoAct = _videoAct;
			song = _song;
			quality = _quality;
		}
		public void run(){
			// "m4v" means high quality, matching startDownload's choice of extension.
			SongManager.finishDownload(song,videoAct,quality.equals("m4v"));
	    }
	}

}
