/*
 * Shows an interstitial before it starts an activity, or starts the activity at once when no ad is
 * ready. The ad is requested on construction and again after each close. The intent waits in a
 * field that the close listener reads, so InterAdShow sets it before show.
 */
package com.dalnozo.inspirational.utility;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterAdClass {
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    Activity activity;
    InterstitialAd interstitialAd;
    Intent intent;

    public InterAdClass(Activity activity, int screen) {
        this.activity = activity;
        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // The stored intent starts only once the ad is dismissed. A fresh ad is then
                // requested for the next InterAdShow.
                startIntent();
                InterAdClass.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void InterAdShow(Intent intent) {
        this.intent = intent;
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            startIntent();
        }
    }

    public void InterAdShow1(Intent intent) {
        InterAdShow(intent);
    }

    void startIntent() {
        // The intent stays null until the first InterAdShow, so a close before that starts
        // nothing.
        if (this.intent != null) {
            this.activity.startActivity(this.intent);
        }
    }
}
