/*
 * Drives the app as Android would, but inside Robolectric: each screen is built from the intent
 * the app made or the tab names, then taken through create, start and resume. The helpers chain
 * these steps from the launcher to a tab, a list tap and a song screen. Others plant files on the
 * emulated card, put objects in the fake S3 bucket and wait for download threads. newStart must
 * run before each test, because SongManager keeps its data in static fields.
 */
package com.bridetro.BeginnerSongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: starts the app's screens from the intents the app itself makes, as Android would. */
class Screens {
    /** Drops SongManager's state, so that the next CategoryActivity builds it afresh; the SD card is in. */
    static void newStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // categories is private, so it is nulled by reflection; the next CategoryActivity then
        // rebuilds the song data.
        Field categories = SongManager.class.getDeclaredField("categories");
        categories.setAccessible(true);
        categories.set(null, null);
    }

    static TabView launch() {
        Context app = RuntimeEnvironment.getApplication();
        return (TabView) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Selects a tab and starts its activity from the tab's intent (Robolectric's TabHost starts none). */
    static Activity tab(TabView tabs, int index) {
        TabHost host = tabs.getTabHost();
        host.setCurrentTab(index);
        return start(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent());
    }

    static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so any activity the app names can be
            // built; an unknown class fails the test.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the last one asked for. */
    static Activity next() {
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static Activity tapItem(ListActivity list, int position) {
        ListView view = list.getListView();
        // A fresh row view stands in for the tapped one. The click runs the list's listener, which
        // is expected to start the next screen.
        view.performItemClick(list.getListAdapter().getView(position, null, view), position, 0);
        return next();
    }

    /** The Lessons list, from the launcher; the app's S3 client then points at the fake S3. */
    static CategoryActivity lessons(URI s3) {
        CategoryActivity lessons = (CategoryActivity) tab(launch(), 0);
        SongManager.s3.setEndpoint(s3.toString());
        return lessons;
    }

    /** A song's screen, opened by a tap in its category's list. */
    static BeginnerSongsActivity song(URI s3, int category, int position) {
        TabView songs = (TabView) tapItem(lessons(s3), category);
        return (BeginnerSongsActivity) tapItem((ListActivity) tab(songs, 0), position);
    }

    static File local(String name) {
        return new File(Environment.getExternalStorageDirectory(), "bridetro_songs/" + name);
    }

    /** Puts a video file into the app's folder, as an earlier download would have left it. */
    static void downloaded(String name) throws Exception {
        // The folder is created first. Each file's content is its own name, only a few bytes, so
        // the sizes the tests count come from the app's song data, not from the file length.
        local("").mkdirs();
        Files.write(local(name).toPath(), name.getBytes());
    }

    static void putVideo(String key, byte[] data) {
        if (!SongManager.s3.doesBucketExist("gjapp"))
            SongManager.s3.createBucket("gjapp");
        ObjectMetadata meta = new ObjectMetadata();
        // Giving the length lets the S3 client stream the bytes instead of buffering them to learn
        // the size.
        meta.setContentLength(data.length);
        SongManager.s3.putObject("gjapp", key, new ByteArrayInputStream(data), meta);
    }

    /** Waits for the app's download threads, then runs what they posted to the UI thread. */
    static void finishDownloads() throws InterruptedException {
        // Every running DownloadThread is joined before the main looper idles, so all they posted
        // is queued before it runs.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof DownloadThread)
                t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
