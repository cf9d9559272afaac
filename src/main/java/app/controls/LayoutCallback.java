/*
 * A single-method callback that receives the layout that was clicked.
 */
package app.controls;

import android.widget.LinearLayout;

public interface LayoutCallback {
    void onLayoutClick(LinearLayout layout);
}
