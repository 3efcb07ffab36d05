// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown. Short-named InterstitialAd.
package com.facebook.ads;

import android.content.Context;

public class h {
    public h(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(k listener) {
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
