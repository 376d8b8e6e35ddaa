// Stand-in for the Google Mobile Ads SDK's banner view: it reaches no network and shows no ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    AdSize adSize;
    String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Requests nothing here, whereas the SDK's AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
