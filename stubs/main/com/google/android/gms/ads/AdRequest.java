// Ad stand-in (Google Mobile Ads): no ad ever loads and nothing is shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
