// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown.
package com.facebook.ads;

public interface InterstitialAdListener {
    /** onAdLoaded */
    void a(Ad ad);

    /** onAdClicked */
    void b(Ad ad);

    /** onLoggingImpression */
    void c(Ad ad);

    /** onInterstitialDisplayed */
    void d(Ad ad);

    /** onInterstitialDismissed */
    void e(Ad ad);

    void onError(Ad ad, AdError error);
}
