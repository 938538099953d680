/*
 * Wraps one Google Mobile Ads interstitial: the constructor sets its unit id from resources and
 * starts loading, and showAd displays it, then requests another.
 */
package app.LanlaZa.call.fake.new_;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager {

    private InterstitialAd interstitialAd;
    /**
     * Built once and reused for every load request.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    public InterstitialAdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_unit_id));
            interstitialAd.loadAd(adRequest);
    }
 
    public final void loadAd() {
        interstitialAd.loadAd(adRequest);
    }


    public final void showAd() {
            interstitialAd.show();
             // An interstitial is shown only once, so a new load starts right after showing.
             loadAd();
    }
}
