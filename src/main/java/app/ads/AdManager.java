package app.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import app.adlistener.AdListener;

/**
 * Holds the loaded interstitial (null while none is loaded) and tells listener when a shown ad
 * closes, from either ad service.
 */
public final class AdManager {
    public static AdManager instance;

    public AdListener listener;
    public InterstitialAd interstitialAd;

    public final IronSource.InterstitialListener ironSourceListener = new IronSource.InterstitialListener() {
        @Override
        public void onInterstitialAdClosed() {
            listener.onAdClosed();
        }
    };
}
