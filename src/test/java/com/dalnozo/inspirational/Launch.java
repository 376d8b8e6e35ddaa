/*
 * Prints the list screen's title and each row's id, GIF URL and thumbnail URL to standard output.
 * It follows the intent the launcher itself starts. No server is started and nothing is asserted,
 * so the output shows what the app loads with no quotes server running.
 */
package com.dalnozo.inspirational;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnozo.inspirational.activity.GifMsgActivity;
import com.dalnozo.inspirational.activity.MainActivity;
import com.dalnozo.inspirational.utility.Itemdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as the phone's home screen does and prints the list screen; run with -Dtest=Launch. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        // Opening the launcher's own started intent keeps the menu id and title that the launcher
        // really passes.
        GifMsgActivity list = Phone.openList(shadowOf(launcher).getNextStartedActivity());
        System.out.println("Title: " + ((TextView) list.findViewById(R.id.txt_title)).getText());
        Adapter adapter = ((ListView) list.findViewById(R.id.gif_list)).getAdapter();
        // Walks the adapter, not the visible rows, so entries that are off screen are printed too.
        for (int i = 0; i < adapter.getCount(); i++) {
            Itemdata item = (Itemdata) adapter.getItem(i);
            System.out.println(item.getId() + "  " + item.getGifUrl() + "  " + item.getThumbUrl());
        }
    }
}
