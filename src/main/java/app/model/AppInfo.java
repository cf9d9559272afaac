package app.model;

import android.graphics.drawable.Drawable;

/** A launcher entry: package, activity class name, label and icon. */
public final class AppInfo {
    public final String pkg;
    public final String name;
    public final String label;
    public final Drawable icon;

    public AppInfo(String pkg, String name, String label, Drawable icon) {
        this.pkg = pkg;
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
