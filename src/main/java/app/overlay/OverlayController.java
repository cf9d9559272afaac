/*
 * Builds and ties together the three overlay windows a service shows: a handle strip that takes
 * swipe gestures, the full-screen control panel, and an orange tint that touches pass through. The
 * constructor reads display metrics and preferences and creates the views in a fixed order,
 * because later steps read state set by earlier ones. It feeds each watched action to the
 * connectivity receiver before registering it, starts a background load, and adds only the handle
 * window, and only with overlay permission. The three attached flags record which views were
 * handed to the WindowManager, so a view is not added again while its flag is set;
 * OverlayWindow.hide clears windowAttached when it removes the panel.
 */
package app.overlay;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.melreza.iOScontroller.service.ServiceControl;

import actions.ActionRegistry;
import app.button.ButtonView;
import app.button.FadeEndAction;
import app.controls.SwipeBarView;
import app.controls.SwipeTouchListener;
import app.device.ControlSettings;
import app.device.FlashlightController;
import app.window.OverlayWindow;

/**
 * The overlay of ServiceControl and its three windows: the handle (handleView, handleParams), the
 * control center panel (overlayWindow, windowParams) and the night shift tint (tint,
 * tintParams).
 */
public final class OverlayController {
    public final ServiceControl service;
    public final Context context;
    public final MediaCommandListener transport;
    public final FlashlightController flashlight;
    public final WindowManager viewManager;
    public final WifiManager wifiManager;
    public final BluetoothAdapter bluetoothAdapter;
    public final TouchGestureHandler touchHandler;
    public final WindowManager.LayoutParams handleParams;
    public final WindowManager.LayoutParams windowParams;
    public final WindowManager.LayoutParams tintParams;
    public final SwipeBarView handleView;
    public final OverlayWindow overlayWindow;
    public final ButtonView tint;
    public final ConnectivityReceiver connectivity;
    public final Handler handler;
    /**
     * Each flag is set to true just before its addView call and stays true even if that call
     * throws, so later code treats the view as added.
     */
    public boolean handleAttached;
    public boolean windowAttached;
    public boolean tintAttached;
    // True while the screen is upright, as OrientationUpdater sets it
    public boolean portrait;
    /**
     * While true, the handle's touch listener returns false without running the swipe listener.
     */
    public boolean suppressed;
    public boolean busy;
    /**
     * Edge of the handle, read in refreshLayout: 1 top, 2 bottom, 3 left, any other value right.
     * OverlayWindow.setSwipeDistance uses it to choose the side the panel slides in from.
     */
    public int gestureMode;
    /**
     * Vertical position of a side handle, as a percentage of the screen height less the navigation
     * bar; top and bottom handles ignore it.
     */
    public int locationPercent;
    public int navHeight;
    /**
     * Action to run once the close fade ends. finishCancel acts only on 3, which opens Wi-Fi
     * settings, and resets the value to 0 in every case.
     */
    public int pendingAction;
    /**
     * Last loaded background image; the handler's callback puts whatever this holds into the panel
     * background.
     */
    public Bitmap wallpaper;

    public OverlayController(ServiceControl service, MediaCommandListener transport, FlashlightController flashlight) {
        this.service = service;
        this.context = service;
        this.transport = transport;
        this.flashlight = flashlight;
        viewManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Looks up the platform's navigation bar height resource by name; a non-positive id means
        // it is absent, and the height then counts as 0.
        int id = service.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navHeight = id > 0 ? service.getResources().getDimensionPixelSize(id) : 0;
        Point real = new Point();
        viewManager.getDefaultDisplay().getRealSize(real);
        // A square display counts as upright.
        portrait = real.x <= real.y;
        touchHandler = new TouchGestureHandler(this);

        // Not focusable, so key input stays with the app underneath; the layout flags let the
        // windows be placed over the whole screen rather than inside the usual insets.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        handleParams = params(flags);
        windowParams = params(flags);
        // The tint also ignores touches, so taps pass through it to whatever is below.
        tintParams = params(flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int[] screen = ControlSettings.getScreenSize(service);
        // Index 0 becomes the width when upright and the height when sideways. For a size of
        // {1080, 2340}, the panel and tint get 1080 by 2340 upright and 2340 by 1080 sideways.
        windowParams.width = tintParams.width = screen[portrait ? 0 : 1];
        windowParams.height = tintParams.height = screen[portrait ? 1 : 0];

        handleView = new SwipeBarView(service);
        SwipeTouchListener swipe = new SwipeTouchListener(this, touchHandler);
        // While the location settings screen is in front the handle takes no gestures
        handleView.setOnTouchListener((v, event) -> !suppressed && swipe.onTouch(v, event));
        // Must run before OverlayWindow is built, because that constructor calls setSwipeDistance
        // and so reads gestureMode. handleAttached is still false here, so only the params are set
        // and the handle animator starts.
        refreshLayout();
        overlayWindow = new OverlayWindow(this, new OverlayCancelHandler(this), new RadioToggleHandler(this, service));
        tint = new ButtonView(this);
        // The callback runs on the main looper, so the image view is only touched from the main
        // thread. Every message, whatever it carries, applies the current wallpaper field.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            overlayWindow.getViewBg().setImageBitmap(wallpaper);
            return true;
        });

        connectivity = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Each priming Intent carries only its action and no extras, so the receiver gets no state
        // values from these calls.
        for (String action : new String[]{"android.net.wifi.WIFI_AP_STATE_CHANGED", WifiManager.WIFI_STATE_CHANGED_ACTION,
                BluetoothAdapter.ACTION_STATE_CHANGED, Intent.ACTION_AIRPLANE_MODE_CHANGED}) {
            filter.addAction(action);
            // The toggles start from the current state
            connectivity.onReceive(service, new Intent(action));
        }
        service.registerReceiver(connectivity, filter);

        // Both calls need overlayWindow, tint and handler, so they come after those are built.
        reloadBackground();
        applyNightShift();
        // Without overlay permission the handle is not added here, and handleAttached stays false.
        if (ControlSettings.hasOverlayPermission(service)) {
            handleAttached = true;
            try {
                viewManager.addView(handleView, handleParams);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the params for one window: accessibility overlay type from API 22 on and phone type
     * before it, translucent pixels, and top-left gravity so x and y count from the screen's
     * top-left corner.
     */
    private static WindowManager.LayoutParams params(int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = flags;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /** Reads the handle's edge, position, size and colour again and applies them. */
    public void refreshLayout() {
        // Defaults when nothing is stored: top edge (1), halfway down (50), and a translucent
        // black handle colour.
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        gestureMode = prefs.getInt("orientation_view", 1);
        locationPercent = prefs.getInt("location_view", 50);
        int[] size = ControlSettings.getNotificationSize(context);
        Point real = new Point();
        viewManager.getDefaultDisplay().getRealSize(real);
        handleView.setPosition(gestureMode);
        handleView.setColor(prefs.getInt("color_notification", Color.parseColor("#50000000")));
        // Top and bottom handles lie flat: size[0] is the width and the handle is centred on that
        // edge at y 0. Side handles swap the two sizes and sit at locationPercent of the usable
        // height. With 50, a real height of 2340 and a bar of 126, y = 50 * 2214 / 100 = 1107.
        if (gestureMode == 1 || gestureMode == 2) {
            handleParams.width = size[0];
            handleParams.height = size[1];
            handleParams.gravity = (gestureMode == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
            handleParams.y = 0;
        } else {
            handleParams.width = size[1];
            handleParams.height = size[0];
            handleParams.gravity = Gravity.TOP | (gestureMode == 3 ? Gravity.LEFT : Gravity.RIGHT);
            handleParams.y = locationPercent * (real.y - navHeight) / 100;
        }
        // Before the handle is added the params are only stored, and addView uses them later.
        if (handleAttached) {
            try {
                viewManager.updateViewLayout(handleView, handleParams);
            } catch (Exception ignored) {
            }
        }
        handleView.animator.start();
    }

    /** Applies the night shift flags: the tint window while on, faded out when off. */
    public void applyNightShift() {
        // The tint shows only when night shift is on and overlay permission is held; the secondary
        // flag raises the alpha of the same orange from 0x30 to 0x50.
        if (ControlSettings.isNightShiftOn(context) && ControlSettings.hasOverlayPermission(context)) {
            tint.setBackgroundColor(Color.parseColor(ControlSettings.isNightShiftSecondaryOn(context) ? "#50ff8c00" : "#30ff8c00"));
            // Stops a fade-out still running from a turn-off and restores full opacity, so turning
            // night shift on mid-fade leaves the tint visible.
            tint.animate().cancel();
            tint.setAlpha(1);
            if (!tintAttached) {
                tintAttached = true;
                try {
                    viewManager.addView(tint, tintParams);
                } catch (Exception ignored) {
                }
            }
        } else if (tintAttached) {
            // tintAttached stays true here, so a later turn-on reuses the view without adding it
            // again.
            tint.animate().alpha(0).setDuration(1000).withEndAction(new FadeEndAction(tint)).start();
        }
        // Recolours the panel's night shift button to the stored flag in every branch.
        overlayWindow.showNightShift();
    }

    /** Readies the panel to be drawn out: its window is added once and a running fade stops. */
    public void resetState() {
        // Cancels the close fades and clears the cancelling state, so touches reach the panel
        // again. Without this, a fade still running would pull the controls back to transparent
        // after show.
        overlayWindow.getViewBg().animate().cancel();
        overlayWindow.content.animate().cancel();
        overlayWindow.setCancelling(false);
        if (!windowAttached) {
            windowAttached = true;
            try {
                viewManager.addView(overlayWindow, windowParams);
            } catch (Exception ignored) {
            }
        }
    }

    /** Opens the control center panel. */
    public void showOverlay() {
        resetState();
        overlayWindow.show();
    }

    /** A pull let go before it opened the panel: the panel goes back. */
    public void cancelTouch() {
        // Once the panel counts as shown, a released pull leaves it open.
        if (!overlayWindow.shown) touchHandler.onCancel();
    }

    /** Runs after the closing fade: the panel window goes, then any pending action runs. */
    public void finishCancel() {
        overlayWindow.hide();
        // Only 3 has an effect here. API 29 and later get the Wi-Fi settings panel, earlier
        // versions the full Wi-Fi settings screen; NEW_TASK is needed to start an activity from a
        // service context.
        if (pendingAction == 3) {
            Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Settings.Panel.ACTION_WIFI : Settings.ACTION_WIFI_SETTINGS);
            service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        pendingAction = 0;
    }

    public void performAction(int index) {
        // index picks an entry from ActionRegistry's list and runs it with this controller; an
        // index outside the list throws.
        ActionRegistry.getActions().get(index).run(this);
    }

    /** Reloads the panel background (the system wallpaper or the gallery image). */
    public void reloadBackground() {
        // Reads the background mode at call time and loads on a new thread each time, passing
        // handler along so the image can be applied on the main thread.
        new Thread(new WallpaperLoader(this, ControlSettings.backgroundMode(context), handler)).start();
    }

    /** Before the service goes: the panel window is removed and the timer stopped. */
    public void release() {
        // Drops queued wallpaper messages, so none reaches the panel after release.
        handler.removeCallbacksAndMessages(null);
        if (overlayWindow.timer != null) overlayWindow.timer.stop();
        overlayWindow.hide();
    }
}
