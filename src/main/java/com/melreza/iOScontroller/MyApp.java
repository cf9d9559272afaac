package com.melreza.iOScontroller;

import c1.b_2;

/**
 * Adds nothing to b_2; onCreate only calls the superclass.
 */
public class MyApp extends b_2 {
    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
