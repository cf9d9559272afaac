/*
 * Sets up a MediaRecorder from the stored video preferences, points it at a new MP4 in shared
 * storage, mirrors the screen into its input surface and starts it. If the output cannot be
 * prepared, the recorder is released and the overlay told it stopped, while the projection is left
 * untouched. On success the recorder, display and projection stay in fields, with fileUri or
 * filePath naming the output and recording set to true.
 */
package capture;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;

import app.device.ControlSettings;
import app.device.IntentUtil;

/**
 * Records the screen through the projection into an MP4 with the settings stored by
 * ActivitySetupVideo. ServiceScreen stops it (action 3) and shows the result.
 */
public final class ScreenRecorder {

    public final Context context;
    public final CaptureCallback listener;

    /**
     * Set true only after mediaRecorder.start succeeds; start itself never resets it.
     */
    public boolean recording;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    public MediaProjection mediaProjection;
    /**
     * fileUri names the output on Android 10 and later, filePath before; start clears both first,
     * so the other one stays null.
     */
    public Uri fileUri;
    public String filePath;

    public ScreenRecorder(Context context, CaptureCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(MediaProjection projection, boolean landscape) {
        mediaProjection = projection;
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // The defaults, 720p and 30 fps, are also what ActivitySetupVideo preselects when nothing
        // is stored.
        int quality = prefs.getInt("video_quality", 1);
        int fps = prefs.getInt("video_fps", 30);
        // The microphone is recorded only once its permission is granted.
        boolean audio = prefs.getBoolean("video_audio", false) && ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // The short side is 480, 720 or 1080 px; the long side keeps the screen's ratio, even.
        int[] screen = ControlSettings.getScreenSize(context);
        int shortSide = quality == 0 ? 480 : quality == 2 ? 1080 : 720;
        // Example: quality 1 on a 1080x2340 screen gives 720*2340/1080 = 1560; the integer /2*2
        // rounds an odd result down to an even size, which H.264 expects.
        int longSide = shortSide * screen[1] / screen[0] / 2 * 2;
        int width = landscape ? longSide : shortSide;
        int height = landscape ? shortSide : longSide;

        String name = "Record_" + System.currentTimeMillis() + ".mp4";
        fileUri = null;
        filePath = null;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires sources before the output format and encoders after it, so the
        // audio calls are split around those lines.
        if (audio) mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (audio) mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoFrameRate(fps);
        // A quarter bit per pixel per frame: 720x1560 at 30 fps gives 720*1560*30/4 = 8,424,000
        // bps.
        mediaRecorder.setVideoEncodingBitRate(width * height * fps / 4);
        try {
            // MediaStore from Android 10, a file in Movies before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                fileUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(fileUri, "rw")) {
                    mediaRecorder.setOutputFile(fd.getFileDescriptor());
                    mediaRecorder.prepare();
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                dir.mkdirs();
                filePath = new File(dir, name).getPath();
                mediaRecorder.setOutputFile(filePath);
                mediaRecorder.prepare();
            }
        } catch (IOException e) {
            // Nothing is recorded: the recorder is dropped and the overlay told it has stopped.
            mediaRecorder.release();
            mediaRecorder = null;
            IntentUtil.notifyRecordStopped(context);
            return;
        }
        // From Android 14 a projection needs a callback before it creates a display.
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        // The display is created only after prepare, because the recorder's surface is valid only
        // from then on.
        virtualDisplay = projection.createVirtualDisplay("record", width, height,
                context.getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        recording = true;
    }
}
