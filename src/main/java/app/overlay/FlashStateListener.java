/*
 * Reacts to flashlight on/off callbacks by swapping the flash button icon and animating its
 * background transition over 300 ms. It reads the views afresh on each call, going through the
 * service's overlay and its window, and does nothing while either the overlay or its flash button
 * views are absent.
 */
package app.overlay;

import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.melreza.iOScontroller.R;
import app.device.FlashlightController;
import com.melreza.iOScontroller.controls.FlashButtonViews;
import com.melreza.iOScontroller.service.ServiceControl;

public final class FlashStateListener implements FlashlightController.FlashlightCallback {
   public final ServiceControl service;

   @Override
   public final void onFlashlightChanged(boolean enabled) {
      OverlayController overlay = this.service.overlay;
      if (overlay != null) {
         FlashButtonViews fb = overlay.overlayWindow.flashButtons;
         if (fb != null) {
            TransitionDrawable drawable = fb.flashTransition;
            ImageView icon = fb.flashIcon;
            // Only the background drawable animates; the icon resource changes at once.
            if (enabled) {
               icon.setImageResource(R.drawable.ic_flash_on);
               drawable.startTransition(300);
            } else {
               icon.setImageResource(R.drawable.ic_flash);
               drawable.reverseTransition(300);
            }
         }
      }
   }

   public FlashStateListener(ServiceControl service) {
      this.service = service;
   }
}
