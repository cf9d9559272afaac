package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' full-screen ad callback (not served by any registry).
 */
public abstract class FullScreenContentCallback {

    /** Called when a shown full-screen ad is closed. */
    public void onAdDismissedFullScreenContent() {
    }
}
