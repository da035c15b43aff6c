/*
 * Manages a single interstitial ad. The constructor registers the app with the mobile ads SDK,
 * creates the ad with its unit id and the caller's listener, and starts the first load. Callers
 * then poll isLoaded or call showAd, which does nothing until a load has finished, and call loadAd
 * to fetch the next ad.
 */
package com.daltetro.videopokerfivecarddraw.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

    String appId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    Context context;
    private InterstitialAd interstitial;

    public AdManager(Context context, AdListener listener){
        this.context = context;
        this.initialize(listener);
        this.loadAd();
    }

    public void showAd() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void initialize(AdListener listener) {
        MobileAds.initialize(this.context, appId);
        interstitial = new InterstitialAd(this.context);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(listener);
    }

    public boolean isLoaded(){
        return (interstitial != null && interstitial.isLoaded());
    }

    /**
     * Requests an ad only when none is loading or already loaded, so repeated calls while one is
     * pending are ignored. The interstitial must already exist, which the constructor ensures by
     * calling initialize first.
     */
    public void loadAd(){
        if(!this.interstitial.isLoading() && !this.interstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            this.interstitial.loadAd(adRequest);
        }
    }
}
