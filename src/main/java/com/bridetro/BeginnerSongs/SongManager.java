package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.BaseAdapter;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *
 * Stores all the liks to the videos and its metadata
 * It computes the total size downloaded 
 *
 */

public class SongManager
{
    // the categories tabs shown
    private static String categories[];
    // the songs (key=tab name, value=array list of Song)
    public static Hashtable videos;
    // crtActivity and crtBaseAdapter are used to update UI when the download finishes
    public static Activity crtActivity;
    public static BaseAdapter crtBaseAdapter;
    public static Context ctx;
    
    private static long totalDownloaded;
    private static int maxAllowed;
    private static Context context;
    public static Hashtable s3Summary;
    public static Hashtable crtDownloading;
    public static AmazonS3Client s3; 
    public static boolean stopFlag;
    public static BeginnerSongsActivity crtVideoAct;

    // select the xmlpull SAX driver
    static
    {
        // Must be set before any XMLReaderFactory call so the xmlpull SAX2 driver is picked. The
        // createXMLReader call only checks that the driver loads; a failure is logged and class
        // loading goes on.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
        try
        {
            XMLReaderFactory.createXMLReader();
        }
        catch(SAXException e)
        {
            Log.e("SAXException", e.getMessage());
        }
    }

    /**
     *
     * Lists the videos stored in the S3 bucket, keyed by file name
     */
    public static void getS3Summary()
    {
        // Rebuilt on every call. Keys drop the "videos/" prefix, so an object
        // "videos/<id>.<quality>" is stored under "<id>.<quality>". Only one listing page is read;
        // isTruncated is just logged.
        s3Summary = new Hashtable();
        ObjectListing ol = s3.listObjects("gjapp","videos/");
        List<S3ObjectSummary> list =ol.getObjectSummaries();
        Log.i("new", "istruncated:" + String.valueOf(ol.isTruncated()));
        Log.i("new", "key:" + list.get(1).getKey() + "   " + String.valueOf(list.size()));
        for(int i=0;i<list.size();i++)
        {
            String k = list.get(i).getKey().replace("videos/", "");
            s3Summary.put(k, list.get(i));
        }
    }
    
    /**
     * 
     * Init computes the size of the downloaded videos. 
     * It hardcodes the videos.
     * 
     **/
    public static void init(Context _ctx)
    {
        // Runs once per process: categories stays non-null after the first call, so later calls
        // keep the state already built.
        if(categories == null)
        {
            BasicAWSCredentials c = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY","YOUR_AWS_SECRET_KEY");
            if (c == null)
                Log.i("trace", "is null");
            s3 = new AmazonS3Client(c);
            
            Song.ctx = _ctx;
            context = _ctx;
            // Reset before the songs are created, because createSong adds the size of each song
            // already marked as downloaded.
            totalDownloaded = 0;
            crtDownloading = new Hashtable();
            // Limit in megabytes, default 100. It shares the "max" key written by
            // updateMaximumAllowed.
            maxAllowed = PreferenceManager.getDefaultSharedPreferences(_ctx).getInt("max", 100);
            // create a directory for my project if it does not exists
            File f = new File(Environment.getExternalStorageDirectory(), "bridetro_songs");
            if (!f.exists())
                f.mkdir();
            // create the categories
            categories = new String[4];
            // These strings are also the keys of videos, and every lookup by category uses them,
            // so both must match exactly.
            categories[0] = "Beginner Lessons";
            categories[1] = "Guitar Chords";
            categories[2] = "Strum Patterns";
            categories[3] = "Easy Songs";
            Log.i("progress", "init SongManager: before first songs are created");
            // get the songs for the categories
            videos = new Hashtable();
            
            // beginner 
            ArrayList arr = new ArrayList();
            
            // Arguments are name, id, duration in seconds, high and medium size in megabytes. The
            // id is used in the S3 key, the local file name and the Vimeo lookup.
            arr.add(createSong("Beginner 1", "21284701", 278, 43.9, 3.9));
            arr.add(createSong("Beginner 2", "21359562", 783, 87.0, 7.8));
            arr.add(createSong("Beginner 3", "21464303", 564, 64.0, 5.7));
            arr.add(createSong("Beginner 4", "21381965", 479, 52.7, 4.7));
            arr.add(createSong("Beginner 5", "21382628", 619, 68.2, 6.1));
            arr.add(createSong("Beginner 6", "21397121", 461, 51.2, 4.6));
            arr.add(createSong("Beginner 7", "21424155", 549, 60.6, 5.4));
            arr.add(createSong("Beginner 8", "21461103", 350, 39.8, 3.5));
            
            videos.put("Beginner Lessons", arr);
            
            
            Log.i("progress", "init SongManager: after first songs are created");
            // chord songs
            arr = new ArrayList(); 
            arr.add(createSong("E minor", "21465488", 38, 4.2, 0.4));
            arr.add(createSong("A major", "21465627", 38, 4.2, 0.4));
            arr.add(createSong("D major", "21465704", 45, 5.0, 0.4));
            arr.add(createSong("G major", "21465772", 32, 3.5, 0.3));
            arr.add(createSong("E major", "21465837", 27, 2.9, 0.2));
            arr.add(createSong("A minor", "21465873", 40, 4.4, 0.4));
            arr.add(createSong("C major", "21465967", 32, 3.5, 0.3));
            videos.put("Guitar Chords", arr);
            
            // strum patterns 
            arr = new ArrayList();
            // Putting the list in before filling it works because the table holds the same list
            // object.
            videos.put("Strum Patterns", arr); 
            arr.add(createSong("Strum Patterns 1", "21466138", 89, 10.1, 0.9));
            arr.add(createSong("Strum Patterns 2", "21466288", 105, 12.0, 1.0));
            arr.add(createSong("Strum Patterns 3", "21466791", 99, 10.0, 1.0));
            arr.add(createSong("Strum Patterns 4", "21467856", 86, 9.2, 0.8));
            arr.add(createSong("Strum Patterns 5", "21468321", 90, 9.8, 0.9));
            arr.add(createSong("Strum Patterns 6", "21468492", 112, 12.4, 1.1));
            // easy songs
            arr = new ArrayList();
            videos.put("Easy Songs", arr);
            arr.add(createSong("Introduction to The Easy Song Lessons", "4407910", 120, 12.0, 1.1));
            arr.add(createSong("Acoustic Country Blues in the Style of Johnny Cash", "4313353", 443, 44.6, 4.4));
            arr.add(createSong("Alternative Acoustic Inspired by Linkin Park", "4313640", 330, 33.1, 3.2));
            arr.add(createSong("asy Acoustic Coldplay Style Progression", "4340374", 366, 36.5, 3.6));
            arr.add(createSong("Easy Bluesy Song in the Style of George Thouroghgood", "4340515", 287, 28.7, 2.8));
            arr.add(createSong("Goo Goo Dolls Style Easy Acoustic Progression", "4343473", 327, 32.9, 3.2));
            arr.add(createSong("Super Easy Progression Inspired by Tears For Fears", "4344925", 232, 23.9, 2.3));
            arr.add(createSong("Easy 3 Chord Progression Inspired by Colbie Caillat", "4341033", 272, 27.2, 2.7));
            arr.add(createSong("Power Punk Ramones Inspired Progression", "4345756", 399, 40.4, 3.9));
            
            
            // ctx is set last; updateMaximumAllowed needs it to reach the preferences.
            ctx = _ctx;
            
        }
    }
    
    /**
     *
     *@return the number of categories
     */
    public static int getNumberOfCategories()
    {
        return categories.length;
    }
    /**
     *
     *@return the nth categorie
     */
    public static Object getNthCategory(int n)
    {
        return categories[n];
    }
    /**
     *
     *@return how many videos exists in the category
     */
    public static int getNumberOfVideos(String cat)
    {
        ArrayList arr = (ArrayList)videos.get(cat);
        return arr.size();
    }
    
    /**
     *
     * @ return the song from position pos
     */
    public static Song getSong(String cat, int pos)
    {
        ArrayList arr = (ArrayList)videos.get(cat);
        return (Song)(arr.get(pos));
    }
    /**
     *
     * replace Song with the same id with the updated one
     */
     public static void replaceSong(Song s)
     {
         // Each category's first song with a matching id is replaced at the same index, so the
         // list order shown by adapters is kept.
         boolean ok = false;
         for(int i=0;i<categories.length;i++)
         {
             ArrayList arr = (ArrayList)videos.get(categories[i]);
             Log.i("trace", categories[i]);
             for(int j=0;j<arr.size();j++)
                if (((Song)(arr.get(j))).id.equals(s.id))
                {
                    arr.remove(j);
                    arr.add(j, s);
                    break;
                }
             if (ok)
                 break;
             
         }
     }
    /**
     *
     *@return a video with the given id
     */
    public static Song getVideo(String id)
    {
        // Returns null when no category holds a song with this id.
        ArrayList arr = null;
        boolean ok = false;
        int j = 0;
        for(int i=0;i<categories.length;i++)    
        {
            arr = (ArrayList)videos.get(categories[i]);
            Log.i("trace", categories[i]);
            for(j=0;j<arr.size();j++)
            {
                Log.i("trace", ((Song)(arr.get(j))).id + " vs " + id);
                if (((Song)(arr.get(j))).id.equals(id))
                {
                    ok=true;
                    break;
                }
            }
            if (ok)
                break;
        }
        if (ok)
            return ((Song)(arr.get(j)));
        else
            return null;
    }
    
    /**
     *
     * Method used to check the sdcard state.
     */
    public static boolean testSdcard()
    {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
    
    /**
     *
     * The method checks if we have enough space to store the trek
     */
    public static boolean testAvailableSpace(int newValue)
    {
        Log.i("new", String.valueOf(totalDownloaded) + "  " + String.valueOf(newValue) + "  " + String.valueOf(maxAllowed));
        // totalDownloaded is in bytes and is truncated to whole MiB; newValue and maxAllowed are
        // in megabytes. Example: 95.9 MiB counts as 95, so newValue 5 with maxAllowed 100 passes.
        return totalDownloaded/(1024*1024)+newValue <= maxAllowed;
    }
    
    /**
     *
     * Downloads a quality video of the song s.
     */
    public static boolean downloadVideo(Song s, String quality)
    {
        // The file is named "<id>.<quality>", which matches the S3 key and the extension
        // removeSong rebuilds from the song status.
        File f = new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + s.id + "." + quality); 
        try
        {
            f.createNewFile();
            Log.i("trace", "f can read:" + f.canRead());
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        try
        {
            // The size is added before the transfer starts, so space checks made during the
            // download already count it; a failed or cancelled download takes it back. "m4v" means
            // the high-quality size; any other quality uses the medium size.
            totalDownloaded += ((quality.equals("m4v")) ? s.high_vol : s.medium_vol);
            
            s.downloadStarted();
            
            GetObjectRequest request = new GetObjectRequest("gjapp", "videos/" + s.id + "." + quality);

            //Download the data from Amazon S3 to a file.
            Log.i("new", "before");
            stopFlag = false;
            InputStream is =  s3.getObject(request).getObjectContent();
            saveFile(f,is,s.id);
            Log.i("new", "after:" + String.valueOf(crtDownloading.get(s.id)));
            
            // saveFile leaves "false" when the stream ended normally; cancelDownload turns it into
            // "true", and a failed read or write into "error".
            if ( ((String)(crtDownloading.get(s.id))).equals("false") )
                    s.hasDownloaded(quality.equals("m4v"));
               else
                    s.downloadError();
        }
        catch(Exception e)
        {
            s.downloadError();
            e.printStackTrace();
        }
        // If the download failed before saveFile ran, there is no entry, and null gives false. The
        // entry is removed so the id can be downloaded again. A download that did not finish,
        // cancelled or failed, takes its size back and leaves no file, which would show the song
        // as downloaded at the next start.
        boolean ok = "false".equals(crtDownloading.get(s.id));
        crtDownloading.remove(s.id);
        if (!ok)
        {
            totalDownloaded -= ((quality.equals("m4v")) ? s.high_vol : s.medium_vol);
            f.delete();
        }
        return ok;
    }
    
    /**
     * Read by the loop in saveFile between 1024-byte chunks, so the transfer stops within one
     * chunk.
     */
    public static void cancelDownload(Song s)
    {
        crtDownloading.put(s.id, "true");
    }

    public static void saveFile(File f, InputStream is, String id)
    {
        OutputStream out = null;
        try
          {  
                out = new FileOutputStream(f);
                byte buf[]=new byte[1024];
                int len;
                // Marks the id as active. This must happen before the loop, whose condition stops
                // at any value other than "false".
                crtDownloading.put(id, "false");
                while(((len=is.read(buf))!=-1)&&( ((String)(crtDownloading.get(id))).equals("false") ) )
                    out.write(buf, 0, len);
                is.close();
                out.flush();
                out.close();
          }
          catch(Exception e)
          {
                // A transfer that breaks off is not a download: its streams are closed and the
                // entry stops reading "false", so downloadVideo removes the partial file.
                crtDownloading.put(id, "error");
                try
                {
                    is.close();
                    if (out != null)
                        out.close();
                }
                catch(IOException ioe)
                {
                }
                e.printStackTrace();
          }

    }
    
    
    /**
     *
     * @return an array list of downloaded videos
     */
    public static ArrayList<Song> getDownloadedVideos()
    {
        // The list is rebuilt from the categories on every call, in category order.
        ArrayList<Song> rez = new ArrayList();
        for(int i=0;i<categories.length;i++)
        {
            ArrayList arr = (ArrayList)videos.get(categories[i]);
            Log.i("trace", categories[i]);
            for(int j=0;j<arr.size();j++)
                if (((Song)(arr.get(j))).isDownloaded)
                    rez.add((Song)(arr.get(j)));
        }
        return rez;
    }
    
    public static void removeSong(Song s)
    {
        
        
        // The extension comes from the status: HIGH gives ".m4v" and anything else ".3gp",
        // matching the names used by downloadVideo.
        File f = new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + 
                          s.id + ((s.status.equals(Song.HIGH))?".m4v":".3gp")); 
        Log.i("new", s.status + " vs " + Song.HIGH + "   file before deleted exists:" + f.getAbsolutePath());
        // getSize is subtracted in bytes, the same unit totalDownloaded is kept in.
        totalDownloaded -= s.getSize();
        f.delete();
        s.hasBeenDeleted();
        
        Log.i("new", "file deleted exists:" + String.valueOf(f.exists()));
        
    }
    
    
    public static Song populateSong(Song s)
    {
        String vimeoUrl = "http://vimeo.com/api/v2/video/" + s.id + ".xml";
        HttpClient httpclient = new DefaultHttpClient();
        
        try
            {
                HttpResponse response = httpclient.execute(new HttpGet(vimeoUrl));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                // If several <duration> tags match, the last one wins. The value is read as whole
                // seconds; a response without one keeps the song's duration.
                Pattern p = Pattern.compile("<duration>(\\S+)</duration>");
                Matcher m = p.matcher(responseString);
                String dur="";
                while (m.find())
                {
                    dur = m.group(1);
                }
                Log.i("trace", ">>>:" + dur);
                s.duration = Integer.parseInt(dur);
                
            } 
            catch (ClientProtocolException e) 
            {
               e.printStackTrace();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
        
        return s;
    }
    
    
    public static Song createSong( String name, String id, int duration, double high, double medium)
    {
        Song s = new Song(name, id);
        s.duration = duration;
        // Megabytes become bytes and the fraction is dropped: 43.9 gives 46032486.
        s.medium_vol = (long)(1024*1024*medium);
        s.high_vol = (long)(1024*1024*high);
        if (s.isDownloaded)
        {
            Log.i("new", id);
            Log.i("new", String.valueOf(totalDownloaded));
            totalDownloaded += ((s.status.equals(Song.HIGH)) ? s.high_vol : s.medium_vol);
        }
        return s;
    }
    
    public static long getTotalDownloaded()
    {
        // Whole MiB, rounded down.
        return totalDownloaded / (1024*1024);
    }
    
    public static int getMaxAllowed()
    {
        return maxAllowed;
    }
    
    public static void updateMaximumAllowed(int max)
    {
        maxAllowed = max;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putInt("max", max);
        prefsEdit.commit();
    }


    /**
     * The list adapter is refreshed whenever one is registered. A BeginnerSongsActivity is told
     * only if it is the one that started this download.
     */
    public static void finishDownload(Song s, BeginnerSongsActivity act, boolean high)
    {
        s.hasDownloaded(high);
        Log.i("new", "finish download");
        if (crtBaseAdapter != null)
        {
            Log.i("new", "baseadapter");
            crtBaseAdapter.notifyDataSetChanged();
        }
        // update the activity that started the download if it is still the current one
        if (crtActivity instanceof BeginnerSongsActivity)
        {
            Log.i("new", "beginner");
            if (act == crtActivity)
                ((BeginnerSongsActivity)crtActivity).finishDownload();
        }
        if (crtActivity instanceof SettingsActivity)
        {
            Log.i("new", "settings");
            ((SettingsActivity)crtActivity).refresh();
        }
    }
}
