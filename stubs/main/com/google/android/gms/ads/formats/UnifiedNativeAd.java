// Ad stand-in (Google Mobile Ads): no ad ever loads and nothing is shown.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    /** getHeadline */
    public abstract String a();

    /** getImages */
    public abstract List<NativeAd.Image> b();

    /** getBody */
    public abstract String c();

    /** getIcon */
    public abstract NativeAd.Image d();

    /** getCallToAction */
    public abstract String e();

    /** getAdvertiser */
    public abstract String f();

    /** getStarRating */
    public abstract Double g();

    /** getStore */
    public abstract String h();

    /** getPrice */
    public abstract String i();

    /** getVideoController */
    public abstract VideoController j();
}
