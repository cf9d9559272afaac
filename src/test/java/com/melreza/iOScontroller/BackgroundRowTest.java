/*
 * Opens MainActivity through ControlCenterRowsTest.start, taps the background row and picks a mode
 * in the dialog it opens. Mode 1 stores wallpaper_ct 1 at once. Mode 3 launches an image picker
 * with request code 20 and then a UCrop crop with request code 69; only the crop result stores
 * wallpaper_ct 3 and the image path. Each stored choice ends with ServiceControl started with
 * data_id_notification 16, while a cancelled pick or crop stores and sends nothing.
 */
package com.melreza.iOScontroller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;

import com.melreza.iOScontroller.service.ServiceControl;
import com.yalantis.ucrop.UCropActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

import app.device.ControlSettings;
import controlcenter.ControlCenterRowsTest;

/** The background row: the dialog's two choices, and the gallery pick through the crop. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRowTest {

    /**
     * The row and the dialog choices are found by view id; the row's id is the R.string.bg
     * resource id, and mode is the id of the choice to tap.
     */
    static Dialog choose(MainActivity activity, int mode) {
        activity.screen.findViewById(R.string.bg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(mode).performClick();
        return dialog;
    }

    static void assertReloadSent(Activity activity) {
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), sent.getComponent().getClassName());
        assertEquals(16, sent.getIntExtra("data_id_notification", -1));
    }

    @Test
    public void systemWallpaperIsStoredAndTheServiceReloads() {
        MainActivity activity = ControlCenterRowsTest.start(true, true);
        // Choosing the system wallpaper must also close the dialog.
        assertFalse(choose(activity, 1).isShowing());
        assertEquals(1, activity.getSharedPreferences("sharedpreferences", 0).getInt("wallpaper_ct", 0));
        assertReloadSent(activity);
    }

    @Test
    public void galleryImageIsCroppedToTheScreenAndStored() throws Exception {
        MainActivity activity = ControlCenterRowsTest.start(true, true);
        choose(activity, 3);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(20, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            // The image is written 2400 by 1200, landscape, so the crop has to change both the
            // aspect ratio and the size.
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);

        // The crop activity is built from the crop intent and already holds RESULT_OK after setup;
        // its result Intent is later handed to the recreated activity.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // the activity is recreated while the crop is open
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // The new instance is built from the saved Bundle and receives the crop result directly,
        // so the flow must survive recreation.
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        activity.onActivityResult(69, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        SharedPreferences prefs = activity.getSharedPreferences("sharedpreferences", 0);
        assertEquals(3, prefs.getInt("wallpaper_ct", 0));
        // the screen's ratio, at most 1000 high
        Bitmap saved = BitmapFactory.decodeFile(prefs.getString("wallpaper_gallery", ""));
        int[] screen = ControlSettings.getScreenSize(activity);
        // For example, on a 1080 by 2340 screen the saved image is 1000 high and 1000 × 1080 /
        // 2340 ≈ 461.5 wide; the tolerance of 1 covers the rounding.
        assertEquals(1000, saved.getHeight());
        assertEquals(1000f * screen[0] / screen[1], saved.getWidth(), 1);
        assertReloadSent(activity);
    }

    @Test
    public void aCancelledPickOrCropShowsNothing() {
        MainActivity activity = ControlCenterRowsTest.start(true, true);
        choose(activity, 3);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancelled pick must not go on to start a crop.
        assertNull(shadow.getNextStartedActivityForResult());

        // Any content uri moves the pick on to the crop. The cancelled crop then shows no toast,
        // starts no service and leaves wallpaper_ct unset.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadow.getNextStartedService());
        assertFalse(activity.getSharedPreferences("sharedpreferences", 0).contains("wallpaper_ct"));
    }
}
