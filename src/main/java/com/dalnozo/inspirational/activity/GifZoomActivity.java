/*
 * Pages through the shared GifZoomActivity.items list, starting at the position passed as order,
 * and lets the user save or share the GIF on the current page. Before each save or share, the
 * click handler stores the last URL segment in fileName. The download tasks, LocalSave and
 * shareGIF all use that name for the file in a folder named after the app in external storage.
 * SNConfig.islive selects a background HTTP download through ImageDownloadAndSave or
 * ImageDownloadAndShare, and SNConfig.islocal selects a synchronous copy from the bundled assets.
 * Sharing reads the saved file back through a FileProvider content URI.
 */
package com.dalnozo.inspirational.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnozo.inspirational.R;
import com.dalnozo.inspirational.adapter.GifPagerAdapter;
import com.dalnozo.inspirational.utility.BannerAdClass;
import com.dalnozo.inspirational.utility.InterAdClass;
import com.dalnozo.inspirational.utility.Itemdata;
import com.dalnozo.inspirational.utility.SNConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GifZoomActivity extends AppCompatActivity {
    /**
     * Static and assigned by GifMsgActivity before this screen opens. The pager adapter and every
     * index lookup here read it, so it must be the list the caller's positions refer to.
     */
    static ArrayList<Itemdata> items = new ArrayList<>();
    Context context;
    /**
     * Set by the button handlers just before a save or share starts; the download tasks read it on
     * their worker thread.
     */
    String fileName;
    InterAdClass interAd;
    ImageView shareButton, downloadButton;
    TextView nameView;
    int startIndex, currentIndex;
    String gifName;
    String title;
    Toolbar toolbar;
    GifPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TextView titleView;

    /**
     * Downloads the current page's GIF and then opens the share chooser; the Bitmap result is
     * always null and is not used.
     */
    class ImageDownloadAndShare extends AsyncTask<String, Void, Bitmap> {
        boolean saved;

        protected Bitmap doInBackground(String... params) {
            // The page is read when the task runs, and the params passed to execute are ignored.
            int currentIndex = GifZoomActivity.this.viewPager.getCurrentItem();
            downloadImagesToSdCard(GifZoomActivity.items.get(currentIndex).getGifUrl());
            return null;
        }

        /**
         * Shares only after a complete download; on failure nothing is shown to the user.
         */
        protected void onPostExecute(Bitmap image) {
            if (this.saved) {
                shareGIF();
            }
        }

        /**
         * Writes to the app-named folder in external storage under fileName, replacing any earlier
         * file of that name. saved becomes true only after the whole body is written; otherwise
         * the finally block deletes what was written.
         */
        private void downloadImagesToSdCard(String url) {
            File f = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL myFileUrl = new URL(url);
                String name = Environment.getExternalStorageDirectory().getPath() + "/" + GifZoomActivity.this.getString(R.string.app_name);
                File dir = new File(name);
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.v("", "inside mkdir");

                }
                f = new File(dir, GifZoomActivity.this.fileName);
                if (f.exists()) {
                    f.delete();
                }
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                // For any status other than 200 the stream stays null, so the read below throws,
                // the generic catch logs it, and finally removes the file.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                }
                fos = new FileOutputStream(f);
                // The content length is only logged. It is -1 when the server sends none, and the
                // loop runs to end of stream regardless.
                int totalSize = conn.getContentLength();
                int downloadedSize = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    // read returns -1 at end of stream; for example, a 2500-byte body may arrive
                    // as 1024, 1024 and 452 bytes before that.
                    int bufferLength = inputStream.read(buffer);
                    if (bufferLength <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                }
                // Closed here before saved is set, so a failed final write counts as a failed
                // save; the second close in finally has no further effect.
                fos.close();
                this.saved = true;
                Log.d("test", "Image Saved in sdcard..");

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e3) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // Deletes the file when any step before saved = true failed.
                if (!this.saved && f != null) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Performs the same download as ImageDownloadAndShare, but on success it shows a toast and
     * asks the media scanner to index the file so media apps can see it.
     */
    class ImageDownloadAndSave extends AsyncTask<String, Void, Bitmap> {
        /**
         * The folder path recorded during the download; onPostExecute reuses it to build the path
         * handed to the media scanner.
         */
        String savePath;
        boolean saved;

        protected Bitmap doInBackground(String... params) {
            int currentIndex = GifZoomActivity.this.viewPager.getCurrentItem();
            downloadImagesToSdCard(GifZoomActivity.items.get(currentIndex).getGifUrl());
            return null;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (!this.saved) {
                Toast.makeText(GifZoomActivity.this, "Gif save failed", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(GifZoomActivity.this, "Gif save successful", Toast.LENGTH_LONG).show();
            // Passing null MIME types lets the scanner infer the type from the file extension; the
            // callback only logs the result.
            MediaScannerConnection.scanFile(GifZoomActivity.this, new String[]{this.savePath + "/" + GifZoomActivity.this.fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }

        private void downloadImagesToSdCard(String url) {
            File f = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL myFileUrl = new URL(url);
                this.savePath = Environment.getExternalStorageDirectory().getPath() + "/" + GifZoomActivity.this.getString(R.string.app_name);
                File dir = new File(this.savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.v("", "inside mkdir");

                }
                f = new File(dir, GifZoomActivity.this.fileName);
                if (f.exists()) {
                    f.delete();
                }
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = conn.getInputStream();
                }
                fos = new FileOutputStream(f);
                int totalSize = conn.getContentLength();
                int downloadedSize = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int bufferLength = inputStream.read(buffer);
                    if (bufferLength <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                }
                fos.close();
                this.saved = true;
                Log.d("test", "Image Saved in sdcard..");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e3) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (!this.saved && f != null) {
                    f.delete();
                }
            }
        }
    }

    /**
     * The interstitial helper is called with no intent, after the default back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        this.interAd.InterAdShow(null);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifzoom);
        this.context = this;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.interAd = new InterAdClass(this, 2);
        new BannerAdClass(this, (RelativeLayout) findViewById(R.id.adView)).loadAd();
        Bundle extras = getIntent().getExtras();
        // Requires extras with order, title and gifName from the list screen.
        this.startIndex = extras.getInt("order");
        this.title = extras.getString("title");
        this.gifName = extras.getString("gifName");
        this.titleView.setText(this.title);
        this.nameView = (TextView) findViewById(R.id.txt_imgName);
        this.nameView.setText(this.gifName);
        this.shareButton = (ImageView) findViewById(R.id.img_share);
        this.downloadButton = (ImageView) findViewById(R.id.img_download);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.pagerAdapter = new GifPagerAdapter(this, items);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The pager clamps order to the adapter's range, so currentIndex is the page actually
        // shown.
        this.viewPager.setCurrentItem(this.startIndex);
        this.currentIndex = this.viewPager.getCurrentItem();
        // Replaces the label set from gifName with the id looked up in the list at the shown page.
        this.nameView.setText(items.get(this.currentIndex).getId());
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            // Called repeatedly during a swipe with the leftmost visible page, so the label
            // changes as the drag passes each page rather than waiting for onPageSelected.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GifZoomActivity.this.nameView.setText(GifZoomActivity.items.get(position).getId());
            }

            public void onPageSelected(int position) {

            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int currentItem = GifZoomActivity.this.viewPager.getCurrentItem();
                // fileName is the last URL segment; for example, a URL ending in gif/03.gif gives
                // 03.gif. It must match the name the save path writes, so that shareGIF can find
                // the file.
                String[] strings = items.get(currentItem).getGifUrl().split("/");
                fileName = strings[strings.length - 1];
                // islive is checked first. If neither flag is set nothing is saved, but the
                // interstitial call below still runs.
                if (SNConfig.islive) {
                    new ImageDownloadAndSave().execute("");
                } else if (SNConfig.islocal) {
                    LocalSave();
                }
                // Runs on every click, while a network save may still be running in the
                // background.
                interAd.InterAdShow1(null);
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int currentItem = GifZoomActivity.this.viewPager.getCurrentItem();
                String[] strings = items.get(currentItem).getGifUrl().split("/");
                fileName = strings[strings.length - 1];
                // In live mode, sharing waits for the download task to finish. In local mode, the
                // copy runs on the UI thread and completes before shareGIF checks for the file.
                if (SNConfig.islive) {
                    new ImageDownloadAndShare().execute("");
                    Toast.makeText(GifZoomActivity.this.context, "Please Wait..", Toast.LENGTH_SHORT).show();
                } else if (SNConfig.islocal) {
                    LocalSave();
                    shareGIF();
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds the folder path the savers use and shares only if the file exists; otherwise it
     * does nothing and shows no message. The FileProvider authority must match a provider declared
     * for the app, and the read-permission flag lets the chosen app open the content URI.
     */
    public void shareGIF() {
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + this.fileName;
        if (new File(newPath).exists()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/*");

            File mediaFile = new File(newPath);
            Uri uri = FileProvider.getUriForFile(this, "com.dalnozo.inspirational.fileprovider", mediaFile);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            String text = "https://play.google.com/store/apps/details?id=" + getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "By " + getString(R.string.app_name) + " app download for more Images.  " + text);
            startActivity(Intent.createChooser(share, "Share Image"));
        }
    }

    /**
     * Copies the current page's asset GIF into the app-named external folder, overwriting any file
     * of the same name. The asset path is the URL without its asset-root prefix, so a URL ending
     * in android_asset/gif/03.gif becomes gif/03.gif. A failure is only logged, with no message to
     * the user.
     */
    private void LocalSave() {
        int currentItem = this.viewPager.getCurrentItem();
        InputStream in = null;
        OutputStream out = null;
        AssetManager am = getAssets();
        String source = items.get(currentItem).getGifUrl().replace("file:///android_asset/", "");
        File outdir = new File(Environment.getExternalStorageDirectory(), getApplicationContext().getString(R.string.app_name));
        if (!outdir.exists()) {
            outdir.mkdirs();
        }
        String[] parts = items.get(currentItem).getGifUrl().split("/");
        // The last segment is replaced with File.getName of the same URL, which yields the same
        // name, such as 03.gif. That matches the fileName the click handlers computed.
        parts[parts.length - 1] = new File(items.get(currentItem).getGifUrl()).getName();
        String newPath = outdir + "/" + parts[parts.length - 1];
        File save = new File(newPath);
        try {
            in = am.open(source);
            out = new FileOutputStream(save);
            copyFile(in, out);
        } catch (IOException e4) {
            Log.e("tag", "Failed to copy asset file: " + source, e4);
        } finally {
            // Each stream is closed on its own, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e3) {
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, leaving both streams open for the caller to
     * close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read != -1) {
                out.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }
}
