/*
 * Builds the control-center settings screen. It shows a header image, then a permission section
 * that is built only while some grant is missing, then general, tools and about sections made of
 * ActionButton rows. refreshPermissionState computes permissionsGranted, which gates most row
 * handlers and dims the sections while access is incomplete. Rows that open another screen store a
 * code in pendingAction and call showAd. showAd either shows an interstitial whose close callback
 * runs openSelectedScreen, or calls openSelectedScreen directly, and that method dispatches on the
 * stored code. The host must set mainActivity, and overlayLayout for the night shift row, before
 * any row is tapped.
 */
package controlcenter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.melreza.iOScontroller.ActivityCustom;
import com.melreza.iOScontroller.ActivitySetupVideo;
import com.melreza.iOScontroller.MainActivity;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.custom.NightShiftSettingView;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.location.ActivityLocation;
import com.melreza.iOScontroller.touch.ActivityTouch;

import app.adlistener.AdListener;
import app.ads.AdFullScreenCallback;
import app.ads.AdManager;
import app.controls.ActionClickListener;
import app.controls.BaseSettingDialog;
import app.controls.PolicySwitchListener;
import app.device.ControlSettings;
import app.device.PermissionChecks;
import app.dialogs.BackgroundChangeListener;
import app.dialogs.BackgroundDialog;
import app.dialogs.DialogClickListener;
import app.dialogs.LocationDialog;
import app.dialogs.RateDialog;
import app.premium.PremiumUtil;
import app.preview.ControlCenterPreview;

import androidx.core.content.ContextCompat;

public final class ControlCenterView extends BaseSettingDialog {

    /**
     * NO_MODE is the initial pendingAction. Like SELECT_SCREEN, it falls to the default branch of
     * openSelectedScreen, which shows the background dialog.
     */
    public static final int NO_MODE = 0;
    /**
     * Codes stored in pendingAction and read by openSelectedScreen, whose switch only needs them
     * to be distinct. LOCATION_MODE and ADJUST lead to the same location screen.
     */
    private static final int RECORD_MODE = 2, CUSTOM_BUTTONS = 1,
            TOUCH_MODE = 6, LOCATION_MODE = 5, ADJUST = 4, SELECT_SCREEN = 3;
    /**
     * showAd hands this to AdManager. When the interstitial closes, it opens whatever screen
     * pendingAction names, so pendingAction must be set before showAd runs.
     */
    public final AdListener adCallback = new AdListener() {
        @Override
        public void onAdClosed() {
            openSelectedScreen();
        }
    };
    /**
     * Assigned in the constructor and dimmed or restored by refreshPermissionState. They must
     * exist before its second call, which touches them whenever the permission container is set.
     */
    public final LinearLayout generalSection, toolsSection, aboutSection;
    /**
     * Built once in the constructor and attached lazily to overlayLayout by the night shift row.
     * syncNightShiftSwitches mirrors the stored flags into its two switches.
     */
    public final NightShiftSettingView nightShiftPanel;
    /**
     * Written by the row handlers and openLocationSettings just before showAd, then read by
     * openSelectedScreen after the ad closes or is skipped. It keeps its value after dispatch.
     */
    public int pendingAction = NO_MODE;
    /**
     * Parent that the night shift panel is added to on the first tap of that row, so it must be
     * non-null by then.
     */
    public RelativeLayout overlayLayout;
    /**
     * Used to start the service, to give showAd an activity and to launch the touch and location
     * screens. The host must assign it before any handler fires.
     */
    public MainActivity mainActivity;
    /**
     * Loaded from ControlSettings. Index 2 holds this view's window y, which the activate switch
     * captures the first time it changes while that slot is still 0.
     */
    public final int[] windowOffsets;
    public ControlCenterView(Context context) {
        super(context);
        windowOffsets = ControlSettings.getWindowOffsets(context);
        setTitle(R.string.control_center);

        // Sizes derive from the screen width so the layout scales. For example, 1080 px wide gives
        // rows of 1080/7 = 154 px and side margins of 1080/25 = 43 px.
        int availWidth = getResources().getDisplayMetrics().widthPixels;
        int buttonHeight = availWidth / 7;

        ImageView bannerImage = new ImageView(context);
        bannerImage.setAdjustViewBounds(true);
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int sideMargin = availWidth / 25;
        bannerParams.setMargins(sideMargin, availWidth/30, sideMargin, availWidth/20);
        addView(bannerImage, bannerParams);

        // The width is what is left after both side margins, and the height keeps the asset's
        // 1024:500 ratio. For 1080 px that is 1080 - 2160/25 = 1080 - 86 = 994 wide and
        // 994*500/1024 = 485 tall after integer division.
        int imageWidth = (availWidth - (2 * availWidth / 25));
        int imageHeight = imageWidth * 500 / 1024;
        // Glide decodes the asset at exactly that size and rounds its corners by the
        // border_layout_setting dimension.
        Glide.with(bannerImage).load("file:///android_asset/im_header.png").
                apply(new RequestOptions().override(imageWidth, imageHeight).
                transform(new RoundedCorners((int) getResources().getDimension(R.dimen.border_layout_setting)))).
                into(bannerImage);

        // This first call only has to set permissionsGranted, which decides just below whether the
        // permission rows are built at all.
        refreshPermissionState();

        //Permission section
        if (!permissionsGranted) {
            // Same value as buttonHeight (width / 7), so the permission rows match the height of
            // every other row.
            int rowHeight = getResources().getDisplayMetrics().widthPixels / 7;
            container = addSection(4);

            // Section permission header
            TextView headerText = new TextB(getContext());
            // Header text scales with the screen width, so a 1080 px screen gives 1080/20 = 54 px
            // text.
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDisplayMetrics().widthPixels / 20f);
            headerText.setTextColor(Color.BLACK);
            headerText.setText(R.string.permission);
            headerText.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerParams.setMargins(rowHeight / 4, rowHeight / 4, 0, rowHeight / 8);
            container.addView(headerText, headerParams);

            // Button per_miss
            secondaryButton = new ActionButton(getContext());
            secondaryButton.setArrowStyle();
            secondaryButton.setOnClickListener(this);
            secondaryButton.setContent(R.drawable.ic_per_camera_store, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.string.per_miss_12 : R.string.per_miss);
            container.addView(secondaryButton, -1, rowHeight);

            // Button listen_notification
            notificationButton = new ActionButton(getContext());
            notificationButton.setArrowStyle();
            notificationButton.setOnClickListener(this);
            notificationButton.setContent(R.drawable.ic_per_notification, R.string.listen_notification);
            container.addView(notificationButton, -1, rowHeight);

            // Button draw_other_apps
            overlayButton = new ActionButton(getContext());
            overlayButton.setArrowStyle();
            overlayButton.setOnClickListener(this);
            overlayButton.setContent(R.drawable.ic_draw_other_app, R.string.draw_other_apps);
            container.addView(overlayButton, -1, rowHeight);

            // Button write_setting
            writeSettingsButton = new ActionButton(getContext());
            writeSettingsButton.setArrowStyle();
            writeSettingsButton.setOnClickListener(this);
            writeSettingsButton.setContent(R.drawable.ic_write_setting, R.string.write_setting);
            LinearLayout.LayoutParams writeSettingsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    rowHeight);
            container.addView(writeSettingsButton, writeSettingsParams);

            // Button accessibility
            primaryButton = new ActionButton(getContext());
            primaryButton.setArrowStyle();
            primaryButton.setOnClickListener(this);
            primaryButton.divider.setVisibility(View.GONE);
            primaryButton.setContent(R.drawable.ic_accessibility, R.string.permission_service);
            container.addView(primaryButton, -1, rowHeight);
        }

        // Generel section
        generalSection = addSection(4);
//        Control Center Preview
        ControlCenterPreview controlCenterPreview = new ControlCenterPreview(context);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(-1, -2);
        previewParams.setMargins(sideMargin, 0, sideMargin, sideMargin);
        addView(controlCenterPreview, previewParams);

        // Tools section
        toolsSection = addSection(4);
        // Other tools section
        aboutSection = addSection(4);

        // Second call: now that the sections exist, it hides or shows the permission container and
        // dims or restores the sections according to the current grants. It also lights the next
        // missing permission row.
        refreshPermissionState();

        // activate button
        ActionButton activateButton = new ActionButton(context);
        activateButton.setId(1);
        activateButton.setSwitch(new ActionButton.StatusListener() {
            @Override
            public void onStatusChanged(ActionButton settingButton, boolean status) {
                // Captures the view's window y once, the first time the switch changes with a
                // positive y, and persists it. For example, offsets with slot 2 at 0 and a y of
                // 240 are saved with slot 2 = 240.
                if (windowOffsets[2] == 0) {
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    if (location[1] > 0) {
                        windowOffsets[2] = location[1];
                        ControlSettings.saveWindowOffsets(windowOffsets, getContext());
                    }
                }
                // Without all permissions, the switch snaps back off and the stored
                // ena_control_center flag is cleared if set, so the control center cannot stay
                // enabled.
                if (!permissionsGranted) {
                    settingButton.setStatus(false);
                    if (ControlSettings.isControlCenterEnabled(getContext()))
                        getContext().getSharedPreferences("sharedpreferences", Activity.MODE_PRIVATE).edit().putBoolean("ena_control_center", false).apply();
                } else {
                    // Stores the new state, then sends service command 11. Turning off also clears
                    // both night shift flags and refreshes the panel's switches so they match.
                    getContext().getSharedPreferences("sharedpreferences", Activity.MODE_PRIVATE).edit().putBoolean("ena_control_center", status).apply();
                    mainActivity.startService(createServiceCommand(11));
                    if (!status) {
                        ControlSettings.setNightShiftOn(getContext(), false);
                        ControlSettings.setNightShiftSecondaryOn(getContext(), false);
                        syncNightShiftSwitches();
                    }
                }
            }
        }, ControlSettings.isControlCenterEnabled(context));
        activateButton.setContent(R.drawable.ic_control_center, R.string.enable_control_center);
        // -1 width is MATCH_PARENT, and every row in the three sections uses buttonHeight.
        generalSection.addView(activateButton, -1, buttonHeight);

        // resize button
        ActionButton resizeButton = new ActionButton(context);
        resizeButton.setArrowStyle();
        resizeButton.setOnClickListener(new DialogClickListener(this, 1));
        resizeButton.setContent(R.drawable.ic_resize, R.string.resize);
        generalSection.addView(resizeButton, -1, buttonHeight);

        // color button
        ActionButton colorButton = new ActionButton(context);
        colorButton.setArrowStyle();
        colorButton.setOnClickListener(new ActionClickListener(this, 2));
        colorButton.setContent(R.drawable.ic_color_setting, R.string.color);
        generalSection.addView(colorButton, -1, buttonHeight);

        // orientation button
        ActionButton orientationButton = new ActionButton(context);
        orientationButton.setPlainStyle();
        orientationButton.setOnClickListener(new OrientationClickListener(this));
        orientationButton.setContent(R.drawable.ic_orientation, R.string.orientation);
        generalSection.addView(orientationButton, -1, buttonHeight);

        // touch button
        ActionButton touchButton = new ActionButton(context);
        touchButton.setPlainStyle();
        touchButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                // Same guard as the tools rows: taps are ignored until all permissions are
                // granted, and a toast appears if the control center is off. Otherwise the target
                // is recorded and the flow goes through showAd.
                if (!permissionsGranted) { return; }
                if (!ControlSettings.isControlCenterEnabled(getContext())) {
                    Toast.makeText(getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
                    return;
                }
                pendingAction = TOUCH_MODE;
                showAd();
            }
        });
        touchButton.setContent(R.drawable.ic_single_tap, R.string.touch);
        generalSection.addView(touchButton, -1, buttonHeight);

        // background button
        ActionButton selectScreenButton = new ActionButton(context);
        selectScreenButton.setArrowStyle();
        selectScreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The background row skips the guards and the ad. SELECT_SCREEN falls to the
                // default branch of openSelectedScreen and opens the background dialog at once.
                pendingAction = SELECT_SCREEN;
                openSelectedScreen();
            }
        });
        selectScreenButton.setContent(R.drawable.ic_bg, R.string.bg);
        generalSection.addView(selectScreenButton, -1, buttonHeight);

        // blur button
        ActionButton blurButton = new ActionButton(context);
        blurButton.setId(2);
        blurButton.divider.setVisibility(View.GONE);
        // Blur defaults to on when the ena_blur key has never been written.
        blurButton.setSwitch(new BlurSwitchListener(this), context.getSharedPreferences("sharedpreferences", Activity.MODE_PRIVATE).getBoolean("ena_blur", true));
        blurButton.setContent(R.drawable.ic_blur, R.string.enable_blur);
        generalSection.addView(blurButton, -1, buttonHeight);

        // location permission button
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActionButton locationButton = new ActionButton(context);
            locationButton.setArrowStyle();
            locationButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // PermissionDialogCallback carries this view so the permission listeners can
                    // reach its context.
                    new LocationDialog(getContext(), new PermissionDialogCallback(ControlCenterView.this)).show();
                }
            });
            locationButton.setContent(R.drawable.ic_location, R.string.location);
            toolsSection.addView(locationButton, -1, buttonHeight);
        }

        // night shift
        ActionButton nightShiftButton = new ActionButton(context);
        nightShiftButton.setArrowStyle();
        nightShiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the touch row, before sliding in the night shift panel.
                if (!permissionsGranted) {
                    return;
                }
                if (!ControlSettings.isControlCenterEnabled(getContext())) {
                    Toast.makeText(getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Attaches the panel only once, because adding a view that already has a parent
                // throws.
                RelativeLayout overlay = overlayLayout;
                NightShiftSettingView panel = nightShiftPanel;
                panel.parentLayout = overlay;
                if (overlay.indexOfChild(panel) == -1)
                    overlay.addView(panel, -1, -1);
                // Starts the content one content-height below its place, or one screen width down
                // if it has not been laid out yet (height 0). It then slides up while the backdrop
                // fades in, both over 300 ms.
                int h = panel.contentView.getHeight();
                panel.contentView.setTranslationY((h < 1 ? panel.getResources().getDisplayMetrics().widthPixels : h));
                panel.backgroundView.animate().alpha(1).setDuration(300L).start();
                panel.contentView.animate().translationY(0f).setDuration(300L).start();
            }
        });
        nightShiftButton.setContent(R.drawable.ic_nightshift_setting, R.string.night_shift);
        toolsSection.addView(nightShiftButton, -1, buttonHeight);


        // vibration button
        ActionButton vibrationButton = new ActionButton(context);
        // Starts from the stored vibration setting; changes go to PolicySwitchListener.
        vibrationButton.setSwitch(new PolicySwitchListener(this), ControlSettings.isVibrationEnabled(context));
        vibrationButton.setContent(R.drawable.ic_vibration, R.string.vibration);
        toolsSection.addView(vibrationButton, -1, buttonHeight);

        // favorite button
        ActionButton customControlsButton = new ActionButton(context);
        customControlsButton.setArrowStyle();
        customControlsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!permissionsGranted) {
                    return;
                }

                if (!ControlSettings.isControlCenterEnabled(getContext())) {
                    Toast.makeText(getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the ad, CUSTOM_BUTTONS opens ActivityCustom.
                pendingAction = CUSTOM_BUTTONS;
                showAd();
            }
        });
        customControlsButton.setContent(R.drawable.ic_favorite, R.string.custom_controls);
        toolsSection.addView(customControlsButton, -1, buttonHeight);

        // setup the recording
        final ActionButton recordVideoButton = new ActionButton(context);
        recordVideoButton.setArrowStyle();
        recordVideoButton.divider.setVisibility(View.GONE);
        recordVideoButton.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                if (!permissionsGranted) {
                    return;
                }
                if (!ControlSettings.isControlCenterEnabled(getContext())) {
                    Toast.makeText(getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
                    return;
                }
                // After the ad, RECORD_MODE opens ActivitySetupVideo.
                pendingAction = RECORD_MODE;
                showAd();
            }
        });
        recordVideoButton.setContent(R.drawable.ic_record_item, R.string.setup_the_record);
        toolsSection.addView(recordVideoButton, -1, buttonHeight);

// night shift
        nightShiftPanel = new NightShiftSettingView(context);
        nightShiftPanel.setNightShiftSettingResult(new NightShiftSettingView.NightShiftSettingResult() {
            @Override
            public void onNightShiftSettingResult() {
                // When the panel reports a result, the service is sent command 13.
                mainActivity.startService(createServiceCommand(13));
            }
        });

// other app
        ActionButton otherAppButton = new ActionButton(context);
        otherAppButton.setContent(R.drawable.ic_download_setting, R.string.download_other_app);
        otherAppButton.setOnClickListener(new OtherAppsClickListener(this));
        otherAppButton.setArrowStyle();
        aboutSection.addView(otherAppButton, -1, buttonHeight);

//        rate app
        ActionButton rateButton = new ActionButton(context);
        rateButton.setContent(R.drawable.ic_star, R.string.rate_star);
        rateButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                new RateDialog(getContext()).show();
            }
        });
        rateButton.setArrowStyle();
        aboutSection.addView(rateButton, -1, buttonHeight);

// Policy
        ActionButton navigateToPolicy = new ActionButton(context);
        navigateToPolicy.setContent(R.drawable.ic_policy, R.string.policy);
        navigateToPolicy.setOnClickListener(new OnClickListener() {
            public void onClick(final View v) {
                Context context = v.getContext();
                // Opens the policy page in whatever app handles ACTION_VIEW for it. If none is
                // installed, startActivity throws and a no_browser toast is shown instead.
                try {
                    String url = "https://policy.example/2023/04/icontrol-center-ios-16.html".
                            replace("HTTPS", "https");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.no_browser), Toast.LENGTH_SHORT).show();
                }
            }
        });
        navigateToPolicy.setArrowStyle();
        navigateToPolicy.divider.setVisibility(View.GONE);
        aboutSection.addView(navigateToPolicy, -1, buttonHeight);
    }

    /**
     * Shows an interstitial before the screen named by pendingAction, or opens that screen
     * directly when no ad can run.
     */
    public final void showAd() {
        // Creates the shared AdManager lazily on first use.
        if (AdManager.instance == null) {
            AdManager.instance = new AdManager();
        }
        AdManager adManager = AdManager.instance;
        Activity act = mainActivity;
        // Premium users, and a finishing or destroyed activity, skip the ad and go straight to the
        // screen.
        if (act.isDestroyed() || act.isFinishing() || PremiumUtil.isPremium(act)) {
            if (adCallback != null) openSelectedScreen();
            return;
        }
        // Set before showing, so the ad's close event reaches adCallback and then
        // openSelectedScreen.
        adManager.listener = adCallback;
        InterstitialAd interstitialAd = adManager.interstitialAd;

        // Prefers the loaded Google interstitial, then an IronSource one that is ready. If neither
        // is available, the screen opens at once so the tap still leads somewhere.
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(adManager));
            adManager.interstitialAd.show(act);
        } else if (IronSource.isInterstitialReady()) {
            IronSource.setInterstitialListener(adManager.ironSourceListener);
            IronSource.showInterstitial();
        } else if (adManager.listener != null) {
            openSelectedScreen();
        }
    }

    public final void refreshPermissionState() {
        // Special-access checks whose rows appear in the permission section; all four must pass.
        boolean basicGranted = PermissionChecks.canDrawOverlays(getContext()) &&
                PermissionChecks.isNotificationListenerEnabled(getContext()) &&
                PermissionChecks.canWriteSettings(getContext()) &&
                PermissionChecks.isAccessibilityEnabled(getContext());

        // Runtime permissions are checked by API level, and every level also requires
        // hasCorePermissions. Level 33 (TIRAMISU) and up needs READ_MEDIA_IMAGES,
        // BLUETOOTH_CONNECT and CAMERA. Levels 31-32 (S) need READ_EXTERNAL_STORAGE,
        // BLUETOOTH_CONNECT and CAMERA. Older versions need READ_EXTERNAL_STORAGE and CAMERA.
        boolean extraGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                PermissionChecks.hasCorePermissions(getContext()) &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PermissionChecks.hasCorePermissions(getContext()) &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                : PermissionChecks.hasCorePermissions(getContext()) &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        permissionsGranted = basicGranted && extraGranted;
        // Runs only when the permission rows were built. All five rows are dimmed, then only the
        // first missing grant is lit, in the order runtime, notification listener, overlay, write
        // settings, accessibility. When everything is granted, all five stay dimmed.
        if (overlayButton != null) {
            secondaryButton.setAlpha(0.5f);
            overlayButton.setAlpha(0.5f);
            primaryButton.setAlpha(0.5f);
            writeSettingsButton.setAlpha(0.5f);
            notificationButton.setAlpha(0.5f);

            // Same expression as extraGranted; it decides whether the runtime row is the one to
            // light.
            boolean storageOk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionChecks.hasCorePermissions(getContext()) &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED :
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? (PermissionChecks.hasCorePermissions(getContext())&&
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) : PermissionChecks.hasCorePermissions(getContext()) && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!storageOk) {
                secondaryButton.setAlpha(1f);
            } else if (!PermissionChecks.isNotificationListenerEnabled(getContext())) {
                notificationButton.setAlpha(1f);
            } else if (!PermissionChecks.canDrawOverlays(getContext())) {
                overlayButton.setAlpha(1f);
            } else if (writeSettingsButton != null && !PermissionChecks.canWriteSettings(getContext())) {
                writeSettingsButton.setAlpha(1f);
            } else if (!PermissionChecks.isAccessibilityEnabled(getContext())) {
                primaryButton.setAlpha(1f);
            }
        }
        // Returns here when container was never set, leaving section alpha untouched.
        if (container == null) {
            return;
        }
        // Once everything is granted the section is hidden;
        // it is shown again if a grant is later revoked.
        int currentVisibility = container.getVisibility();
        // Hides or reshows the permission container. While any grant is missing, every settings
        // section is dimmed to half opacity.
        if (permissionsGranted) {
            if (currentVisibility == View.VISIBLE) {
                container.setVisibility(View.GONE);
            }
            generalSection.setAlpha(1f);
            toolsSection.setAlpha(1f);
            aboutSection.setAlpha(1f);
        } else {
            if (currentVisibility == View.GONE) {
                container.setVisibility(View.VISIBLE);
            }
            generalSection.setAlpha(0.5f);
            toolsSection.setAlpha(0.5f);
            aboutSection.setAlpha(0.5f);
        }
    }

    public final void openSelectedScreen() {
        Context targetContext = getContext();
        Intent targetIntent = null;
        switch (pendingAction) {
            // Touch and location screens set mainActivity.flowState to 2 or 1 respectively, then
            // launch through settingsLauncher and return early.
            case TOUCH_MODE:
                mainActivity.flowState = 2;
                Intent touchIntent = new Intent(mainActivity, ActivityTouch.class);
                mainActivity.settingsLauncher.launch(touchIntent);
                return;
            case LOCATION_MODE:
            case ADJUST:
                mainActivity.flowState = 1;
                Intent locationIntent = new Intent(mainActivity, ActivityLocation.class);
                mainActivity.settingsLauncher.launch(locationIntent);
                return;
            // The recording and custom-control screens are started plainly from this view's
            // context after the switch.
            case RECORD_MODE:
                targetContext = getContext();
                targetIntent = new Intent(getContext(), ActivitySetupVideo.class);
                break;
            case CUSTOM_BUTTONS:
                targetContext = getContext();
                targetIntent = new Intent(getContext(), ActivityCustom.class);
                break;
            // NO_MODE and SELECT_SCREEN land here, opening the background dialog with an empty
            // listener.
            default:
                new BackgroundDialog(getContext(), new BackgroundChangeListener() {}).show();
                return;
        }
        targetContext.startActivity(targetIntent);
    }

    /**
     * Copies the stored night shift flags into the panel switches. The activate switch calls this
     * right after clearing both flags.
     */
    public final void syncNightShiftSwitches() {
        NightShiftSettingView panel = nightShiftPanel;
        boolean nightShiftActive = ControlSettings.isNightShiftOn(panel.getContext());
        panel.nightShiftSwitch.setStatus(nightShiftActive);
        boolean secondaryActive = ControlSettings.isNightShiftSecondaryOn(panel.getContext());
        panel.secondarySwitch.setStatus(secondaryActive);
    }

    /**
     * Applies the same guards as the tap handlers, then routes to the location screen through
     * showAd.
     */
    public final void openLocationSettings() {
        if (!permissionsGranted) {
            return;
        }
        if (!ControlSettings.isControlCenterEnabled(getContext())) {
            Toast.makeText(getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingAction = LOCATION_MODE;
        showAd();
    }
}
