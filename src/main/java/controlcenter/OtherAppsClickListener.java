/*
 * Opens a publisher search: it first tries a market: URI, which only resolves when a store app
 * handles it, and otherwise opens the equivalent web search through IntentUtil.
 */
package controlcenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.device.IntentUtil;

/**
 * Other apps row: opens the maker's page in the store app, else in a browser.
 */
public final class OtherAppsClickListener implements View.OnClickListener {
    public final ControlCenterView controlCenter;

    public OtherAppsClickListener(ControlCenterView controlCenter) {
        this.controlCenter = controlCenter;
    }

    @Override
    public void onClick(View v) {
        Context context = controlCenter.getContext();
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // market scheme; that is the only failure caught here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Melreza")));
        } catch (ActivityNotFoundException e) {
            // The fallback runs only on that exception; any failure inside openUrl is not handled
            // here.
            IntentUtil.openUrl(context, "https://play.google.com/store/search?q=pub:Melreza");
        }
    }
}
