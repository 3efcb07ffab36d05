// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Listener is never called.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** No ad is served here. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
