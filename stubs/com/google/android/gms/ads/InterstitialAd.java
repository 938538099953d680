/*
 * Stand-in for Google Mobile Ads' InterstitialAd. No ad is fetched or shown: loading and showing
 * do nothing, so the app's own flow goes on as it would after the ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
