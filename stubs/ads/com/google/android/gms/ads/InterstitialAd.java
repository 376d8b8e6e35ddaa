// Stand-in for the Google Mobile Ads SDK's interstitial ad: it reaches no network and fills no ad, so none ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    AdListener listener;
    String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, whereas the SDK returns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
