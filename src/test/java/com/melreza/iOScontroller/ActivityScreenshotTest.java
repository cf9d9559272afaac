/*
 * Runs ActivityScreenshot through both answers to the screen-capture consent request. On RESULT_OK
 * the returned Intent is kept in ServiceScreen.projectionData and ServiceScreen is started. On
 * RESULT_CANCELED, ServiceControl is started with data_id_notification 15 and projectionData is
 * cleared.
 */
package com.melreza.iOScontroller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;


import com.melreza.iOScontroller.service.ServiceControl;
import com.melreza.iOScontroller.service.ServiceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityScreenshotTest {

    @Test
    public void asksForConsentAndHandsTheAnswerToServiceScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The expected component comes from MediaProjectionManager's own capture intent, so the
        // check holds whatever component the platform uses.
        Intent consent = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();

        // granted: the result is stored and ServiceScreen started
        Activity activity = Robolectric.buildActivity(ActivityScreenshot.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(consent.getComponent(), asked.intent.getComponent());
        Intent data = new Intent();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // assertSame requires the very Intent the activity received.
        assertSame(data, ServiceScreen.projectionData);
        assertEquals(ServiceScreen.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // refused: ServiceControl gets command 15
        activity = Robolectric.buildActivity(ActivityScreenshot.class).setup().get();
        asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), service.getComponent().getClassName());
        assertEquals(15, service.getIntExtra("data_id_notification", -1));
        // projectionData is static, so this shows the refusal path clears the value the granted
        // path left behind.
        assertEquals(null, ServiceScreen.projectionData);
    }
}
