/*
 * Places a full-screen translucent dim layer under a bottom-aligned panel with a rounded
 * background. Tapping the dim area dismisses both. The dim layer starts at alpha 0, and nothing
 * here fades it in. dismiss fades the dim layer out while sliding the panel down by its own height
 * over 300 ms, then runs SlideOutAction with code 1 on this layout.
 */
package app.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import app.actions.SlideOutAction;
import app.device.BitmapBlur;

public class DimOverlayLayout extends RelativeLayout {
    public RelativeLayout contentPanel;
    public final View dimView;
    public final RelativeLayout panelView;

    public DimOverlayLayout(Context context) {
        super(context);
        
        // Initialize dim view (background overlay)
        dimView = new View(context);
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dimView.setBackgroundColor(Color.parseColor("#60000000"));
        dimView.setAlpha(0f);
        addView(dimView, -1, -1);
        
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        // Initialize panel view (white content panel)
        panelView = new RelativeLayout(context);
        // An empty click listener makes the panel consume taps. Without it, taps on the panel
        // would fall through to the dim layer underneath and dismiss the overlay.
        panelView.setOnClickListener(new EmptyClickListener());
        
        // The corner radius is 21% of the screen width, for example 226 px on a 1080 px screen.
        int cornerRadius = screenWidth * 21 / 100;
        panelView.setBackground(BitmapBlur.createPanelBackground(Color.parseColor("#faf7f7f7"), cornerRadius));
        
        LayoutParams panelParams = new LayoutParams(-1, -2);
        panelParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(panelView, panelParams);
    }

    /**
     * Adds a 1 px grey line along the bottom of the given layout, indented only on the left by
     * startMargin.
     */
    public final void addDivider(RelativeLayout layout, int startMargin) {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        
        LayoutParams params = new LayoutParams(-1, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(startMargin, 0, 0, 0);
        layout.addView(divider, params);
    }

    /**
     * The slide distance is the panel's current height, so the panel must already be laid out for
     * the slide to move it fully off-screen.
     */
    public final void dismiss() {
        // Animate dim background fade out
        dimView.animate().alpha(0f).setDuration(300L).start();
        
        // Animate panel slide down
        panelView.animate()
                .translationY(panelView.getHeight())
                .setDuration(300L)
                .withEndAction(new SlideOutAction(1, this))
                .start();
    }
}
