/*
 * Shows a list of GIF items for one menu entry and opens a zoom screen for the tapped item. On
 * create it either posts the menu id to a remote endpoint through AsyncHistory, or fills the list
 * from five bundled asset GIFs through dataLoadLocal when offline or when the reply does not
 * parse. Both paths set the static SNConfig flags islive and islocal. Both also publish the same
 * items list to GifZoomActivity.items, which the zoom screen reads by index, so positions in this
 * list are the indices it pages through.
 */
package com.dalnozo.inspirational.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnozo.inspirational.R;
import com.dalnozo.inspirational.adapter.GifAdapter;
import com.dalnozo.inspirational.utility.BannerAdClass;
import com.dalnozo.inspirational.utility.InterAdClass;
import com.dalnozo.inspirational.utility.Itemdata;
import com.dalnozo.inspirational.utility.SNConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifMsgActivity extends AppCompatActivity {

    GifAdapter adapter;
    Context context;
    Intent intent;
    InterAdClass interAd;
    /**
     * Both loaders append to this list, and it is shared by reference with GifZoomActivity.items.
     * The JSON failure path clears it first, so partial server rows never mix with the local set.
     */
    ArrayList<Itemdata> items = new ArrayList<>();
    ListView listView;
    String menuId, title;
    Toolbar toolbar;
    TextView titleView;

    /**
     * Returns false when there is no active network, since getActiveNetworkInfo gives null then; a
     * network that is still connecting already counts as online.
     */
    public boolean isOnline() {//Check Internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_gif);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.interAd = new InterAdClass(this, 1);
        new BannerAdClass(this, (RelativeLayout) findViewById(R.id.adView)).loadAd1();
        new BannerAdClass(this, (RelativeLayout) findViewById(R.id.adView1)).loadAd();
        // The launching intent must carry extras: menu_id is sent to the server as the mid field,
        // and title is shown in the toolbar.
        Bundle extras = getIntent().getExtras();
        this.menuId = extras.getString("menu_id");
        this.title = extras.getString("title");
        this.titleView.setText(this.title);
        this.context = this;
        this.listView = (ListView) findViewById(R.id.gif_list);
        // Offline goes straight to the bundled assets; online still ends there if the request or
        // the parse fails.
        if (isOnline()) {
            new AsyncHistory().execute(this.menuId);
        } else {
            dataLoadLocal();
            Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
        // The tapped position is passed as order so the zoom pager opens on the same entry, which
        // holds because both screens index the same list.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                String id = GifMsgActivity.this.items.get(position).getId();
                GifMsgActivity.this.intent = new Intent(GifMsgActivity.this, GifZoomActivity.class);
                GifMsgActivity.this.intent.putExtra("order", position);
                GifMsgActivity.this.intent.putExtra("gifName", id);
                GifMsgActivity.this.intent.putExtra("title", GifMsgActivity.this.title);
                // The intent is handed to the interstitial helper rather than started here.
                GifMsgActivity.this.interAd.InterAdShow1(GifMsgActivity.this.intent);
            }
        });
    }

    /**
     * Every menu item is reported as handled; only the Up arrow closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return true;
        }
        finish();
        return true;
    }

    /**
     * Returns the raw response body, or a marker word on failure, to onPostExecute on the UI
     * thread.
     */
    private class AsyncHistory extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        /**
         * Built when the task is created, shown before the request and dismissed in onPostExecute
         * whatever the outcome; the user cannot cancel it.
         */
        ProgressDialog pdLoading = new ProgressDialog(GifMsgActivity.this);
        URL url = null;

        public void onPreExecute() {
            super.onPreExecute();
            this.pdLoading.setMessage("Loading...");
            this.pdLoading.setCancelable(false);
            this.pdLoading.show();
        }

        public String doInBackground(String... params) {
            // Local data is loaded in onPostExecute, which sees "exception" as invalid JSON
            try {
                this.url = new URL("http://content.example/quotes/inspirational.php");
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "exception";
            }
            try {
                this.conn = (HttpURLConnection) this.url.openConnection();
                // Both timeouts are 15000 ms, so a stalled server delays the fallback by up to 15
                // seconds per phase.
                this.conn.setReadTimeout(15000);
                this.conn.setConnectTimeout(15000);
                this.conn.setRequestMethod("POST");
                this.conn.setDoInput(true);
                this.conn.setDoOutput(true);
                // The menu id is form-encoded as the POST body; for example, menu id 3 gives
                // mid=3.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("mid", params[0]);
                String query = builder.build().getEncodedQuery();
                OutputStream os = this.conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                this.conn.connect();
                try {
                    int response_code = this.conn.getResponseCode();
                    // Only status 200 is read. Any other status returns unsuccessful, which also
                    // fails JSON parsing and leads to the local fallback.
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        InputStream input = this.conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                        StringBuilder result = new StringBuilder();
                        // Lines are joined without separators, which JSON parsing tolerates.
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                return result.toString();
                            }
                            result.append(line);
                        }
                    }
                    return "unsuccessful";
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return "exception";
                } finally {
                    // Runs after either return above, so the connection is released on every path
                    // out of the inner try.
                    this.conn.disconnect();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                return "exception";
            }
        }

        public void onPostExecute(String result) {
            this.pdLoading.dismiss();
            try {
                // Expects an object whose message array holds objects with string fields id, msg
                // (the GIF URL) and thum (the thumbnail URL). A missing key or a non-JSON reply
                // throws JSONException.
                JSONArray jArray = new JSONObject(result).getJSONArray("message");
                // The flags are set before the loop, so a failure part way through relies on
                // dataLoadLocal to reset them.
                SNConfig.islive = true;
                SNConfig.islocal = false;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Itemdata data = new Itemdata();
                    data.setId(json_data.getString("id"));
                    data.setGifUrl(json_data.getString("msg"));
                    data.setThumbUrl(json_data.getString("thum"));
                    GifMsgActivity.this.items.add(data);
                }
                GifZoomActivity.items = GifMsgActivity.this.items;
                GifMsgActivity.this.adapter = new GifAdapter(GifMsgActivity.this.context, GifMsgActivity.this.items);
                GifMsgActivity.this.listView.setAdapter(GifMsgActivity.this.adapter);
            } catch (JSONException e) {
                // Clearing drops rows added before the failing element, so the list holds only the
                // local set.
                GifMsgActivity.this.items.clear();
                GifMsgActivity.this.dataLoadLocal();
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds five entries with ids 1 to 5 that point at bundled assets; for i = 3 the GIF is
     * gif/03.gif and the thumbnail thum/03.jpg under the asset root. The literal 0 prefix yields
     * two-digit names because i stays within 1 to 5.
     */
    private void dataLoadLocal() {
        // These flags tell GifZoomActivity to copy from assets instead of downloading.
        SNConfig.islive = false;
        SNConfig.islocal = true;
        int i = 1;
        while (i <= 5) {
            Itemdata data = new Itemdata();
            data.setId(String.valueOf(i));
            data.setGifUrl("file:///android_asset/gif/0" + String.valueOf(i) + ".gif");
            data.setThumbUrl("file:///android_asset/thum/0" + String.valueOf(i) + ".jpg");
            this.items.add(data);
            i++;
        }
        GifZoomActivity.items = this.items;
        this.adapter = new GifAdapter(this.context, this.items);
        this.listView.setAdapter(this.adapter);
    }
}
