package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: the ad service is not rebuilt here (see README).
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
