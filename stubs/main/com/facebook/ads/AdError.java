// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown.
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() {
        return "no ads here";
    }
}
