/*
 * Runs the app in Robolectric from a fresh start and prints the launcher's four tab labels and
 * every category in the Lessons list, one line each. It asserts nothing and only shows what the
 * first screen offers.
 */
package com.bridetro.BeginnerSongs;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric, its host here, and prints what the first screen shows (the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Screens.newStart();
        TabView tabs = Screens.launch();
        TabHost host = tabs.getTabHost();
        for (int i = 0; i < 4; i++) {
            host.setCurrentTab(i);
            System.out.println("Tab: " + shadowOf(shadowOf(host).getCurrentTabSpec()).getIndicatorLabel());
        }
        CategoryActivity lessons = (CategoryActivity) Screens.tab(tabs, 0);
        for (int i = 0; i < lessons.getListAdapter().getCount(); i++)
            System.out.println("Category: " + AppStartTest.text(lessons, i, R.id.category_name));
    }
}
