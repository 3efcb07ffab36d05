// Ad stand-in (Google Mobile Ads): no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** build */
        public AdRequest a() {
            return build();
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
