/*
 * Feeds song rows to a list, either for one category or for every downloaded song across all
 * categories. Each call reads SongManager again, so counts and rows follow the shared song lists
 * and nothing is copied here. Each row shows a name, an mm:ss duration, and whether the song is
 * local, downloading or remote.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class VideoListAdapter extends BaseAdapter 
{
    private Activity context;
    private String cat;
    /**
     * When true, cat is ignored and positions index the list of downloaded songs in category
     * order.
     */
    private boolean downloaded;
    public VideoListAdapter(Activity _ctx, String _cat, boolean down)
    {
        context = _ctx;
        cat = _cat;
        downloaded = down;
    }
    
    public int getCount() 
    {            
        return (downloaded) ? SongManager.getDownloadedVideos().size() : SongManager.getNumberOfVideos(cat);

    }
    
    public Object getItem(int position) 
    {
        return (downloaded) ? SongManager.getDownloadedVideos().get(position) : SongManager.getSong(cat, position);
    }
    
    public long getItemId(int position) 
    {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View element;
        if (convertView == null)
            element = context.getLayoutInflater().inflate(R.layout.videoitem, null);
        else
            element = convertView;
        TextView nume = (TextView)element.findViewById(R.id.video_name);
        TextView duration = (TextView)element.findViewById(R.id.video_duration);
        TextView type = (TextView)element.findViewById(R.id.video_type);
        Song song = (downloaded) ? SongManager.getDownloadedVideos().get(position) : SongManager.getSong(cat, position);
        // A song with no high-quality size gets its duration from populateSong, and replaceSong
        // stores the result back into its category by id.
        if (song.high_vol == 0)
        {
            song = SongManager.populateSong(song);
            SongManager.replaceSong(song);
        }
        nume.setText(song.name);
        duration.setText(formatSeconds(song.duration));
        type.setText( (song.isDownloaded) ? "Local" : (song.status.equals(Song.DOWNLOADING)) ? "Downloading" : "Remote");

        return element;
    }
    
    /**
     * Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
     */
    public String formatSeconds( int nr )
    {
        int s = nr % 60;
        int m = nr/60;
        return ((m<10)?"0":"") + String.valueOf(m) + ":" + ((s<10)?"0":"") + String.valueOf(s);
    }
}
