package com.bridetro.BeginnerSongs;

public class DownloadThread extends Thread {
	private Song song;
	private BeginnerSongsActivity videoAct;
	private String q;
	
	public DownloadThread(BeginnerSongsActivity _videoAct, Song s, String _q){
		song = s;
		q = _q;
		videoAct = _videoAct;
		
	}
	
	/**
	 * The download runs on this thread. Completion is posted to the UI thread only on success; on
	 * failure nothing further happens here.
	 */
	public void run(){
		boolean ok = SongManager.downloadVideo(song, q);
		if(ok)
			videoAct.runOnUiThread(new MyRunnable(videoAct, song, q));
	}
	
	public class MyRunnable implements Runnable{
		private BeginnerSongsActivity videoAct;
		private Song song;
		private String q;
		public MyRunnable(BeginnerSongsActivity _videoAct, Song _song, String _q){
			videoAct = _videoAct;
			song = _song;
			q = _q;
		}
		public void run(){
			// "m4v" marks the high-quality file.
			SongManager.finishDownload(song,videoAct,q.equals("m4v"));
	    }
	}

}
