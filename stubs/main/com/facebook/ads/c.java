// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown. Short-named AdError.
package com.facebook.ads;

public class c {
    /** getErrorMessage */
    public String b() {
        return "no ads here";
    }
}
