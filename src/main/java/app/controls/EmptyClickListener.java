/*
 * A click listener with an empty body. A view given this listener consumes taps without acting on
 * them, as DimOverlayLayout's panel does.
 */
package app.controls;

import android.view.View;

    public final class EmptyClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
        }
    }
