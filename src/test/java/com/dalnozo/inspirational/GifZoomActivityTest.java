/*
 * Robolectric tests of the GIF viewer, which opens when a list row is tapped. The tapped position
 * and swipes set the id shown, and the save and share buttons write the GIF under Inspirational/
 * in external storage, downloaded from the server or copied from the bundled assets. Every test
 * shares one temporary storage root and stops the server afterwards. Sharing is checked through
 * the chooser intent and its content URI.
 */
package com.dalnozo.inspirational;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalnozo.inspirational.activity.GifMsgActivity;
import com.dalnozo.inspirational.activity.GifZoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GifZoomActivityTest {
    /** One external storage for all: FileProvider keeps the first root it resolves, as on a phone. */
    @ClassRule
    public static TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void useOneStorage() {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
    }

    @After
    public void stopServer() {
        Phone.stopServer();
    }

    /** Opens the server's list, or the bundled one offline, taps the row at that position and opens the viewer. */
    static GifZoomActivity tapRow(boolean fromServer, int position) throws Exception {
        if (fromServer) {
            Phone.startServer();
        } else {
            Phone.goOffline();
        }
        GifMsgActivity list = Phone.openList(Phone.listIntent());
        ((ListView) list.findViewById(R.id.gif_list)).performItemClick(null, position, position);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(GifZoomActivity.class.getName(), started.getComponent().getClassName());
        // The extra named order carries the tapped position; -1 here would mean the extra is
        // missing.
        assertEquals(position, started.getIntExtra("order", -1));
        return Robolectric.buildActivity(GifZoomActivity.class, started).setup().get();
    }

    /**
     * The viewer shows the current item's id in txt_imgName; for example, bundled position 2 shows
     * "3", since the bundled ids run from 1 to 5.
     */
    static String shownId(GifZoomActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.txt_imgName)).getText().toString();
    }

    /**
     * readAllBytes throws when the file is absent, which fails the calling test.
     */
    static byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Inspirational/" + name).toPath());
    }

    static void assertShared(GifZoomActivity viewer, String name) throws Exception {
        // The share waits on a background download or copy, so the looper is idled until the
        // chooser intent appears.
        Phone.idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a FileProvider URI under saved_gifs named after the saved file; for
        // example, server row 2 gives .../saved_gifs/103.gif.
        assertEquals("content://com.dalnozo.inspirational.fileprovider/saved_gifs/" + name, stream.toString());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("By Inspirational app"));
        // The shared file must also exist on storage; the read throws otherwise.
        saved(name);
    }

    @Test
    public void tapOpensTheGifAtItsPositionAndSwipeChangesTheId() throws Exception {
        GifZoomActivity viewer = tapRow(false, 2);
        assertEquals("Inspirational", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        // Bundled position 2 must show id 3 before any swipe.
        assertEquals("3", shownId(viewer));
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        // Waits until Glide's fade-in has put a decoded GifDrawable on the pager's first child.
        Phone.idleUntil(() -> {
            Drawable shown = ((ImageView) pager.getChildAt(0)).getDrawable();
            return shown instanceof TransitionDrawable && ((TransitionDrawable) shown).getDrawable(1) instanceof GifDrawable;
        });
        // Jumping to position 3 without animation must change the shown id to 4 at once.
        pager.setCurrentItem(3, false);
        assertEquals("4", shownId(viewer));
    }

    @Test
    public void saveDownloadsTheServerGif() throws Exception {
        // Server row 1 is 102.gif. The test waits for the media scanner to record a saved path
        // before it checks the toast.
        tapRow(true, 1).findViewById(R.id.img_download).performClick();
        Phone.idleUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals("Gif save successful", ShadowToast.getTextOfLatestToast());
        // The saved file must match the server's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/1/102.gif").toPath()), saved("102.gif"));
    }

    @Test
    public void aFailedDownloadIsNeitherSharedNorToldAsSaved() throws Exception {
        // The viewer is opened against the data folder. The server then restarts on an empty
        // folder, so every GIF request now gets a 404.
        GifZoomActivity viewer = tapRow(true, 0);
        Phone.stopServer();
        Phone.startServer(storage.newFolder());
        viewer.findViewById(R.id.img_share).performClick();
        viewer.findViewById(R.id.img_download).performClick();
        // The downloads run one after the other: the save's toast comes once the share's result is in.
        Phone.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Gif save failed", ShadowToast.getTextOfLatestToast());
        // No chooser may start, and no file 101.gif may be left behind.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Inspirational/101.gif").exists());
    }

    @Test
    public void saveCopiesTheBundledGif() throws Exception {
        // Bundled row 0 is copied from assets/gif/01.gif, and the copy is checked straight after
        // the click with no idling.
        tapRow(false, 0).findViewById(R.id.img_download).performClick();
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/gif/01.gif").toPath()), saved("01.gif"));
    }

    @Test
    public void shareDownloadsThenSharesTheServerGif() throws Exception {
        GifZoomActivity viewer = tapRow(true, 2);
        viewer.findViewById(R.id.img_share).performClick();
        // Server row 2 is 103.gif.
        assertShared(viewer, "103.gif");
    }

    @Test
    public void shareCopiesThenSharesTheBundledGif() throws Exception {
        GifZoomActivity viewer = tapRow(false, 4);
        viewer.findViewById(R.id.img_share).performClick();
        // Bundled row 4 is 05.gif.
        assertShared(viewer, "05.gif");
    }

    @Test
    public void backClosesTheViewer() throws Exception {
        GifZoomActivity viewer = tapRow(false, 0);
        // Back must finish the viewer.
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }
}
