// Ad stand-in (Google Mobile Ads): no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** onAdClosed */
    public void a() {
    }

    /** onAdLeftApplication */
    public void b() {
    }

    /** onAdOpened */
    public void c() {
    }

    /** onAdLoaded */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
