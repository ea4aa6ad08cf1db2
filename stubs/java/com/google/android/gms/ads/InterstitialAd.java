package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (not reachable here): no ad network answers, so no ad ever loads and
 * isLoaded() stays false.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so there is nothing to show.
     */
    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
