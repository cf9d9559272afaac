/*
 * Turns the first image from the mirrored display into a PNG. onImageAvailable copies the RGBA
 * plane into a bitmap, onFrame tears down display, reader and projection and saves it, and save
 * returns a content or file Uri, or null on failure. mediaProjection must be set and CaptureTask
 * must fill imageReader and virtualDisplay before a frame arrives. The listener gets saved=false
 * whenever the Uri is null.
 */
package capture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes one frame of the screen through the projection (see CaptureTask), saves it as a PNG and
 * hands the result to the listener.
 */
public final class ScreenCapturer implements ImageReader.OnImageAvailableListener {

    public final Context context;
    public final CaptureCallback listener;
    /**
     * Bound to the looper of the thread that creates this object; CaptureTask uses it for image
     * and projection callbacks.
     */
    public final Handler handler = new Handler();

    public MediaProjection mediaProjection;
    /**
     * Set by the caller; CaptureTask swaps the screen's width and height when it is true.
     */
    public boolean landscape;
    public ImageReader imageReader;
    public VirtualDisplay virtualDisplay;

    public ScreenCapturer(Context context, CaptureCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        // No queued frame gives null; that call does nothing and a later callback handles the
        // frame.
        if (image == null) return;
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded, so the bitmap is made as wide as a row and then cropped.
        Bitmap padded = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // Example: a 1080 px wide image with a 4352-byte row stride and 4-byte pixels gives a 1088
        // px padded bitmap, and the crop keeps the first 1080 columns.
        padded.copyPixelsFromBuffer(plane.getBuffer());
        Bitmap frame = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        // The image is closed as soon as its pixels are copied, freeing one of the reader's two
        // buffers.
        image.close();
        onFrame(frame);
    }

    /**
     * One frame is enough: the display, reader and projection are released and the frame saved.
     */
    public void onFrame(Bitmap frame) {
        virtualDisplay.release();
        imageReader.close();
        mediaProjection.stop();
        Uri uri = save(frame);
        listener.onCaptured(uri != null, uri);
    }

    /**
     * Saves through MediaStore from Android 10, to a file in Pictures/Screenshots before.
     */
    public Uri save(Bitmap frame) {
        String name = "Screenshot_" + System.currentTimeMillis() + ".png";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Screenshots");
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A failed insert is reported as unsaved through the null return.
                if (uri == null) return null;
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return uri;
            }
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
            // The result of mkdirs is ignored; a missing folder surfaces as an IOException from
            // the stream, which returns null.
            dir.mkdirs();
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
