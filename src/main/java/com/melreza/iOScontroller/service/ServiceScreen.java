/*
 * Runs as a foreground service that takes screenshots and screen recordings through a
 * MediaProjection and shows each result in a floating preview window. onCreate posts the
 * notification, sizes the preview from the screen and display sizes, and builds the overlay panel
 * plus a capturer and a recorder that both report to captureListener. Each start command reads an
 * action and an orientation: 3 stops a running recording and reports its file, 1 schedules a
 * capture, and 2 starts recording. Actions 1 and 2 run on a projection made from the static
 * projectionData; without that data, or on a runtime failure, ActivityScreenshot is launched
 * instead.
 */
package com.melreza.iOScontroller.service;

import androidx.core.app.NotificationCompat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import capture.CaptureCallback;
import capture.CaptureTask;
import capture.ScreenCapturer;
import capture.ScreenRecorder;
import capture.ServiceScreenPanel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melreza.iOScontroller.ActivityScreenshot;
import com.melreza.iOScontroller.MainActivity;
import com.melreza.iOScontroller.R;

import app.device.BitmapBlur;
import app.device.ControlSettings;
import app.device.IntentUtil;

import java.util.ArrayList;

public class ServiceScreen extends Service {

    ///////////////////////////////////////////////////////////////////
    // VARIABLE
    ///////////////////////////////////////////////////////////////////

    public static Intent projectionData;

    //object
    public MediaProjectionManager projectionManager;
    /**
     * Projection made by the latest start command that had data. The next such command replaces it
     * unless a recording is running, and onDestroy stops it.
     */
    public MediaProjection mediaProjection;

    /**
     * Capturer and recorder share this service and captureListener; the recorder's fields are also
     * torn down directly when action 3 stops a recording.
     */
    public ScreenCapturer capturer;
    public ScreenRecorder recorder;

    //object layout
    public WindowManager windowManager;
    /**
     * Window parameters for the overlay; onCaptured sets their width and height from shortSide,
     * longSide and landscape before each result is shown.
     */
    public WindowManager.LayoutParams overlayParams;
    public ServiceScreenPanel overlay;

    //variable
    public boolean attached;
    /**
     * Last action from the start intent. The extra defaults to the current value, so an intent
     * without it repeats the previous action.
     */
    public int action;
    /**
     * Orientation of the latest request; in landscape the preview window and the image swap their
     * width and height.
     */
    public boolean landscape;
    /**
     * Preview window sides in pixels, set once in onCreate.
     */
    public int shortSide;
    public int longSide;

    /**
     * CAPTURE LISTENER
     */
    public final CaptureCallback captureListener = new CaptureCallback() {
        // Resizes the preview window for the orientation and attaches it on the first result. It
        // then rebuilds the preview frame, loads the saved image or video into it with Glide,
        // fades it in and restarts the hide timer.
        @Override
        public final void onCaptured(final boolean saved, final Uri data) {
            // Landscape makes the window longSide wide and shortSide high; portrait does the
            // reverse.
            if (landscape) {
                overlayParams.width = longSide;
                overlayParams.height = shortSide;
            } else {
                overlayParams.width = shortSide;
                overlayParams.height = longSide;
            }
            // attached is set before addView, so the window is added only once across results;
            // onDestroy checks the same flag before removing the window.
            if (!attached) {
                attached = true;
                overlay.setVisibility(View.VISIBLE);
                try {
                    windowManager.addView(overlay, overlayParams);
                } catch (IllegalStateException ignored) {
                }
            }
            ServiceScreenPanel panel = overlay;

            // config
            // Clearing first lets previewFrame be added again, since addView throws if the child
            // still has a parent.
            panel.removeAllViews();

            int imgWidth, imgHeight;
            if (!landscape) {
                imgWidth = panel.imageWidth;
                imgHeight = panel.imageHeight;
            } else {
                imgWidth = panel.imageHeight;
                imgHeight = panel.imageWidth;
            }

            if (saved) {
                panel.resultIcon.setVisibility(View.VISIBLE);
            } else {
                panel.resultIcon.setVisibility(View.GONE);
            }

            // The left and bottom margin is 4/19 of the image width, using integer division: a 190
            // px wide image gets 40 px.
            int margin = imgWidth * 4 / 19;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(margin, 0, 0, margin);
            panel.addView(panel.previewFrame, layoutParams);

            // config data
            panel.resultUri = data;

            // show image
            ArrayList<Transformation<Bitmap>> transformations = new ArrayList<>();
            transformations.add(new CenterCrop());
            // The corner radius is 38/180 of the panel's imageHeight in either orientation, so a
            // height of 360 px gives 76 px.
            int roundSize = panel.imageHeight * 38 / 180;
            transformations.add(new RoundedCorners(roundSize));

            // Glide scales the image to the frame size, then applies the transformations in list
            // order, so it crops to fill before rounding the corners of the cropped image.
            Glide.with(panel.previewImage).as(Drawable.class)
                    .load(data)
                    .apply(new RequestOptions()
                            .override(imgWidth, imgHeight)
                            .transform(transformations.toArray(new Transformation[]{}))
                    )
                    .into(panel.previewImage);

            // fade in
            panel.previewFrame.setAlpha(0);
            panel.previewFrame.setTranslationX(0);
            panel.previewFrame.animate()
                    .alpha(1)
                    .setDuration(1000)
                    .withEndAction(null)
                    .start();

            // auto hide, counted from this result only
            panel.handler.removeCallbacks(panel.hideRunnable);
            // Without this removal, a hide posted for an earlier result could cut the new preview
            // short.
            panel.handler.postDelayed(panel.hideRunnable, 4000);
        }
    };

    ///////////////////////////////////////////////////////////////////
    // INIT
    ///////////////////////////////////////////////////////////////////

    @Override
    public final void onCreate() {
        super.onCreate();

        Notification notification;
        //pendingIntent
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Android O and later need a notification channel; this one is identified by the app name
        // string and has low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID;
            synchronized (BitmapBlur.class) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
                NotificationChannel nc = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "iControl", NotificationManager.IMPORTANCE_LOW);
                nc.enableLights(true);
                nc.setLightColor(Color.BLUE);
                // If the notification manager is missing, the service asks to stop, but the
                // notification is still built and passed to startForeground below.
                if (manager != null) {
                    manager.createNotificationChannel(nc);
                } else {
                    stopSelf();
                }
            }
            notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_camera_while)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            // Below O, NotificationCompat ignores the channel id; only this path adds the
            // screen_record text.
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_camera_while);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.screen_record));
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        // The service becomes foreground in onCreate, before any start command is handled.
        startForeground(12222, notification);

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        //CALCULATE LAYOUT
        int screenSize = BitmapBlur.getScreenSize(this);
        int[] displaySize = ControlSettings.getDisplaySize(this);

        int padding = screenSize * 2 / 25;

        //long side
        longSide = screenSize * 19 / 100 + padding;
        // With screenSize 1000 and displaySize {2000, 1000}: padding is 80, longSide is 190 + 80 =
        // 270, and shortSide is 270 * 1000 / 2000 + 80 = 215. The ratio is applied to longSide
        // after its padding was added.
        shortSide = longSide * displaySize[1] / displaySize[0] + padding;

        //SET PANEL
        overlayParams = new WindowManager.LayoutParams();
        // From O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases get a
        // system error window with translucent status and navigation bars. Neither window takes
        // key focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            //noinspection deprecation
            overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            //noinspection deprecation
            overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        overlayParams.format = PixelFormat.TRANSLUCENT;
        overlayParams.gravity = Gravity.BOTTOM | Gravity.START;

        overlay = new ServiceScreenPanel(this);
        overlay.setShowEndResult(new ServiceScreenPanel.PanelCallback() {
            @Override
            public void onEndResult(Uri uri) {
                // open the uri as given; the last action was 3 when the result is a recording
                String type = action == 3 ? "video/*" : "image/*";
                // ActivityNotFoundException and FileUriExposedException both extend
                // RuntimeException, so either one leads to the retry below.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, type);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                    return;
                } catch (RuntimeException e) {
                    // a file uri may not leave the app, so it is opened as a content uri
                }

                // open the same result as a content uri
                Intent share = new Intent(Intent.ACTION_VIEW);
                Uri contentUri = Uri.parse(uri.toString().replace("file://", "content://"));
                share.setDataAndType(contentUri, type);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);
            }
        });

        capturer = new ScreenCapturer(this, captureListener);
        recorder = new ScreenRecorder(this, captureListener);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous action and orientation.
        if (intent != null) {
            action = intent.getIntExtra("data_pkg", action);
            landscape = intent.getBooleanExtra("data_id_notification", landscape);
        }
        // Action 3 does anything only while the recorder reports a recording.
        if (action == 3) {
            if (recorder.recording) {
                Context context = recorder.context;
                IntentUtil.notifyRecordStopped(context);
                // The flag is cleared before teardown, so a repeated stop command finds nothing to
                // do.
                recorder.recording = false;
                // stop finalizes the output file, and reset and release then free the recorder;
                // nulling the field keeps the released recorder from being touched again.
                if (recorder.mediaRecorder != null) {
                    recorder.mediaRecorder.stop();
                    recorder.mediaRecorder.reset();
                    recorder.mediaRecorder.release();
                    recorder.mediaRecorder = null;
                }
                if (recorder.virtualDisplay != null) {
                    recorder.virtualDisplay.release();
                }

                if (recorder.mediaProjection != null) {
                    recorder.mediaProjection.stop();
                    recorder.mediaProjection = null;
                }

                // From Android Q on, the stored uri is reported if present, otherwise the parsed
                // file path; with neither, no result is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (recorder.fileUri != null) {
                        recorder.listener.onCaptured(true, recorder.fileUri);
                    } else if (recorder.filePath != null) {
                        Uri uri = Uri.parse(recorder.filePath);
                        recorder.listener.onCaptured(true, uri);
                    }
                } else {
                    // Before Q, the file is scanned into the media library, and its path is
                    // reported parsed as a uri.
                    MediaScannerConnection.scanFile(context,
                            new String[]{recorder.filePath}, null, null);
                    Uri uri = Uri.parse(recorder.filePath);
                    recorder.listener.onCaptured(true, uri);
                }
            }
        } else {
            try {
                if (projectionData != null) {
                    // The previous projection is stopped before a new one is created, unless a
                    // running recording still uses it.
                    if (mediaProjection != null && !recorder.recording) {
                        mediaProjection.stop();
                        mediaProjection = null;
                    }

                    // Each projection is made from a clone of projectionData with RESULT_OK, so
                    // the stored intent itself is never handed out. Actions other than 1 and 2
                    // create a projection and start nothing.
                    mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, (Intent) projectionData.clone());

                    if (action == 1) {
                        capturer.landscape = landscape;
                        capturer.mediaProjection = mediaProjection;
                        // The capture task runs 700 ms later on the capturer's handler; the new
                        // projection and orientation are set on the capturer first.
                        capturer.handler.postDelayed(new CaptureTask(capturer, mediaProjection), 700);
                    } else if (action == 2) {
                        recorder.start(mediaProjection, landscape);
                    }
                } else {
                    // With no projection data, ActivityScreenshot is opened; NEW_TASK is needed to
                    // start an activity from a service context.
                    Intent screenShotIntent = new Intent(this, ActivityScreenshot.class);
                    screenShotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(screenShotIntent);
                }
            } catch (RuntimeException e) {
                // Any runtime failure above, such as one thrown by getMediaProjection, takes the
                // same path as missing data.
                Intent screenShotIntent = new Intent(this, ActivityScreenshot.class);
                screenShotIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(screenShotIntent);
            }
        }
        // The default result is START_STICKY, so the system may restart the service with a null
        // intent, which the check at the top handles.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        // The preview window and the projection go with the service.
        if (attached) windowManager.removeView(overlay);
        // Only the projection held in this service's own field is stopped; the recorder's
        // reference is not touched here.
        if (mediaProjection != null) mediaProjection.stop();
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    ///////////////////////////////////////////////////////////////////
    // ACTIVITY - LINK - LISTENER
    ///////////////////////////////////////////////////////////////////

    public static void startWithProjection(Context context, Intent data) {
        // The data is stored even when null, which clears any earlier projection data before the
        // next start. With data, this screen service starts; without it, ServiceControl starts
        // with the extra set to 15.
        ServiceScreen.projectionData = data;
        Intent screenService;
        if (data != null) {
            screenService = new Intent(context, ServiceScreen.class);
        } else {
            screenService = new Intent(context, ServiceControl.class);
            screenService.putExtra("data_id_notification", 15);
        }
        context.startService(screenService);
    }
}
