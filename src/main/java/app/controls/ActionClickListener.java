/*
 * Forwards a view click to one of three targets, chosen by the action code given at construction:
 * 0 calls the layout's click callback, 1 cancels a task, and any other value opens location
 * settings on a control-center view.
 */
package app.controls;

import android.view.KeyEvent;
import android.view.View;

import com.melreza.iOScontroller.custom.LayoutCustomControl;
import controlcenter.ControlCenterView;
import app.dialogs.CancellableTask;

public final class ActionClickListener implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int action;
    
    public ActionClickListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }
    
    @Override
    public final void onClick(View v) {
        // The target is cast to the type the action code implies, so a target that doesn't match
        // its code throws ClassCastException when clicked, not when the listener is built.
        switch (this.action) {
            case 0:
                LayoutCustomControl layout = (LayoutCustomControl) target;
                layout.callback.onLayoutClick(layout);
                break;
            case 1:
                CancellableTask cancellable = (CancellableTask) target;
                cancellable.cancel();
                break;
            default:
                ControlCenterView controlCenter = (ControlCenterView) target;
                controlCenter.openLocationSettings();
                break;
        }
    }
}
