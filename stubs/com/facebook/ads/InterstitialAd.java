// Stand-in for the Facebook Audience Network SDK (not served here). No ad is ever loaded: loadAd
// reports an error to the listener, and the ad is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No fill: ads are not served by this stand-in"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
