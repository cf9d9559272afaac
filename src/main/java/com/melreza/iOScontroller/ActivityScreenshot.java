/*
 * Runs the system capture consent dialog once and passes its outcome to ServiceScreen, finishing
 * right after.
 */
package com.melreza.iOScontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.melreza.iOScontroller.service.ServiceScreen;

/**
 * Invisible activity that asks the user for screen capture consent and hands the answer to
 * ServiceScreen.startWithProjection (null when refused).
 */
public class ActivityScreenshot extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal or cancel gives a non-OK result code, so null goes to the service instead of
        // the data intent; the request code is not checked because only one request is made.
        ServiceScreen.startWithProjection(this, resultCode == RESULT_OK ? data : null);
        finish();
    }
}
