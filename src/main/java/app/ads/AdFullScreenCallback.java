package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Set on the interstitial before it is shown; its close reaches the manager's listener. A shown
 * interstitial is used up, so the manager drops it.
 */
public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final AdManager manager;

    public AdFullScreenCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.interstitialAd = null;
        manager.listener.onAdClosed();
    }
}
