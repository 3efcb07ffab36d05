// Ad stand-in (Facebook Audience Network): no ad ever loads and nothing is shown. Short-named Ad.
package com.facebook.ads;

public interface a_2 {
}
