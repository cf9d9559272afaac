package app.adlistener;

/**
 * Told when a shown interstitial closes.
 */
public interface AdListener {
    void onAdClosed();
}
