package com.ironsource.mediationsdk;

/**
 * Stand-in for the IronSource SDK's rewarded-video manager (not served by any registry): it keeps
 * the flag AdUnitController hands it.
 */
public final class X {

    private static final X instance = new X();

    public boolean enabled;

    public static X a() {
        return instance;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
