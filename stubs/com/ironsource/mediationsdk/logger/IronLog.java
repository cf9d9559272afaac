package com.ironsource.mediationsdk.logger;

import android.util.Log;

/**
 * Stand-in for the IronSource SDK's logger (not served by any registry): writes to the system log.
 */
public enum IronLog {
    INTERNAL;

    public void warning(String message) {
        Log.w("IronSource", message);
    }
}
