/*
 * Test helpers that drive the app as a phone would. They idle the main looper until a condition
 * holds, build the list screen and wait for its adapter, cut the network, and run the local quotes
 * server. The server lives in one static field and is reached through the JVM's HTTP proxy
 * properties, so each startServer needs a matching stopServer. stopServer may also be called when
 * no server is running.
 */
package com.dalnozo.inspirational;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dalnozo.inspirational.activity.GifMsgActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import quotes.QuotesServer;

/** Plays the phone's part for the tests and the launch: the main looper, the network and the quotes server. */
public class Phone {
    static HttpServer server;

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 s and idles the main looper each round, so results posted
        // from background work get delivered. The condition is checked first, so one that is
        // already true returns without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting after 20 s");
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    static GifMsgActivity openList(Intent intent) throws Exception {
        GifMsgActivity list = Robolectric.buildActivity(GifMsgActivity.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.gif_list);
        // A set adapter is taken as the sign that the rows have loaded, whether from the server or
        // from the bundle.
        idleUntil(() -> listView.getAdapter() != null);
        return list;
    }

    /**
     * Matches the launcher's extras: menu id 1 and title Inspirational.
     */
    static Intent listIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), GifMsgActivity.class)
                .putExtra("menu_id", "1").putExtra("title", "Inspirational");
    }

    static void goOffline() {
        // With no active network the list takes its offline path, which the toast test expects.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the quotes server replacement on a free port and points the app's fixed address at it. */
    static void startServer() throws Exception {
        startServer(new File("stubs/server/data"));
    }

    /**
     * Port 0 lets the system pick a free port, which is then read back for the proxy setting.
     */
    static void startServer(File folder) throws Exception {
        server = QuotesServer.start(0, folder);
        // Plain HTTP requests from this JVM go through the proxy, so the app's fixed server
        // address lands on the local server. The listed GIF URLs are built from the Host header,
        // so they name that same address and also go through the proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static void stopServer() {
        // The properties are cleared even when no server was started, so a later test cannot reach
        // a stale port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            // stop(0) ends the server without waiting for open exchanges. Nulling the field makes
            // a second call do nothing.
            server.stop(0);
            server = null;
        }
    }
}
