package com.melreza.iOScontroller;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app here as Android would, with Robolectric as the host: the activity or service
 * named by the first argument (MainActivity when none; any activity of the manifest by its simple
 * name, ServiceControl with its overlay connected, ServiceScreen), lays it out at a phone size,
 * saves what it shows as target/launch-NAME.png and prints the path.
 * Run with: mvn -B test-compile exec:exec -Dstart=NAME
 */
public final class Launch {

    public static void main(String[] args) {
        System.setProperty("launch.name", args.length > 0 && !args[0].isEmpty() ? args[0] : "MainActivity");
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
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
            List<View> views;
            if (name.equals("ServiceControl") || name.equals("ServiceScreen")) {
                Service service = name.equals("ServiceControl")
                        ? Robolectric.setupService(ServiceControl.class)
                        : Robolectric.setupService(ServiceScreen.class);
                if (service instanceof ServiceControl) ((ServiceControl) service).onServiceConnected();
                ShadowLooper.idleMainLooper();
                WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            } else {
                Class<?> type = Class.forName(activityClass(app, name));
                Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
                ShadowLooper.idleMainLooper();
                views = java.util.Collections.singletonList(activity.getWindow().getDecorView());
            }
            // A phone-wide window; a scrolling screen is drawn at its full content height.
            for (View view : views) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height = Math.max(height, view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.DKGRAY);
            for (View view : views) {
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(canvas);
            }
            File out = new File("target/launch-" + name + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("saved " + out.getAbsolutePath());
        }

        private static String activityClass(Context app, String name) throws Exception {
            for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(
                    app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + name)) return info.name;
            }
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }
    }
}
