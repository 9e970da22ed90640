/*
 * Checks what a fresh launch shows, going through the Screens helpers: the launcher TabView's four
 * tabs and the screens their intents name, the Lessons categories, one category's song rows,
 * duration formatting, the Manual text and the More tab's signup page. Each test first drops
 * SongManager's state, so the category data is built afresh.
 */
package com.bridetro.BeginnerSongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        Screens.newStart();
    }

    /**
     * Builds the row at position with no view to recycle and reads one TextView from it, so it
     * sees what the adapter's getView makes rather than what is on screen.
     */
    static String text(ListActivity list, int position, int id) {
        return ((TextView) list.getListAdapter().getView(position, null, list.getListView()).findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsFourTabsAndLessonsListsTheCategories() {
        TabView tabs = Screens.launch();
        TabHost host = tabs.getTabHost();
        String[] labels = {"Lessons", "Downloads", "Manual", "More"};
        Class<?>[] screens = {CategoryActivity.class, DownloadsActivity.class, ManualActivity.class, SignupActivity.class};
        // The TabHost starts no activities here, so each tab is checked only by its label and by
        // the class its content intent names.
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            assertEquals(labels[i], shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorLabel());
            assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        }
        CategoryActivity lessons = (CategoryActivity) Screens.tab(tabs, 0);
        String[] categories = {"Beginner Lessons", "Guitar Chords", "Strum Patterns", "Easy Songs"};
        assertEquals(4, lessons.getListAdapter().getCount());
        for (int i = 0; i < 4; i++)
            assertEquals(categories[i], text(lessons, i, R.id.category_name));
    }

    @Test
    public void categoryTapListsItsSongsWithDurationAndPlace() {
        // Category 1 is Guitar Chords; tapping it opens a TabView whose status extra is "songs"
        // and whose first tab lists that category's seven songs.
        TabView songs = (TabView) Screens.tapItem((ListActivity) Screens.tab(Screens.launch(), 0), 1);
        assertEquals("songs", songs.getIntent().getStringExtra("status"));
        ListActivity list = (ListActivity) Screens.tab(songs, 0);
        assertTrue(list instanceof VideoListActivity);
        assertEquals(7, list.getListAdapter().getCount());
        assertEquals("E minor", text(list, 0, R.id.video_name));
        assertEquals("00:38", text(list, 0, R.id.video_duration));
        assertEquals("Remote", text(list, 0, R.id.video_type));
        assertEquals("C major", text(list, 6, R.id.video_name));
    }

    @Test
    public void durationsPastAnHourKeepCountingMinutes() {
        VideoListAdapter adapter = new VideoListAdapter(null, null, false);
        // Minutes are never folded into hours: 7509 s is 125 × 60 + 9, shown as 125:09, and 3600 s
        // shows as 60:00.
        assertEquals("04:38", adapter.formatSeconds(278));
        assertEquals("60:00", adapter.formatSeconds(3600));
        assertEquals("125:09", adapter.formatSeconds(7509));
    }

    @Test
    public void manualTabShowsTheManual() {
        Activity manual = Screens.tab(Screens.launch(), 2);
        TextView text = (TextView) manual.findViewById(R.id.show_manual);
        // The tab's intent sets "show" to true, so the manual text is visible here.
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("Download"));
    }

    @Test
    public void moreTabLoadsTheSignupPage() {
        Activity more = Screens.tab(Screens.launch(), 3);
        WebView web = (WebView) more.findViewById(R.id.signup);
        assertEquals("http://www.songlessons.example/android/signup/beginner_signup/", shadowOf(web).getLastLoadedUrl());
    }
}
