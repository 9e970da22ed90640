/*
 * Holds a song's name, id, sizes and duration, and tracks whether a local copy exists.
 * isDownloaded and status are set by the constructor and changed by hasDownloaded,
 * downloadStarted, downloadError and hasBeenDeleted. getPath and getSize pick the high or medium
 * variant from status.
 */
package com.bridetro.BeginnerSongs;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Status is derived once, at construction, from files in bridetro_songs on external storage.
 */
public class Song {
	public static Context ctx;
	/**
	 * Status values are compared with equals, so the exact strings matter.
	 */
	public static String NOT_DOWNLOADED = "not downloaded", DOWNLOADING = "downloading", HIGH = "high quality", MEDIUM = "medium qulity";	
	public String name;
	public String id;
	public long high_vol, medium_vol;
	public int duration;
	public boolean isDownloaded;
	public String status;
		
	public Song(String _name, String _id){
		name = _name;
		id = _id;
		
		// The .m4v file is the high-quality copy and the .3gp file the medium one.
		File higherFile = new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + id + ".m4v");
		File mediumFile = new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + id + ".3gp");
		try {
			Log.i("trace", "::::::" + higherFile.toURL().toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		isDownloaded = higherFile.exists() || mediumFile.exists();
		status = NOT_DOWNLOADED;
		if(higherFile.exists())
			status = HIGH;
		// If both files exist, MEDIUM wins, so getPath returns the .3gp path.
		if(mediumFile.exists())
			status = MEDIUM;		
	}
	
	public String getPath(Context ctx){
		// Returns "" when nothing is downloaded. The extension follows status: HIGH gives .m4v,
		// any other status gives .3gp.
		if (isDownloaded)
			return new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + id + ((status.equals(HIGH))?".m4v":".3gp")).getPath();
		return "";
	}

	public void hasDownloaded(boolean isHigh) {
		status = (isHigh?HIGH:MEDIUM);
		isDownloaded = true;		
	}
	
	public void downloadStarted(){
		status = DOWNLOADING;
		isDownloaded = false;
	}
	public void downloadError(){
		// isDownloaded is left unchanged here.
		status = NOT_DOWNLOADED;
	}
	
	public void hasBeenDeleted() {
		status = NOT_DOWNLOADED;
		isDownloaded = false;		
	}
	
	public long getSize(){
		// Any status other than HIGH, including NOT_DOWNLOADED, returns medium_vol.
		return (status.equals(HIGH)?high_vol:medium_vol);
	}
}
