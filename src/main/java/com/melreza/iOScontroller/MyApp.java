package com.melreza.iOScontroller;

import android.app.Application;

/**
 * Adds nothing to Application; onCreate only calls the superclass.
 */
public class MyApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
    }
}
