/*
 * Tests the Downloads tab and the Settings screen against an in-process fake S3 from S3ProxyRule.
 * It covers which downloaded songs are listed and how, the limit slider and its saved value, how
 * downloaded megabytes are counted, and what a new start finds on the card. Files are planted with
 * Screens.downloaded before the tabs open, and the app's S3 client is pointed at the fake only
 * after the Lessons tab has run.
 */
package com.bridetro.BeginnerSongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.gaul.s3proxy.junit.S3ProxyRule;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public S3ProxyRule s3 = S3ProxyRule.builder().withCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY").build();

    @Before
    public void setUp() throws Exception {
        Screens.newStart();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The Downloads tab, opened after the Lessons tab has started, as on the app's start. */
    ListActivity downloadsTab() {
        TabView tabs = Screens.launch();
        Screens.tab(tabs, 0);
        // The endpoint is set between the two tabs: after Lessons has run and before Downloads
        // starts.
        SongManager.s3.setEndpoint(s3.getUri().toString());
        return (ListActivity) Screens.tab(tabs, 1);
    }

    /**
     * Clicking show_settings makes Downloads start SettingsActivity. The controller is built from
     * that very intent and set up to the resumed state, so a test can pause and stop it later.
     */
    static ActivityController<SettingsActivity> settings(ListActivity downloads) {
        downloads.findViewById(R.id.show_settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    @Test
    public void downloadsTabListsDownloadedSongsInCategoryOrder() throws Exception {
        Screens.downloaded("21465488.m4v");
        Screens.downloaded("21464303.3gp");
        ListActivity downloads = downloadsTab();
        // Two files make two rows, ordered by category: the Beginner Lessons song comes before the
        // Guitar Chords one, even though its file was written second.
        assertEquals(2, downloads.getListAdapter().getCount());
        assertEquals("Beginner 3", AppStartTest.text(downloads, 0, R.id.video_name));
        assertEquals("E minor", AppStartTest.text(downloads, 1, R.id.video_name));
        assertEquals("Local", AppStartTest.text(downloads, 1, R.id.video_type));

        BeginnerSongsActivity song = (BeginnerSongsActivity) Screens.tapItem(downloads, 1);
        assertEquals("E minor", text(song, R.id.title));
        assertTrue(settings(downloads).get() instanceof SettingsActivity);
    }

    @Test
    public void settingsSetsTheLimitNeverBelowTheDownloadsAndKeepsIt() throws Exception {
        Screens.downloaded("21465488.m4v");
        ActivityController<SettingsActivity> controller = settings(downloadsTab());
        SettingsActivity settings = controller.get();
        assertEquals("4", text(settings, R.id.download_value));
        assertEquals("100", text(settings, R.id.download_max));

        SeekBar slider = (SeekBar) settings.findViewById(R.id.seekBar);
        // The slider never goes below the 4 whole megabytes already downloaded. Asking for 2
        // leaves it at 4, and the shown maximum follows it.
        slider.setProgress(2);
        assertEquals(4, slider.getProgress());
        assertEquals("4", text(settings, R.id.download_max));
        slider.setProgress(500);
        assertEquals("500", text(settings, R.id.download_max));
        // Once Settings is paused and stopped, the value is in the "max" preference, and after a
        // new start Settings shows 500 again.
        controller.pause().stop();
        assertEquals(500, PreferenceManager.getDefaultSharedPreferences(settings).getInt("max", 0));

        Screens.newStart();
        assertEquals("500", text(settings(downloadsTab()).get(), R.id.download_max));
    }

    @Test
    public void settingsShowsTheNumbersAgainWhenADownloadFinishes() throws Exception {
        // Category 2, position 1 is the 12.0 MB Strum Patterns 2; choosing item 0 downloads its
        // 4096-byte high quality file.
        BeginnerSongsActivity song = Screens.song(s3.getUri(), 2, 1);
        Screens.putVideo("videos/" + SongScreenTest.ID + ".m4v", new byte[4096]);
        SettingsActivity settings;
        // Holding the app's table of transfers holds the download until Settings is on screen.
        synchronized (SongManager.crtDownloading) {
            SongScreenTest.choose(song, 0);
            settings = settings(downloadsTab()).get();
            ((TextView) settings.findViewById(R.id.download_value)).setText("");
        }
        // The field was cleared first, so the "12" checked below must have been written again when
        // the download finished, not left over from opening Settings.
        Screens.finishDownloads();
        assertEquals("12", text(settings, R.id.download_value));
    }

    @Test
    public void aNewStartKeepsTheDownloadedFiles() throws Exception {
        Screens.downloaded("21464303.m4v");
        Screens.downloaded("21464303.3gp");
        Screens.downloaded("21465488.m4v");
        CategoryActivity lessons = Screens.lessons(s3.getUri());
        // Beginner 3 counts in medium quality (5.7 MB), E minor in high (4.2 MB).
        assertEquals(9, SongManager.getTotalDownloaded());
        // With both files of Beginner 3 present, row 2 reads Local and its preview plays the .3gp
        // file, while row 3 has no file and reads Remote.
        ListActivity beginners = (ListActivity) Screens.tab((TabView) Screens.tapItem(lessons, 0), 0);
        assertEquals("Local", AppStartTest.text(beginners, 2, R.id.video_type));
        assertEquals("Remote", AppStartTest.text(beginners, 3, R.id.video_type));

        BeginnerSongsActivity song = (BeginnerSongsActivity) Screens.tapItem(beginners, 2);
        song.findViewById(R.id.video).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VideoView video = (VideoView) Screens.next().findViewById(R.id.video_offline);
        assertEquals(Screens.local("21464303.3gp").getPath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void theLimitCountsWholeMegabytes() throws Exception {
        Screens.downloaded("21465488.m4v");
        Screens.lessons(s3.getUri());
        // 4.2 MB downloaded counts as 4 against the limit of 100.
        assertTrue(SongManager.testAvailableSpace(96));
        // 4 + 96 reaches the limit of 100 exactly and passes; 4 + 97 is 101 and fails.
        assertFalse(SongManager.testAvailableSpace(97));
    }
}
