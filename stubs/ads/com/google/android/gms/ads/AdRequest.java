// Stand-in for Google's AdMob SDK (com.google.android.gms.ads.AdRequest): an ad request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
