/*
 * Builds the control center panel as one full-screen FrameLayout. It holds a dimmed background
 * image that closes the panel when tapped, and a centred content block with the connectivity tile,
 * the media tile, a row of chosen controls and a volume bar. Two larger panels, expanded media and
 * airplane mode, sit on top and start hidden. OverlayController drives the panel's life:
 * setSwipeDistance while the finger pulls, show to open, prepareCancel and setCancelling during
 * the close fade, and hide to remove the window and reset. Every dimension is a fraction of size.
 * refresh builds the controls row from the custom_controls preference and keeps it until clear
 * empties it.
 */
package app.window;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.iOScontroller.ActivityCustom;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.controls.FlashButtonViews;
import com.melreza.iOScontroller.service.ServiceScreen;

import app.device.ControlSettings;
import app.indicators.ColorIndicators;
import app.indicators.RadioToggleListener;
import app.media.CompactPanel;
import app.media.ExpandedPanel;
import app.media.MediaBar;
import app.overlay.MediaCommandListener;
import app.overlay.OverlayController;
import app.panel.CancelListener;

/**
 * The control center panel, a full-screen window over the background image. It is drawn out
 * with the finger (setSwipeDistance), shown, and faded out on cancel.
 */
public final class OverlayWindow extends FrameLayout {
    /**
     * Colour a connectivity toggle takes when it is on.
     */
    public static final int BLUE = Color.parseColor("#3478f6");

    public final OverlayController overlay;
    public final CancelListener cancelListener;
    public final ImageView viewBg;
    public final LinearLayout content;
    public final TogglePanel togglePanel;
    public final ButtonPanel buttonPanel;
    public final CompactPanel compactPanel;
    public final ExpandedPanel expandedPanel;
    public final MediaBar volumeBar;
    public final LinearLayout controlsRow;
    public final AudioManager audioManager;
    /**
     * First entry of the screen size; every dimension below is a fraction of it. With 1080, a tile
     * is 453 and the tile gap 43.
     */
    public final int size;
    /**
     * flashButtons, timer and nightShiftButton are null whenever that control is not chosen, so
     * every use checks for null first.
     */
    public FlashButtonViews flashButtons;
    public TimerView timer;
    public ImageView nightShiftButton;
    // OrientationUpdater's flag: true while the screen is upright (its width is the short side)
    public boolean portrait;
    /**
     * True from show until prepareCancel or hide; the controller's cancelTouch closes the panel
     * only while this is false.
     */
    public boolean shown;
    /**
     * While true, dispatchTouchEvent consumes every touch without passing it on.
     */
    public boolean cancelling;
    /**
     * Chooses what the record button sends: 3 (stop) while true, 2 (start) while false.
     */
    public boolean recording;

    public OverlayWindow(OverlayController overlay, CancelListener cancelListener, RadioToggleListener radio) {
        super(overlay.context);
        this.overlay = overlay;
        this.cancelListener = cancelListener;
        Context context = overlay.context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Copied once from the controller; refresh and capture read this copy.
        portrait = overlay.portrait;
        size = ControlSettings.getScreenSize(context)[0];

        viewBg = new ImageView(context);
        viewBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewBg.setBackgroundColor(Color.parseColor("#b0000000"));
        // A tap outside the controls closes the panel
        viewBg.setOnClickListener(v -> cancelListener.cancelOverlay());
        // -1 by -1 is match parent, so the image covers the whole window.
        addView(viewBg, -1, -1);

        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        // Wraps its contents and stays centred in the window.
        addView(content, new LayoutParams(-2, -2, Gravity.CENTER));

        // Shared by both media panels: every command vibrates and is then forwarded to the
        // controller's transport.
        MediaCommandListener media = command -> {
            tap();
            overlay.transport.onCommand(command);
        };
        // Side of each square tile, 42% of size: 1080 * 42 / 100 = 453.
        int tile = size * 42 / 100;
        LinearLayout top = new LinearLayout(context);
        togglePanel = new TogglePanel(context, radio, tile);
        top.addView(togglePanel, tile, tile);
        compactPanel = new CompactPanel(context, media, tile);
        compactPanel.setBackground(tileBackground());
        compactPanel.setOnClickListener(v -> {
            tap();
            showExpanded(true);
        });
        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(tile, tile);
        tileParams.leftMargin = size / 25;
        top.addView(compactPanel, tileParams);
        content.addView(top);

        controlsRow = new LinearLayout(context);
        controlsRow.setGravity(Gravity.CENTER);
        content.addView(controlsRow, -2, -2);

        volumeBar = new MediaBar(context);
        volumeBar.setOnTouchListener(this::onVolumeTouch);
        // As wide as the expanded panels (88% of size) and size/9 tall; with 1080 that is 950 by
        // 120.
        content.addView(volumeBar, size * 88 / 100, size / 9);

        buttonPanel = new ButtonPanel(context);
        // Starts hidden; a long press on the toggle tile shows it, and a tap on it hides it again.
        buttonPanel.setVisibility(GONE);
        buttonPanel.setOnClickListener(v -> buttonPanel.setVisibility(GONE));
        addView(buttonPanel, new LayoutParams(size * 88 / 100, tile, Gravity.CENTER));
        togglePanel.setOnLongClickListener(v -> {
            buttonPanel.setVisibility(VISIBLE);
            return true;
        });

        expandedPanel = new ExpandedPanel(context, media, size * 88 / 100);
        expandedPanel.setBackground(tileBackground());
        expandedPanel.setVisibility(GONE);
        expandedPanel.setOnClickListener(v -> {
            tap();
            showExpanded(false);
        });
        addView(expandedPanel, new LayoutParams(size * 88 / 100, -2, Gravity.CENTER));

        // Starts at the music stream's current level as a whole percentage, e.g. level 7 of 15
        // gives 700 / 15 = 46.
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Builds the controls, then starts fully transparent and pushed off by the full travel, so
        // nothing shows until a pull.
        refresh();
        setSwipeDistance(0);
    }

    public final Drawable tileBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#40000000"));
        background.setCornerRadius(size / 18f);
        return background;
    }

    public final void showExpanded(boolean expanded) {
        expandedPanel.setVisibility(expanded ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the content measured in place while the expanded panel
        // covers it.
        content.setVisibility(expanded ? INVISIBLE : VISIBLE);
    }

    /** Moving along the compact volume bar sets the music stream to that percentage. */
    public final boolean onVolumeTouch(View v, MotionEvent event) {
        // Touch x as a clamped share of the bar's width; 300 of 600 gives 50, and with a maximum
        // of 15 the stream is set to 50 * 15 / 100 = 7. Flags 0 set the volume without showing the
        // system volume UI.
        int percent = (int) Math.max(0, Math.min(100, event.getX() * 100 / v.getWidth()));
        volumeBar.setProgress(percent);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
        return true;
    }

    /** A short vibration for a panel tap, while vibration is on. */
    public final void tap() {
        if (ControlSettings.isVibrationEnabled(getContext())) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        }
    }

    public final ImageView getViewBg() {
        return viewBg;
    }

    /** Follows the finger: the panel comes in from the handle's edge as the pull grows. */
    public final void setSwipeDistance(float distance) {
        // The panel is fully in once the pull reaches half of size. With size 1080, a pull of 270
        // gives fraction 0.5, alpha 0.5 and a 270 px offset. Top and left handles push the content
        // up or left (negative), bottom and right push it down or right.
        float travel = size / 2f;
        float fraction = Math.min(1f, distance / travel);
        viewBg.setAlpha(fraction);
        content.setAlpha(fraction);
        float offset = (1 - fraction) * travel;
        int mode = overlay.gestureMode;
        content.setTranslationX(mode == 3 ? -offset : mode == 4 ? offset : 0);
        content.setTranslationY(mode == 1 ? -offset : mode == 2 ? offset : 0);
    }

    /** Opens the panel fully. */
    public final void show() {
        shown = true;
        setCancelling(false);
        // Animates over 200 ms from wherever the pull left the panel to full alpha and no offset.
        viewBg.animate().alpha(1).setDuration(200).start();
        content.animate().alpha(1).translationX(0).translationY(0).setDuration(200).start();
    }

    /** Closes the panel at once and takes its window away. */
    public final void hide() {
        // Resets pull, expanded view and airplane panel, so the next open starts from nothing.
        shown = false;
        setCancelling(false);
        setSwipeDistance(0);
        showExpanded(false);
        buttonPanel.setVisibility(GONE);
        // Removes the window only while it is counted as added, and clears the flag so resetState
        // adds it again on the next open.
        if (overlay.windowAttached) {
            overlay.windowAttached = false;
            try {
                overlay.viewManager.removeView(this);
            } catch (Exception ignored) {
            }
        }
    }

    /** The controls fade with the background; the panel no longer counts as shown. */
    public final void prepareCancel() {
        // Only the content and the expanded panel fade here, over 400 ms; the background image is
        // not animated by this method.
        shown = false;
        content.animate().alpha(0).setDuration(400).start();
        expandedPanel.animate().alpha(0).setDuration(400).start();
    }

    public final void setCancelling(boolean cancelling) {
        this.cancelling = cancelling;
        // Brings back the expanded panel's alpha, which prepareCancel faded to 0.
        if (!cancelling) expandedPanel.setAlpha(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are swallowed while the panel fades out
        return cancelling || super.dispatchTouchEvent(ev);
    }

    /** Takes the chosen controls away; refresh builds them again. */
    public final void clear() {
        // Stopping the timer removes its pending tick before the view is dropped.
        if (timer != null) timer.stop();
        controlsRow.removeAllViews();
        flashButtons = null;
        timer = null;
        nightShiftButton = null;
    }

    /** Lays the panel out for the orientation and builds the chosen controls when missing. */
    public final void refresh() {
        content.setOrientation(portrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // An existing row is kept, so only the orientation changes; call clear first to rebuild
        // it.
        if (controlsRow.getChildCount() > 0) return;
        String stored = getContext().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getString("custom_controls", null);
        // No stored value gives the five default controls, an empty string gives none, and
        // anything else is split on commas. Unknown ids reach the default branch and are skipped.
        String[] ids = stored == null ? new String[]{"flashlight", "timer", "screenshot", "record", "night_shift"}
                : stored.isEmpty() ? new String[0] : stored.split(",");
        // Every control fits the panel's width when all of them are chosen
        int buttonSize = size * 88 / 100 / ActivityCustom.CONTROLS.length - size / 25;
        for (String id : ids) {
            View control;
            switch (id) {
                case "flashlight":
                    flashButtons = new FlashButtonViews(getContext(), buttonSize / 2);
                    // Shows the lit icon at once when the flashlight is already on;
                    // startTransition(0) jumps straight to the end state.
                    if (overlay.flashlight.flashOn) {
                        flashButtons.flashIcon.setImageResource(R.drawable.ic_flash_on);
                        flashButtons.flashTransition.startTransition(0);
                    }
                    flashButtons.setOnClickListener(v -> {
                        tap();
                        if (overlay.flashlight.flashOn) overlay.flashlight.turnOff();
                        else overlay.flashlight.turnOn();
                    });
                    control = flashButtons;
                    break;
                case "timer":
                    timer = new TimerView(getContext());
                    timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 4f);
                    timer.setOnClickListener(v -> {
                        tap();
                        if (timer.running) timer.stop();
                        else timer.start();
                    });
                    control = timer;
                    break;
                case "screenshot":
                    // Screenshot always sends 1; record sends 2 to start or 3 to stop, depending
                    // on recording.
                    control = iconButton(R.drawable.ic_camera_while, v -> capture(1));
                    break;
                case "record":
                    control = iconButton(R.drawable.ic_record_item, v -> capture(recording ? 3 : 2));
                    break;
                case "night_shift":
                    nightShiftButton = iconButton(R.drawable.ic_nightshift_setting, v -> {
                        tap();
                        // Flips the stored flag, lets the controller redraw the tint and this
                        // button, then broadcasts the change to this app's own package only.
                        ControlSettings.setNightShiftOn(getContext(), !ControlSettings.isNightShiftOn(getContext()));
                        overlay.applyNightShift();
                        getContext().sendBroadcast(new Intent("com.melreza.iOScontroller.night_shift_change")
                                .setPackage(getContext().getPackageName()));
                    });
                    control = nightShiftButton;
                    break;
                default:
                    continue;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            // size/50 left and right and size/25 above and below each control.
            params.setMargins(size / 50, size / 25, size / 50, size / 25);
            controlsRow.addView(control, params);
        }
        // Colours the night shift button, if one was built, to the stored flag.
        showNightShift();
    }

    private ImageView iconButton(int icon, View.OnClickListener listener) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Icon buttons start in the off state with white as the colour.
        ColorIndicators.applyState(view, false, Color.WHITE);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Screenshot (1), record (2) and stop (3) go to ServiceScreen with the orientation flag; the
     * panel closes first so it is not captured. The timer follows the recording.
     */
    public final void capture(int action) {
        tap();
        // Closes the panel before the service starts, so the capture does not show it.
        cancelListener.cancelOverlay();
        // A screenshot (1) leaves recording and the timer as they are; 2 and 3 set recording and
        // start or stop the timer to match.
        if (action != 1) {
            recording = action == 2;
            if (timer != null) {
                if (recording) timer.start();
                else timer.stop();
            }
        }
        // ServiceScreen takes true for landscape, the opposite of the upright flag here
        getContext().startService(new Intent(getContext(), ServiceScreen.class)
                .putExtra("data_pkg", action)
                .putExtra("data_id_notification", !portrait));
    }

    public final void showNightShift() {
        if (nightShiftButton != null) {
            ColorIndicators.applyState(nightShiftButton, ControlSettings.isNightShiftOn(getContext()), Color.parseColor("#FF9500"));
        }
    }

    public final void showWifiState(WifiManager wifiManager) {
        // A null manager or adapter shows the toggle as off.
        togglePanel.wifiToggle.setState(BLUE, wifiManager != null && wifiManager.isWifiEnabled());
    }

    public final void showBluetooth(BluetoothAdapter adapter) {
        togglePanel.bluetoothToggle.setState(BLUE, adapter != null && adapter.isEnabled());
    }

    /** A round connectivity toggle. */
    public static final class Toggle extends ImageView {
        public Toggle(Context context, int icon) {
            super(context);
            setImageResource(icon);
            setScaleType(ScaleType.CENTER_INSIDE);
            // Toggles start off; the controller's connectivity receiver sets their real state.
            setState(BLUE, false);
        }

        public void setState(int color, boolean on) {
            ColorIndicators.applyState(this, on, color);
        }
    }

    /** Airplane mode, hotspot, Wi-Fi and Bluetooth in a square tile. */
    public final class TogglePanel extends LinearLayout {
        public final Toggle airplaneToggle, hotspotToggle, wifiToggle, bluetoothToggle;

        TogglePanel(Context context, RadioToggleListener radio, int tile) {
            super(context);
            setOrientation(VERTICAL);
            setBackground(tileBackground());
            // Inner padding of one twelfth of the tile, e.g. 37 for a 453 tile.
            int pad = tile / 12;
            setPadding(pad, pad, pad, pad);
            LinearLayout row1 = row(context);
            LinearLayout row2 = row(context);
            airplaneToggle = add(row1, new Toggle(context, R.drawable.ic_cc_airplane), tile);
            hotspotToggle = add(row1, new Toggle(context, R.drawable.ic_cc_hotspot), tile);
            wifiToggle = add(row2, new Toggle(context, R.drawable.ic_cc_wifi), tile);
            bluetoothToggle = add(row2, new Toggle(context, R.drawable.ic_cc_bluetooth), tile);
            // Wi-Fi and Bluetooth taps vibrate and then go to the radio listener, which makes the
            // change.
            wifiToggle.setOnClickListener(v -> {
                tap();
                radio.toggleWifi();
            });
            bluetoothToggle.setOnClickListener(v -> {
                tap();
                radio.toggleBluetooth();
            });
        }

        private LinearLayout row(Context context) {
            LinearLayout row = new LinearLayout(context);
            // Each row takes full width and an equal share of the tile's height through weight 1.
            addView(row, new LayoutParams(-1, 0, 1));
            return row;
        }

        private Toggle add(LinearLayout row, Toggle toggle, int tile) {
            // Weight 1 with zero width splits each row evenly between its two toggles.
            LayoutParams params = new LayoutParams(0, -1, 1);
            params.setMargins(tile / 25, tile / 25, tile / 25, tile / 25);
            row.addView(toggle, params);
            return toggle;
        }
    }

    /** The connectivity tile opened large (long press): airplane mode with its name. */
    public final class ButtonPanel extends LinearLayout {
        public final ImageView airplaneButton;

        ButtonPanel(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackground(tileBackground());
            setPadding(size / 20, 0, size / 20, 0);
            airplaneButton = new ImageView(context);
            airplaneButton.setImageResource(R.drawable.ic_cc_airplane);
            airplaneButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Airplane icon of size/7 square, e.g. 154 for 1080.
            addView(airplaneButton, size / 7, size / 7);
            TextView name = new TextView(context);
            name.setText(R.string.airplane_mode);
            name.setTextColor(Color.WHITE);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 22f);
            name.setPadding(size / 30, 0, 0, 0);
            addView(name, -2, -2);
        }
    }

    /** Counts up m:ss once a second while running. */
    public static final class TimerView extends TextView implements Runnable {
        public boolean running;
        /**
         * elapsedRealtime at start; it is not moved by changes to the wall clock.
         */
        public long started;

        public TimerView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            ColorIndicators.applyState(this, false, Color.WHITE);
            setText("0:00");
        }

        public void start() {
            running = true;
            started = android.os.SystemClock.elapsedRealtime();
            ColorIndicators.applyState(this, true, Color.parseColor("#FF3B30"));
            // Runs once straight away, so the text shows 0:00 at once and the first tick is
            // scheduled.
            run();
        }

        public void stop() {
            running = false;
            // Removing the posted callback stops the ticks at once instead of at the next check.
            removeCallbacks(this);
            ColorIndicators.applyState(this, false, Color.WHITE);
            setText("0:00");
        }

        @Override
        public void run() {
            // A callback already posted when stop ran ends here without rescheduling.
            if (!running) return;
            long s = (android.os.SystemClock.elapsedRealtime() - started) / 1000;
            // Minutes are not capped and seconds get a leading zero: 75 s shows 1:15, 5 s shows
            // 0:05, and 3725 s shows 62:05.
            setText(s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60);
            // Schedules the next tick one second later on this view's handler, and only while
            // running.
            postDelayed(this, 1000);
        }
    }
}
