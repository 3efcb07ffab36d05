// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /** loadAd: no ad is served here. */
    public void a() {
    }

    /** isAdLoaded */
    public boolean b() {
        return false;
    }

    /** show */
    public boolean c() {
        return false;
    }
}
