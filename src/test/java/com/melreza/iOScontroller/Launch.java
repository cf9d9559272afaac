/*
 * main puts the requested name in the launch.name system property and runs the nested Host test
 * through JUnitCore, because JUnit creates Host itself and passes no arguments; failures are
 * printed and decide the exit code. Host reads the name back and brings up one of two things. A
 * service has its overlay windows drawn one by one onto a light grey canvas. A manifest activity
 * has its decor view measured to its content height. Either way, the resulting bitmap is written
 * as a PNG.
 */
package com.melreza.iOScontroller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melreza.iOScontroller.service.NotificationService;
import com.melreza.iOScontroller.service.ServiceControl;
import com.melreza.iOScontroller.service.ServiceScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here as Android would, with Robolectric as the host: the activity or service
 * named by the first argument (MainActivity when none; any activity of the manifest by its simple
 * name, ServiceControl with its overlay connected, ServiceScreen), lays it out at a phone size,
 * saves what it shows as target/launch-NAME.png and prints the path.
 * Run with: mvn -B test-compile exec:exec -Dstart=NAME
 */
public final class Launch {

    public static void main(String[] args) {
        // An empty first argument counts as none and falls back to MainActivity.
        System.setProperty("launch.name", args.length > 0 && !args[0].isEmpty() ? args[0] : "MainActivity");
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when Host's test passed and 1 otherwise, so a calling script
        // can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public static final class Host {
        @Test
        public void start() throws Exception {
            String name = System.getProperty("launch.name");
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap;
            // Only these two exact names take the service path; any other name is looked up as an
            // activity.
            if (name.equals("ServiceControl") || name.equals("ServiceScreen")) {
                // Android connects the accessibility service only once the user has granted what
                // the settings screen asks for and switched the control center on.
                shadowOf((Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
                ShadowSettings.setCanDrawOverlays(true);
                Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                        new ComponentName(app, ServiceControl.class).flattenToString());
                Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                        new ComponentName(app, NotificationService.class).flattenToString());
                app.getSharedPreferences("sharedpreferences", 0).edit().putBoolean("ena_control_center", true).apply();
                Service service = name.equals("ServiceControl")
                        ? Robolectric.setupService(ServiceControl.class)
                        : Robolectric.setupService(ServiceScreen.class);
                if (service instanceof ServiceControl) {
                    ((ServiceControl) service).onServiceConnected();
                    // Only ServiceControl is connected and sent command 11, the same command
                    // MainActivitySettingsTest expects when the enable switch changes;
                    // ServiceScreen is only created.
                    service.onStartCommand(new Intent().putExtra("data_id_notification", 11), 0, 1);
                }
                // Idling the main looper lets work posted during startup run before the views are
                // collected.
                ShadowLooper.idleMainLooper();
                WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.LTGRAY);
                // Each overlay window is drawn where its layout parameters put it on the screen.
                for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
                    // Only a positive width or height is used as given; MATCH_PARENT (-1) and
                    // WRAP_CONTENT (-2) both fall back to the full screen size.
                    int w = lp.width > 0 ? lp.width : width, h = lp.height > 0 ? lp.height : height;
                    Rect frame = new Rect();
                    // Gravity 0 is treated as top-start. Gravity.apply places the w by h box
                    // inside the screen, shifted by lp.x and lp.y; for example, BOTTOM gravity
                    // with h 600 and y 0 on a 2340-high screen gives frame.top 1740.
                    Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, w, h,
                            new Rect(0, 0, width, height), lp.x, lp.y, frame);
                    view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                    // The view is laid out at the origin and the canvas is moved to the frame, so
                    // the layout parameters only change where the window is drawn. save and
                    // restore keep one window's shift from carrying into the next.
                    view.layout(0, 0, w, h);
                    canvas.save();
                    canvas.translate(frame.left, frame.top);
                    view.draw(canvas);
                    canvas.restore();
                }
            } else {
                Class<?> type = Class.forName(activityClass(app, name));
                Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
                ShadowLooper.idleMainLooper();
                // A phone-wide window; a scrolling screen is drawn at its full content height.
                View view = activity.getWindow().getDecorView();
                // A first pass with unspecified height reports how tall the content wants to be.
                // The max keeps short screens at full phone height, and the second pass fixes that
                // height exactly before layout.
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = Math.max(height, view.getMeasuredHeight());
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, width, height);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            // The path is relative to the working directory, so running from the project root
            // writes under its target directory.
            File out = new File("target/launch-" + name + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("saved " + out.getAbsolutePath());
        }

        private static String activityClass(Context app, String name) throws Exception {
            for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                // Matching "." plus the simple name keeps MainActivity from matching a name like
                // FooMainActivity. When two packages share a simple name, the first one listed
                // wins.
                if (info.name.endsWith("." + name)) return info.name;
            }
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }
    }
}
