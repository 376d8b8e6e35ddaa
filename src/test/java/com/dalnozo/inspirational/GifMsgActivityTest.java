/*
 * Robolectric tests of the launcher and the list screen. They check the launcher's forwarding
 * intent, the rows loaded from the local server, the bundled fallback when offline or when no
 * server answers, the two banners and Up. Phone supplies looper idling, the network switch and the
 * server. The After method clears the proxy, so a later test reaches no server unless it starts
 * one.
 */
package com.dalnozo.inspirational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnozo.inspirational.activity.GifMsgActivity;
import com.dalnozo.inspirational.activity.MainActivity;
import com.dalnozo.inspirational.utility.Itemdata;
import com.dalnozo.inspirational.utility.SNConfig;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GifMsgActivityTest {

    @After
    public void stopServer() {
        Phone.stopServer();
    }

    /**
     * Checks the row count and the first row's fields. It also ties the global flags to the
     * source: three rows mean the server list, so islive must be true, and five mean the bundled
     * list, so islocal must be true.
     */
    static void assertRows(Activity list, int count, String id, String gifUrl, String thumbUrl) {
        ListView listView = (ListView) list.findViewById(R.id.gif_list);
        assertEquals(count, listView.getCount());
        Itemdata first = (Itemdata) listView.getItemAtPosition(0);
        assertEquals(id, first.getId());
        assertEquals(gifUrl, first.getGifUrl());
        assertEquals(thumbUrl, first.getThumbUrl());
        assertEquals(count == 3, SNConfig.islive);
        assertEquals(count == 5, SNConfig.islocal);
    }

    @Test
    public void launcherOpensTheListWithMenuIdAndAppName() {
        Activity launcher = Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GifMsgActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("menu_id"));
        // The title comes from R.string.app_name, which must read Inspirational.
        assertEquals("Inspirational", started.getStringExtra("title"));
    }

    @Test
    public void serverListBecomesRowsWithThumbnails() throws Exception {
        Phone.startServer();
        GifMsgActivity list = Phone.openList(Phone.listIntent());
        assertRows(list, 3, "101", "http://content.example/1/101.gif", "http://content.example/1/101.jpg");
        ListView listView = (ListView) list.findViewById(R.id.gif_list);
        // Thumbnails that have not loaded share the placeholder's constant state. A row whose
        // drawable has a different state has its thumbnail shown.
        Object placeholder = list.getResources().getDrawable(R.drawable.placeholder).getConstantState();
        // Waits until all three rows exist and the third row's image has replaced the placeholder.
        Phone.idleUntil(() -> listView.getChildCount() == 3
                && ((ImageView) listView.getChildAt(2)).getDrawable().getConstantState() != placeholder);
    }

    @Test
    public void offlineShowsToastAndBundledRows() throws Exception {
        Phone.goOffline();
        GifMsgActivity list = Phone.openList(Phone.listIntent());
        // The offline path must show this exact toast text, including the two dots.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertRows(list, 5, "1", "file:///android_asset/gif/01.gif", "file:///android_asset/thum/01.jpg");
    }

    @Test
    public void unreachableServerGivesBundledRows() throws Exception {
        // No server is started here, so the list request gets no answer. The test expects the same
        // five bundled rows as offline, but it does not check for a toast.
        assertRows(Phone.openList(Phone.listIntent()), 5, "1", "file:///android_asset/gif/01.gif", "file:///android_asset/thum/01.jpg");
    }

    @Test
    public void bannersFillBothAdContainers() {
        Activity list = Robolectric.buildActivity(GifMsgActivity.class, Phone.listIntent()).setup().get();
        // Each container must hold an AdView as its first child; only the view's presence is
        // checked, not an ad.
        assertTrue(((RelativeLayout) list.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertTrue(((RelativeLayout) list.findViewById(R.id.adView1)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void upClosesTheList() {
        Activity list = Robolectric.buildActivity(GifMsgActivity.class, Phone.listIntent()).setup().get();
        // Tapping the home (Up) item must finish the list.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
