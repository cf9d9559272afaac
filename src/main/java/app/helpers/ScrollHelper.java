package app.helpers;

import app.tasks.ScrollInitializer;

/** Applies a scroll view's edge settings as soon as it is built. */
public class ScrollHelper {
    public ScrollHelper(ScrollInitializer initializer) {
        initializer.run();
    }
}
