/*
 * An accessibility service that runs an overlay panel and keeps its compact and expanded media
 * views in step with one chosen media session. onCreate registers a receiver for screen, wallpaper
 * and configuration broadcasts and a settings observer for volume, and it builds a tiny anchor
 * window. onServiceConnected then creates the OverlayController, attaches the anchor and
 * subscribes to active sessions through NotificationService's component. Session lists are
 * debounced for one second before SessionRefresher picks a controller, registers MediaCallback and
 * pushes metadata and state into the panels. ProgressTicker repeats the state push each second
 * while playing with the screen on. The handler, the screenOn flag and activeController are shared
 * by all these callbacks, and onStartCommand maps integer codes to overlay actions.
 */
package com.melreza.iOScontroller.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melreza.iOScontroller.R;

import app.model.AppInfo;

import app.button.ButtonView;
import app.button.FadeEndAction;

import app.device.BitmapBlur;
import app.device.ControlSettings;
import app.device.FlashlightController;
import app.device.PermissionChecks;

import app.media.CompactPanel;
import app.media.ExpandedPanel;

import app.overlay.FlashStateListener;
import app.overlay.MediaCommandListener;
import app.overlay.OverlayController;
import app.overlay.SessionChangeListener;

import app.window.OverlayWindow;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ServiceControl extends AccessibilityService {

    /**
     * Set in onServiceConnected and reset to null if subscribing throws, so a later connection
     * tries again. onDestroy only unsubscribes when it is non-null.
     */
    public MediaSessionManager sessionManager;
    /**
     * The one session whose callbacks are registered. When it is null the compact panel shows the
     * unknown placeholders and transport commands are ignored.
     */
    public MediaController activeController;
    /**
     * The last non-empty list passed to updateSessions. SessionRefresher reads it one second
     * later.
     */
    public List<MediaController> sessions;
    public OverlayController overlay;
    public FlashlightController flashlight;
    /**
     * True from onCreate until SCREEN_OFF and again after SCREEN_ON. While it is false,
     * updateMetadata and updatePlaybackState do nothing and ProgressTicker stops rescheduling
     * itself.
     */
    public boolean screenOn;
    public ScreenReceiver screenReceiver;
    public VolumeObserver volumeObserver;
    /**
     * Records that the anchor was added, so onServiceConnected adds it once and onDestroy removes
     * it only when it was added.
     */
    public boolean overlayAttached;
    public View anchorView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Created in onCreate on the service's main thread. The refresher, ticker and orientation
     * runnables are all posted here, and onDestroy clears it.
     */
    public Handler handler;

    /**
     * Each callback is created once so the same instance can later be unregistered or removed from
     * the handler. Removal matches by identity, so a fresh instance would not cancel anything.
     */
    public final MediaCallback mediaCallback = new MediaCallback();
    public final SessionChangeListener sessionListener = new SessionChangeListener(this);
    public final TransportCallback transportCallback = new TransportCallback();
    public final OrientationUpdater orientationUpdater = new OrientationUpdater();
    public final SessionRefresher sessionRefresher = new SessionRefresher();
    public final ProgressTicker progressTicker = new ProgressTicker();

    public final class MediaCallback extends MediaController.Callback {
        MediaCallback() {
        }

        @Override
        public final void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // Events that arrive after activeController has been cleared are ignored.
            if (metadata == null || activeController == null) {
                return;
            }
            updateMetadata(metadata);
        }

        @Override
        public final void onSessionDestroyed() {
            super.onSessionDestroyed();
            // The callback is unregistered before the field is cleared, and the panel falls back
            // to placeholders until SessionRefresher picks another session.
            if (activeController != null) {
                activeController.unregisterCallback(mediaCallback);
                activeController = null;
                if (isOverlayReady()) {
                    CompactPanel panel = overlay.overlayWindow.compactPanel;
                    panel.artistView.setText(R.string.unknown);
                    panel.titleView.setText(R.string.unknown);
                }
            }
        }

        @Override
        public final void onPlaybackStateChanged(PlaybackState playbackState) {
            super.onPlaybackStateChanged(playbackState);
            if (playbackState == null || activeController == null) {
                return;
            }
            updatePlaybackState(playbackState);
            // Removing before posting keeps a single ticker chain. Two chains would update the
            // panel twice per second.
            if (screenOn && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                handler.removeCallbacks(progressTicker);
                handler.post(progressTicker);
            }
        }
    }

    /**
     * Watches all of system settings with descendants, so it also fires for changes that are not
     * volume. Each call rereads the music stream.
     */
    public final class VolumeObserver extends ContentObserver {
        public final AudioManager audioManager;

        VolumeObserver() {
            super(null);
            audioManager = (AudioManager) getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public final boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public final void onChange(boolean selfChange) {
            // The expanded bar takes raw volume steps and the panel's own bar takes a percentage
            // of the stream maximum.
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            OverlayController controller = overlay;
            if (controller != null) {
                OverlayWindow panel = controller.overlayWindow;
                // setProgress is skipped when the bar already shows this value, for example after
                // the user dragged it there.
                if (panel.expandedPanel.volumeBar.getProgress() != streamVolume) {
                    panel.expandedPanel.volumeBar.setProgress(streamVolume);
                }
                // Integer percentage, e.g. volume 7 of a maximum of 15 gives 700 / 15 = 46.
                panel.volumeBar.setProgress(streamVolume * 100 / panel.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    public final class TransportCallback implements MediaCommandListener {
        TransportCallback() {
        }

        @Override
        public final void onCommand(String command) {
            // A command is ignored unless a controller with transport controls and a known
            // playback state exists, because the play toggle needs the current state.
            if (activeController != null && activeController.getTransportControls() != null && activeController.getPlaybackState() != null) {
                // data_play toggles between play and pause, data_pre skips back, and any other
                // string skips forward.
                if (command.equals("data_play")) {
                    if (activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                        activeController.getTransportControls().pause();
                    } else {
                        activeController.getTransportControls().play();
                    }
                } else if (command.equals("data_pre")) {
                    activeController.getTransportControls().skipToPrevious();
                } else {
                    activeController.getTransportControls().skipToNext();
                }
            }
        }
    }

    public final class ScreenReceiver extends BroadcastReceiver {
        ScreenReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Anything unmatched lands in default, which is how the two wallpaper actions
                // registered in onCreate are handled.
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Clearing the flag also ends ProgressTicker at its next run, because the
                        // ticker checks screenOn before rescheduling.
                        screenOn = false;
                        if (isOverlayReady()) {
                            overlay.touchHandler.onCancel();
                            return;
                        }
                        return;
                    case Intent.ACTION_SCREEN_ON:
                        // Metadata and state changes were dropped while the screen was off, so on
                        // wake they are reread from the controller and the ticker is restarted if
                        // music is playing.
                        screenOn = true;
                        if (PermissionChecks.isAllowed(ServiceControl.this)) {
                            if (activeController != null && overlay != null) {
                                if (activeController.getPlaybackState() != null && activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                                    handler.removeCallbacks(progressTicker);
                                    handler.post(progressTicker);
                                }
                                if (activeController != null && activeController.getMetadata() != null) {
                                    updateMetadata(activeController.getMetadata());
                                }
                                if (activeController != null && activeController.getPlaybackState() != null) {
                                    updatePlaybackState(activeController.getPlaybackState());
                                }
                            }
                            if (overlay != null) {
                                // The night shift is applied whenever an overlay exists.
                                // Placeholders are shown if no session is active.
                                overlay.applyNightShift();
                                if (activeController == null) {
                                    CompactPanel panel = overlay.overlayWindow.compactPanel;
                                    panel.artistView.setText(R.string.unknown);
                                    panel.titleView.setText(R.string.unknown);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    case Intent.ACTION_CONFIGURATION_CHANGED:
                        // Configuration broadcasts are debounced. Each new one restarts the 200 ms
                        // delay, so OrientationUpdater runs once after a burst.
                        if (overlay != null) {
                            handler.removeCallbacks(orientationUpdater);
                            handler.postDelayed(orientationUpdater, 200);
                        }
                        return;
                    default:
                        // Wallpaper broadcasts reload the background only when backgroundMode
                        // returns 1. Other modes leave the background as it is.
                        if (isOverlayReady() && ControlSettings.backgroundMode(context) == 1) {
                            overlay.reloadBackground();
                        }
                        return;
                }
            }
        }
    }

    /**
     * Decides the orientation from where the anchor window lands on screen and resizes the overlay
     * windows to match.
     */
    public final class OrientationUpdater implements Runnable {
        OrientationUpdater() {
        }

        @Override
        public final void run() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            // Portrait when the anchor's x position does not exceed the first screen dimension
            // returned by getScreenSize.
            boolean portrait = location[0] <= ControlSettings.getScreenSize(ServiceControl.this)[0];
            OverlayController controller = overlay;
            if (controller != null) {
                controller.portrait = portrait;
                int[] screenSize = ControlSettings.getScreenSize(controller.context);
                WindowManager.LayoutParams tintParams = controller.tintParams;
                WindowManager.LayoutParams windowParams = controller.windowParams;
                int height;
                // The dimensions are swapped for landscape. With a screen size of {1080, 2340},
                // the window and tint are 1080 wide by 2340 high in portrait and 2340 by 1080
                // otherwise.
                if (portrait) {
                    windowParams.width = screenSize[0];
                    height = screenSize[1];
                    windowParams.height = height;
                    tintParams.width = screenSize[0];
                } else {
                    windowParams.width = screenSize[1];
                    height = screenSize[0];
                    windowParams.height = height;
                    tintParams.width = screenSize[1];
                }
                tintParams.height = height;
                // Only views that are currently attached are updated, since updateViewLayout on a
                // view the window manager does not hold throws.
                if (controller.handleAttached) {
                    controller.refreshLayout();
                }
                if (controller.windowAttached) {
                    controller.viewManager.updateViewLayout(controller.overlayWindow, windowParams);
                }
                if (controller.tintAttached) {
                    controller.viewManager.updateViewLayout(controller.tint, tintParams);
                }
                // The panel is rebuilt only when its orientation actually changed, and a shown
                // panel is hidden first.
                if (controller.overlayWindow.portrait != portrait) {
                    if (controller.overlayWindow.shown) {
                        controller.overlayWindow.hide();
                    }
                    controller.overlayWindow.portrait = portrait;
                    controller.overlayWindow.refresh();
                }
            }
        }
    }

    /**
     * Runs one second after updateSessions and chooses which session to follow.
     */
    public final class SessionRefresher implements Runnable {
        SessionRefresher() {
        }

        @Override
        public final void run() {
            // The old controller is unregistered first, because the chosen one, which may be the
            // same object, is registered again below.
            if (activeController != null) {
                activeController.unregisterCallback(mediaCallback);
            }
            // Pick a session that is alive, preferring one that is playing
            for (MediaController mediaController : sessions) {
                // activeController is not cleared before the loop. With no active controller and
                // sessions [paused A, playing B, paused C], A is taken, B replaces it as playing,
                // and C is skipped, so B wins. States NONE, -1 and ERROR never qualify. If nothing
                // qualifies, the previous controller is kept.
                if (mediaController.getPlaybackState() != null) {
                    int state = mediaController.getPlaybackState().getState();
                    if (state != PlaybackState.STATE_NONE && state != -1 && state != PlaybackState.STATE_ERROR && (activeController == null || state == PlaybackState.STATE_PLAYING)) {
                        activeController = mediaController;
                    }
                }
            }
            if (activeController != null) {
                activeController.registerCallback(mediaCallback);
                // State is pushed only when metadata exists. A session without metadata gets its
                // callback but no immediate panel update.
                if (activeController.getMetadata() != null) {
                    updateMetadata(activeController.getMetadata());
                    if (activeController.getPlaybackState() != null) {
                        if (activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                            handler.removeCallbacks(progressTicker);
                            handler.post(progressTicker);
                        }
                        updatePlaybackState(activeController.getPlaybackState());
                    }
                }
            } else if (isOverlayReady()) {
                CompactPanel panel = overlay.overlayWindow.compactPanel;
                panel.artistView.setText(R.string.unknown);
                panel.titleView.setText(R.string.unknown);
            }
        }
    }

    /**
     * Pushes the playback state once a second so the expanded progress bar moves.
     */
    public final class ProgressTicker implements Runnable {
        ProgressTicker() {
        }

        @Override
        public final void run() {
            if (activeController != null && activeController.getPlaybackState() != null && screenOn && activeController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                // It reschedules before updating. The chain ends on the first run where the
                // controller is gone, the state is missing, the screen is off or playback is not
                // PLAYING. MediaCallback, ScreenReceiver and SessionRefresher restart it.
                handler.postDelayed(progressTicker, 1000);
                updatePlaybackState(activeController.getPlaybackState());
            }
        }
    }

    /**
     * Fills both panels from the metadata. Volume, position and the owning app come from
     * activeController, so callers must have a non-null controller.
     */
    public final void updateMetadata(MediaMetadata data) {
        // Calls made while the screen is off are dropped. ScreenReceiver rereads the metadata on
        // wake.
        if (isOverlayReady() && screenOn) {
            OverlayWindow panel = overlay.overlayWindow;
            MediaController controller = activeController;
            CompactPanel compact = panel.compactPanel;
            // Missing title or artist shows the unknown string in the compact panel. The expanded
            // panel keeps its previous text.
            String title = data.getString(MediaMetadata.METADATA_KEY_TITLE);
            String artist = data.getString(MediaMetadata.METADATA_KEY_ARTIST);

            if (title != null) {
                compact.titleView.setText(title);
                compact.titleView.setSelected(true);
            } else {
                compact.titleView.setText(R.string.unknown);
            }

            if (artist != null) {
                compact.artistView.setText(artist);
                compact.artistView.setSelected(true);
            } else {
                compact.artistView.setText(R.string.unknown);
            }

            ExpandedPanel expanded = panel.expandedPanel;
            long duration = data.getLong(MediaMetadata.METADATA_KEY_DURATION);
            // A controller with no playback state starts the progress bar at 0.
            long position = controller.getPlaybackState() != null ? controller.getPlaybackState().getPosition() : 0;
            int maxVolume = controller.getPlaybackInfo().getMaxVolume();
            int currentVolume = controller.getPlaybackInfo().getCurrentVolume();
            // ALBUM_ART is preferred and ART is the fallback.
            Bitmap artwork = data.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (artwork == null) {
                artwork = data.getBitmap(MediaMetadata.METADATA_KEY_ART);
            }

            float screenWidth = BitmapBlur.getScreenWidth(expanded.getContext());
            // Icon size is 4.3 % of the screen width. For a width of 1080, (int) 46.44 gives 46,
            // and the corner radius 46 * 42 / 180 is 10 after integer division.
            int scaledSize = (int) ((screenWidth * 4.3f) / 100.0f);

            if (artwork != null) {
                expanded.albumArt.setBackgroundColor(Color.TRANSPARENT);
                // Album art is 26.7 % of the width, which is 288 pixels for a width of 1080. The
                // rounding radius is taken from the icon size, not from this size.
                int artworkSize = (int) ((screenWidth * 26.7f) / 100.0f);
                RequestManager glide = Glide.with(expanded.albumArt);
                glide.as(Drawable.class).load(artwork).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .apply(new RequestOptions().override(artworkSize, artworkSize).transform(new CenterCrop(), new RoundedCorners((scaledSize * 42) / 180))).into(expanded.albumArt);
            } else {
                // With no artwork, a fixed image is shown on a rounded translucent background
                // sized from scaledSize.
                expanded.albumArt.setImageResource(R.drawable.im_no_album);
                expanded.albumArt.setBackground(
                        BitmapBlur.roundedDrawable(Color.parseColor("#70000000"), scaledSize));
            }

            Context context = expanded.getContext();
            // The session's package is matched against launcher activities to get a label and
            // icon. The first activity of that package wins.
            String packageName = controller.getPackageName();
            AppInfo appInfo = null;

            // Look up the launcher entry of the app that owns the media session
            if (Build.VERSION.SDK_INT < 26) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> launcherApps = context.getPackageManager()
                        .queryIntentActivities(mainIntent, 0);

                for (ResolveInfo resInfo : launcherApps) {
                    String appPackage = resInfo.activityInfo.packageName;
                    String appName = resInfo.activityInfo.name;
                    if (appPackage.equals(packageName)) {
                        String label = resInfo.loadLabel(context.getPackageManager()).toString();
                        Drawable icon = resInfo.loadIcon(context.getPackageManager());
                        appInfo = new AppInfo(packageName, appName, label, icon);
                        break;
                    }
                }
            } else {
                // From API 26 on, LauncherApps lists launcher activities per user profile instead
                // of through the package manager.
                LauncherApps launcherAppsService = (LauncherApps) context
                        .getSystemService(Context.LAUNCHER_APPS_SERVICE);
                List<LauncherActivityInfo> launcherApps = null;

                // Only the first user profile is searched
                for (UserHandle user : launcherAppsService.getProfiles()) {
                    // If there are no profiles, launcherApps stays null and appInfo stays null.
                    launcherApps = launcherAppsService.getActivityList(null, user);
                    break;
                }

                if (launcherApps != null) {
                    for (LauncherActivityInfo resInfo : launcherApps) {
                        String appPackage = resInfo.getComponentName().getPackageName();
                        String appName = resInfo.getName();
                        if (appPackage.equals(packageName)) {
                            String label = resInfo.getLabel().toString();
                            Drawable icon = resInfo.getIcon(0);
                            appInfo = new AppInfo(packageName, appName, label, icon);
                            break;
                        }
                    }
                }
            }

            // A package with no launcher activity falls back to this app's name and a generic
            // music icon.
            if (appInfo != null) {
                expanded.appName.setText(appInfo.label);
                RequestManager glide = Glide.with(expanded.appIcon);
                glide.as(Drawable.class).load(appInfo.icon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .apply(new RequestOptions().override(scaledSize, scaledSize).transform(new CenterCrop(), new RoundedCorners((scaledSize * 42) / 180))).into(expanded.appIcon);
            } else {
                expanded.appName.setText(R.string.app_name);
                Glide.with(expanded.appIcon).load(R.drawable.music_icon)
                        .apply(new RequestOptions().override(scaledSize, scaledSize).transform(new CenterCrop(), new RoundedCorners((scaledSize * 42) / 180))).into(expanded.appIcon);
            }

            if (title != null) {
                expanded.titleView.setText(title);
                expanded.titleView.setSelected(true);
            }

            if (artist != null) {
                expanded.artistView.setText(artist);
                expanded.artistView.setSelected(true);
            }

            // The progress bar spans the track duration and starts at the controller's current
            // position.
            expanded.progressBar.setMax(duration);
            expanded.progressBar.setProgress(position);
            expanded.volumeBar.setMax(maxVolume);
            expanded.volumeBar.setProgress(currentVolume);
            expanded.refresh();
        }
    }

    /**
     * Refreshes the play icons, volume and progress. It needs a non-null activeController and does
     * nothing while the screen is off.
     */
    public final void updatePlaybackState(PlaybackState state) {
        if (isOverlayReady() && screenOn) {
            OverlayWindow window = overlay.overlayWindow;
            int currentVolume = activeController.getPlaybackInfo().getCurrentVolume();
            CompactPanel compact = window.compactPanel;
            int currentState = state.getState();
            // lastState caches the shown state, so the icon resource is set only when the state
            // changes and not on every one-second tick.
            if (compact.lastState != currentState) {
                compact.playButton.setImageResource(
                        currentState == PlaybackState.STATE_PLAYING ? R.drawable.ic_pause : R.drawable.ic_play);
                compact.lastState = currentState;
            }

            ExpandedPanel expanded = window.expandedPanel;
            int expandedState = state.getState();
            long playbackPosition = state.getPosition();

            if (expanded.lastState != expandedState) {
                expanded.playIcon.setImageResource(
                        expandedState == PlaybackState.STATE_PLAYING ? R.drawable.ic_pause : R.drawable.ic_play);
                expanded.lastState = expandedState;
            }

            // Unlike VolumeObserver, this reads the session's own playback volume, not the music
            // stream.
            if (expanded.volumeBar.getProgress() != currentVolume) {
                expanded.volumeBar.setProgress(currentVolume);
            }

            expanded.progressBar.setProgress(playbackPosition);
            expanded.refresh();
        }
    }

    /**
     * No accessibility events are handled. The work is driven by broadcasts, media callbacks, the
     * settings observer and start commands.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The screen is assumed on at creation, since no broadcast has been received yet.
        screenOn = true;
        // The same flashlight controller is handed to every OverlayController created in
        // onServiceConnected.
        flashlight = new FlashlightController(this, new FlashStateListener(this));
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SET_WALLPAPER);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // One receiver handles all five actions. Wallpaper actions fall into its default branch.
        registerReceiver(screenReceiver, filter);
        handler = new Handler();
        volumeObserver = new VolumeObserver();
        // The observer watches all of system settings with descendants, and onDestroy unregisters
        // it.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Tiny view whose position on screen reveals the current orientation
        anchorView = new View(this);
        // The anchor is a translucent 10x10 window at the top end.
        this.layoutParams = new WindowManager.LayoutParams();
        // The accessibility overlay type from API 26 on lets the anchor be added through this
        // service. Older levels use the system overlay type.
        if (Build.VERSION.SDK_INT >= 26) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }
        // These flags are set after the branch, so they hold on every API level.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The anchor sits at x and y 0 from the top end corner, so its on-screen x position
        // changes as the display rotates.
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        this.layoutParams.width = 10;
        this.layoutParams.height = 10;
        this.layoutParams.gravity = Gravity.TOP | Gravity.END;
    }

    @Override
    public final void onDestroy() {
        // Session cleanup is tied to sessionManager, so a controller is unregistered here only if
        // subscription succeeded.
        if (this.sessionManager != null) {
            this.sessionManager.removeOnActiveSessionsChangedListener(this.sessionListener);
            this.sessionManager = null;
            if (activeController != null) {
                activeController.unregisterCallback(mediaCallback);
                activeController = null;
            }
        }
        // Pending refreshers and tickers would otherwise run on the destroyed service.
        handler.removeCallbacksAndMessages(null);

        // These two undo the registrations made in onCreate and assume onCreate has run.
        unregisterReceiver(screenReceiver);
        getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);

        if (overlay != null) {
            OverlayController controller = overlay;
            // Overlay teardown unregisters its receiver and removes the handle if attached.
            // The tint is faded over 1 s, not removed here.
            controller.context.unregisterReceiver(controller.connectivity);
            // The overlay's receiver is unregistered on its own context before release.
            controller.release();
            if (controller.handleAttached) {
                controller.handleAttached = false;
                try {
                    controller.viewManager.removeView(controller.handleView);
                } catch (Exception ignored) {
                }
            }
            if (controller.tintAttached) {
                ButtonView tint = controller.tint;
                // FadeEndAction runs after the one-second fade and receives the tint view.
                tint.animate().alpha(0.0f).setDuration(1000).withEndAction(new FadeEndAction(tint)).start();
            }
            // Clearing overlay makes isOverlayReady false, so any late callback leaves the views
            // alone.
            overlay = null;
        }

        // The removal exception is swallowed, so destroying with a detached anchor still
        // completes.
        if (overlayAttached) {
            overlayAttached = false;
            try {
                windowManager.removeView(anchorView);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        // A new OverlayController is built on every connection. Anything that reads overlay waits
        // until this point.
        overlay = new OverlayController(this, transportCallback, flashlight);
        if (sessionManager == null) {
            sessionManager = (MediaSessionManager) getApplicationContext()
                    .getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Reading active sessions needs the component of a notification listener. Without
            // notification access, getActiveSessions throws.
            ComponentName component = new ComponentName(getApplicationContext(), NotificationService.class);
            try {
                // The current sessions are loaded first, and the listener then reports later
                // changes through updateSessions.
                updateSessions(sessionManager.getActiveSessions(component));
                sessionManager.addOnActiveSessionsChangedListener(sessionListener, component);
            } catch (Exception e) {
                sessionManager = null;
            }
        }
        if (!overlayAttached) {
            overlayAttached = true;
            try {
                // An add failure is swallowed after the flag is set, so a later call does not try
                // again.
                windowManager.addView(anchorView, layoutParams);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, skips the dispatch.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        OverlayController controller;
        // Codes come from the data_id_notification extra. A missing extra reads as -1 and does
        // nothing.
        switch (intent.getIntExtra("data_id_notification", -1)) {
            // ActivityLocation sends 18 on resume and 19 on pause, so suppressed is true only
            // while that screen is in front.
            case 18:
                if (overlay != null) {
                    overlay.suppressed = true;
                    break;
                }
                break;
            case 19:
                if (overlay != null) {
                    overlay.suppressed = false;
                    break;
                }
                break;
            // Code 10 refreshes the overlay layout.
            case 10:
                controller = overlay;
                if (controller != null) {
                    controller.refreshLayout();
                    break;
                }
                break;
            case 11:
                // Code 11 attaches the handle when overlay permission is granted. Otherwise it
                // detaches the handle and fades the tint out.
                if (ControlSettings.hasOverlayPermission(this)) {
                    controller = overlay;
                    if (controller != null && !controller.handleAttached) {
                        controller.handleAttached = true;
                        try {
                            controller.viewManager.addView(controller.handleView, controller.handleParams);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
                controller = overlay;
                if (controller != null) {
                    if (controller.handleAttached) {
                        controller.handleAttached = false;
                        try {
                            controller.viewManager.removeView(controller.handleView);
                        } catch (Exception ignored) {
                        }
                    }
                    if (controller.tintAttached) {
                        ButtonView tint = controller.tint;
                        tint.animate().alpha(0.0f).setDuration(1000).withEndAction(new FadeEndAction(tint)).start();
                        break;
                    }
                }
                break;
            // Code 13 reapplies the night shift.
            case 13:
                controller = overlay;
                if (controller != null) {
                    controller.applyNightShift();
                    break;
                }
                break;
            // Code 15 stops the overlay's timer if one exists.
            case 15:
                controller = overlay;
                // The recording has ended: the panel's next record tap starts a new one
                if (controller != null) controller.overlayWindow.recording = false;
                if (controller != null && controller.overlayWindow.timer != null) {
                    controller.overlayWindow.timer.stop();
                    break;
                }
                break;
            case 16:
            // Codes 16 and 17 both reload the panel background.
            case 17:
                controller = overlay;
                if (controller != null) {
                    controller.reloadBackground();
                    break;
                }
                break;
            // Code 14 clears the overlay window and then redraws it.
            case 14:
                controller = overlay;
                if (controller != null) {
                    OverlayWindow window = controller.overlayWindow;
                    window.clear();
                    window.refresh();
                    break;
                }
                break;
            default:
                break;
        }
        // Each code path falls through to the superclass, so its return value decides restart
        // behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The panels are touched only when the overlay exists and both PermissionChecks and overlay
     * permission pass. It is checked again on every call because the user can revoke either at any
     * time.
     */
    public final boolean isOverlayReady() {
        return overlay != null && PermissionChecks.isAllowed(this) && ControlSettings.hasOverlayPermission(this);
    }

    /**
     * Debounces session changes. Each call with a non-empty list replaces sessions and restarts
     * the one-second delay. A null or empty list is ignored, so the current controller and the
     * sessions list stay as they are.
     */
    public final void updateSessions(List<MediaController> list) {
        if (isOverlayReady() && list != null && list.size() != 0) {
            sessions = list;
            handler.removeCallbacks(sessionRefresher);
            handler.postDelayed(sessionRefresher, 1000);
        }
    }
}
