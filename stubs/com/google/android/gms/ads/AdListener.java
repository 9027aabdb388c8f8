package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (see README): every callback does nothing until it is
 * overridden.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
