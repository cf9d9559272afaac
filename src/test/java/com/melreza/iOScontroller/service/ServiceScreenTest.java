/*
 * Robolectric tests for ServiceScreen, which acts on the int extra "data_pkg": 1 takes a
 * screenshot, 2 starts recording and 3 stops it. Projection consent is read from the static
 * ServiceScreen.projectionData; without it, the service opens ActivityScreenshot instead.
 * consent() builds a result whose binder resolves locally to a proxy that logs each projection
 * method called, so the tests can see when the projection is stopped. Timing of the capture and of
 * the overlay preview is driven by advancing the main looper clock.
 */
package com.melreza.iOScontroller.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import capture.ScreenRecorder;

import com.melreza.iOScontroller.ActivityScreenshot;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Name of each IMediaProjection method called on the proxy, in call order.
     */
    private final List<String> projectionCalls = new ArrayList<>();

    /** Consent result carrying a stand-in for the system's projection. */
    private Intent consent() {
        // Boolean methods answer true, int methods answer 0, and all others, void included, return
        // null.
        IInterface impl = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (p, m, a) -> {
                    projectionCalls.add(m.getName());
                    return m.getReturnType() == boolean.class ? true : m.getReturnType() == int.class ? 0 : null;
                });
        Bundle extras = new Bundle();
        // Returning the proxy from queryLocalInterface lets the usual asInterface lookup use it
        // in-process without any binder transaction.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder() {
            @Override public IInterface queryLocalInterface(String descriptor) { return impl; }
        });
        return new Intent().putExtras(extras);
    }

    private ServiceController<ServiceScreen> start(int action) {
        // Each start is a fresh service, created and then given one start command with flags 0 and
        // startId 1.
        return Robolectric.buildService(ServiceScreen.class, new Intent().putExtra("data_pkg", action)).create().startCommand(0, 1);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms, running every task that falls due.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void withoutConsentOpensActivityScreenshot() {
        ServiceScreen.projectionData = null;
        start(1);
        assertEquals(ActivityScreenshot.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotIsSavedThroughMediaStoreAndPreviewed() throws Exception {
        ServiceScreen.projectionData = consent();
        // Robolectric's MediaStore numbers its first row 1
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Bytes the service writes to this uri are captured in png.
        shadowOf(app.getContentResolver()).registerOutputStream(saved, png);
        ServiceScreen service = start(1).get();
        // Starting a capture puts the service in the foreground with a notification that has a
        // small icon.
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());
        // The virtual display is created between 600 and 700 ms after the start.
        idle(600);
        assertNull(service.capturer.virtualDisplay);
        idle(100);
        assertNotNull(service.capturer.virtualDisplay);
        // the frame the virtual display would yield
        service.capturer.onFrame(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        assertEquals(saved, service.overlay.resultUri);
        assertEquals("image/png", app.getContentResolver().getType(saved));
        // ISO-8859-1 maps each byte to one char, so the first four chars are the PNG signature.
        assertEquals("\u0089PNG", new String(png.toByteArray(), 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(View.VISIBLE, service.overlay.resultIcon.getVisibility());
        // Once pending work runs, the overlay is attached and the projection has been stopped.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.overlay.isAttachedToWindow());
        assertTrue(projectionCalls.contains("stop"));
    }

    /** MediaStore of bare descriptors (closing a real one needs java.io opened to Robolectric). */
    public static class MediaStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Each insert returns id 7 under the given uri, and the file descriptors it opens ignore
         * close.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            return new ParcelFileDescriptor(new FileDescriptor()) { @Override public void close() { } };
        }
    }

    @Test
    public void recordingUsesStoredSettingsAndStopsOnActionThree() {
        // Quality 0, 24 fps and audio on; the granted microphone permission lets the audio source
        // be set.
        app.getSharedPreferences("sharedpreferences", 0).edit()
                .putInt("video_quality", 0).putInt("video_fps", 24).putBoolean("video_audio", true).apply();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Registered under the "media" authority, so the recorder's output file is created through
        // this provider.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        ServiceScreen.projectionData = consent();
        ServiceController<ServiceScreen> controller = start(2);
        ScreenRecorder recorder = controller.get().recorder;
        ShadowMediaRecorder rec = shadowOf(recorder.mediaRecorder);
        assertTrue(recorder.recording);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
        // Quality index 0 yields a video width of 480.
        assertEquals(480, rec.getVideoWidth());
        assertEquals(24, rec.getVideoFrameRate());
        assertEquals(MediaRecorder.AudioSource.MIC, rec.getAudioSource());
        // a screenshot meanwhile leaves the recording's projection running
        controller.withIntent(new Intent().putExtra("data_pkg", 1)).startCommand(0, 2);
        assertFalse(projectionCalls.contains("stop"));

        // Action 3 stops and releases the recorder, tells ServiceControl with command 15, shows
        // the file in the overlay and stops the projection.
        controller.withIntent(new Intent().putExtra("data_pkg", 3)).startCommand(0, 3);
        assertFalse(recorder.recording);
        assertNull(recorder.mediaRecorder);
        Intent told = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), told.getComponent().getClassName());
        assertEquals(15, told.getIntExtra("data_id_notification", -1));
        assertEquals(recorder.fileUri, controller.get().overlay.resultUri);
        assertTrue(projectionCalls.contains("stop"));
        controller.get().overlay.callback.onEndResult(recorder.fileUri);
        assertEquals("video/*", shadowOf(app).getNextStartedActivity().getType());
    }

    private static void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, and y is fixed at 50.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    @Test
    public void previewFadesInHidesFollowsDragAndOpensOnTap() {
        // Started without an intent, so only the capture listener drives the overlay.
        ServiceScreen service = Robolectric.setupService(ServiceScreen.class);
        Uri uri = Uri.parse("content://media/external/images/media/3");
        View frame = service.overlay.previewFrame;

        // The preview starts transparent, is fully shown by 1100 ms, hides after 3400 ms more, and
        // then the overlay is GONE.
        service.captureListener.onCaptured(true, uri);
        assertEquals(0f, frame.getAlpha(), 0);
        idle(1100);
        assertEquals(1f, frame.getAlpha(), 0);
        idle(3400);
        assertEquals(0f, frame.getAlpha(), 0);
        assertEquals(View.GONE, service.overlay.getVisibility());

        // a leftward drag moves the preview, letting go swipes it away
        service.captureListener.onCaptured(true, uri);
        assertEquals(View.VISIBLE, service.overlay.getVisibility());
        idle(1100);
        touch(frame, MotionEvent.ACTION_DOWN, 500);
        touch(frame, MotionEvent.ACTION_MOVE, 300);
        // The frame follows the pointer horizontally: 300 − 500 = −200.
        assertEquals(-200f, frame.getTranslationX(), 0);
        touch(frame, MotionEvent.ACTION_UP, 300);
        idle(500);
        assertEquals(0f, frame.getAlpha(), 0);
        // A swipe hides the preview without opening anything.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a tap opens the result
        service.captureListener.onCaptured(true, uri);
        idle(1100);
        touch(frame, MotionEvent.ACTION_DOWN, 500);
        // Down and up at the same x count as a tap; after 400 ms, exactly one VIEW intent for the
        // image is started.
        touch(frame, MotionEvent.ACTION_UP, 500);
        idle(400);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(uri, opened.getData());
        assertEquals("image/*", opened.getType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
