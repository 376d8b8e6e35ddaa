/*
 * Adds a banner AdView with a fixed ad unit id to the given layout and requests an ad for it. Each
 * loadAd call creates and adds a new view, and loadAd1 does exactly the same.
 */
package com.dalnozo.inspirational.utility;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdClass {
    static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    Activity activity;
    RelativeLayout container;

    public BannerAdClass(Activity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void loadAd() {
        AdView adView = new AdView(this.activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        // The view is added before the request, so the container holds it even when no ad fills.
        this.container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadAd1() {
        loadAd();
    }
}
