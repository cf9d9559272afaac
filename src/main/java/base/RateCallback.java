/*
 * Carries out the rate dialog's two choices for the given activity: rating stores is_rate_app and
 * then opens the store listing, exiting only finishes the activity.
 */
package base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.device.IntentUtil;

/**
 * What the rate dialog's buttons do: rating opens the store listing and remembers is_rate_app,
 * exiting closes the activity.
 */
public final class RateCallback {
    public final Activity activity;

    public RateCallback(Activity activity) {
        this.activity = activity;
    }

    public final void onRate() {
        // The flag is written before the store is launched, so it is stored even when the market
        // intent fails.
        activity.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putBoolean("is_rate_app", true).apply();
        String pkg = activity.getPackageName();
        try {
            // When no app handles the market scheme, the same package id is sent to the web
            // listing instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            IntentUtil.openUrl(activity, "https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    public final void onExit() {
        activity.finish();
    }
}
