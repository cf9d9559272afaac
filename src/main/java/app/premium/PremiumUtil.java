package app.premium;

import android.content.Context;

/**
 * Premium state. No purchase flow exists, so the app is always unpaid; only a test sets it.
 */
public final class PremiumUtil {
    private static boolean premiumForTest;

    public static boolean isPremium(Context context) {
        return premiumForTest;
    }

    public static void setPremiumForTest(boolean premium) {
        premiumForTest = premium;
    }
}
