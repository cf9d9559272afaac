package capture;

import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

import app.device.ControlSettings;

/**
 * Posted by ServiceScreen 700 ms after a screenshot is asked for, so the control panel has closed:
 * mirrors the screen into an ImageReader, whose first frame ScreenCapturer saves.
 */
public final class CaptureTask implements Runnable {

    public final ScreenCapturer capturer;
    public final MediaProjection projection;

    public CaptureTask(ScreenCapturer capturer, MediaProjection projection) {
        this.capturer = capturer;
        this.projection = projection;
    }

    @Override
    public void run() {
        int[] screen = ControlSettings.getScreenSize(capturer.context);
        int width = capturer.landscape ? screen[1] : screen[0];
        int height = capturer.landscape ? screen[0] : screen[1];
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(capturer, capturer.handler);
        capturer.imageReader = reader;
        // From Android 14 a projection needs a callback before it creates a display.
        projection.registerCallback(new MediaProjection.Callback() {
        }, capturer.handler);
        capturer.virtualDisplay = projection.createVirtualDisplay("screenshot", width, height,
                capturer.context.getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, capturer.handler);
    }
}
