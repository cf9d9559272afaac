/*
 * Builds a vertical settings panel with a title and lets callers append padded sections, then
 * sends clicks from its permission and action buttons to the hosting activity. Clicks are ignored
 * until a result listener is set, and that listener is cast to MainActivity, so it must be one.
 * The overlay, notification and write-settings buttons set the activity's flowState to 0 and
 * launch a system settings screen through its settingsLauncher. The primary and secondary buttons
 * call activity methods instead. Every size is a fraction of the screen width, so the layout
 * scales with the display.
 */
package app.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.melreza.iOScontroller.MainActivity;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.service.ServiceControl;

import app.device.PermissionChecks;
import app.dialogs.DialogResultListener;

public class BaseSettingDialog extends LinearLayout implements View.OnClickListener {
    public DialogResultListener resultListener;
    public LinearLayout container;
    public boolean permissionsGranted;
    public ActionButton overlayButton;
    public ActionButton notificationButton;
    public ActionButton secondaryButton;
    public ActionButton primaryButton;
    public ActionButton writeSettingsButton;
    public final TextB titleView;

    public BaseSettingDialog(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.color_bg_main));
        setOrientation(VERTICAL);
        
        // Padding is 1/25 of the screen width. On a 1080 px screen that is 43 px, so the title
        // gets 64 px left and 14 px top padding and 86.4 px text.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = screenWidth / 25;
        titleView = new TextB(context);
        titleView.setText(R.string.setting_d);
        titleView.setPadding(padding * 3 / 2, padding / 3, padding, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.0f * screenWidth / 100.0f);
        titleView.setTextColor(Color.parseColor("#1a1a1a"));
        addView(titleView, -2, -2);
    }

    /**
     * Returns an intent aimed at ServiceControl with the command stored under the extra
     * data_id_notification. The intent is not sent here.
     */
    public final Intent createServiceCommand(int command) {
        Intent intent = new Intent(getContext(), ServiceControl.class);
        intent.putExtra("data_id_notification", command);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // A button with alpha below 1 counts as disabled, so dimmed buttons do nothing. While no
        // listener is set, every click is dropped.
        if (resultListener == null || v.getAlpha() < 1.0f) {
            return;
        }
        
        // Handle notification button click
        if (v == notificationButton && !PermissionChecks.isNotificationListenerEnabled(getContext())) {
            // The listener settings screen opens only while notification-listener access is
            // missing. Once access is granted, this button does nothing.
            MainActivity activity = (MainActivity) resultListener;
            activity.flowState = 0;
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            activity.settingsLauncher.launch(intent);
        }
        
        // Handle overlay button click
        if (v == overlayButton && !PermissionChecks.canDrawOverlays(getContext())) {
            MainActivity activity = (MainActivity) resultListener;
            activity.flowState = 0;
            // The overlay-permission screen needs API 23. On older versions nothing is launched,
            // although flowState has already been reset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.settingsLauncher.launch(new Intent(
                    "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + activity.getPackageName())
                ));
            }
        } else if (v == primaryButton) {
            // Handle primary button click
            ((MainActivity) resultListener).launchPolicyOrSettings();
        } else if (v == writeSettingsButton) {
            // Handle write settings button click
            MainActivity activity = (MainActivity) resultListener;
            activity.flowState = 0;
            // The write-settings screen also needs API 23. Its package URI goes in as intent data
            // rather than through the constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.settingsLauncher.launch(intent);
            }
        } else if (v == secondaryButton) {
            // Handle secondary button click
            ((MainActivity) resultListener).requestPermissions();
        }
    }

    /**
     * Appends a full-width vertical section with side margins of width/25, a bottom margin of
     * width/20 and a top margin of margin percent of the width. For example, margin 4 on a 1080 px
     * screen gives a 43 px top margin.
     */
    public final LinearLayout addSection(int margin) {
        LinearLayout section = new LinearLayout(getContext());
        section.setOrientation(VERTICAL);
        section.setBackgroundResource(R.drawable.bg_main);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int sidePadding = screenWidth / 25;
        int bottomPadding = screenWidth / 20;
        layoutParams.setMargins(sidePadding, margin * screenWidth / 100, sidePadding, bottomPadding);
        
        addView(section, layoutParams);
        return section;
    }

    /**
     * This must be called before any click has an effect, because onClick returns early while the
     * listener is null.
     */
    public void setResultListener(DialogResultListener listener) {
        resultListener = listener;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
