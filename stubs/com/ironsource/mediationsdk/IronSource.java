package com.ironsource.mediationsdk;

/**
 * Stand-in for the IronSource ad SDK (not served by any registry). No ad is ever ready: the
 * settings screen then opens its pending screen at once.
 */
public final class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    /** Told when a shown interstitial closes. */
    public interface InterstitialListener {
        void onInterstitialAdClosed();
    }

    public static InterstitialListener interstitialListener;

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** Nothing is loaded, so nothing is shown. */
    public static void showInterstitial() {
    }
}
