/*
 * Builds the overlay's background bitmap, choosing the source by mode. Mode 3 uses a gallery image
 * path from preferences, and mode 1 uses the system wallpaper when storage read permission is
 * granted; both fall back to a bundled default image. When the "ena_blur" preference is on (it
 * defaults to true), the chosen bitmap is blurred before being stored in the controller's
 * wallpaper field. Any other mode leaves that field untouched. Every run ends by sending message 1
 * to the handler.
 */
package app.overlay;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.melreza.iOScontroller.R;
import app.device.BitmapBlur;
import com.melreza.iOScontroller.permission.PermissionChecker;

public final class WallpaperLoader implements Runnable {
      public final OverlayController controller;
      public final int mode;
      public final Handler handler;

      @Override
      public final void run() {
            Context context = controller.context;
            SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
            Bitmap bm;
            boolean blur = prefs.getBoolean("ena_blur", true);
            BitmapFactory.Options options;
            switch(this.mode) {
            case 3:
                  // Image picked from the gallery, falling back to the bundled default
                  String path = prefs.getString("wallpaper_gallery", "");
                  // An empty path, which is also the default when nothing was saved, skips
                  // straight to the bundled image.
                  if (!path.isEmpty()) {
                        // If this unblurred decode returns null, control falls into the try block
                        // below, which decodes the same path again and blurs it.
                        if (!blur) {
                              controller.wallpaper = BitmapFactory.decodeFile(path);
                              // An image that cannot be decoded falls back to the bundled default.
                              if (controller.wallpaper != null) break;
                        }

                        // The break inside the try is reached only when blurring returns normally,
                        // so the code after the catch runs only when an exception occurs or the
                        // path is empty.
                        try {
                              controller.wallpaper = BitmapBlur.blur(BitmapFactory.decodeFile(path));
                              break;
                        } catch (Exception e) {
                              // fall back to the bundled default wallpaper
                        }
                  }

                  options = new BitmapFactory.Options();
                  // Sampling by 4 decodes the default at a quarter of its width and height, about
                  // one sixteenth of the pixels; for example, 1080x1920 becomes 270x480.
                  options.inSampleSize = 4;
                  options.inDither = false;
                  options.inPurgeable = true;
                  bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_bg_def, options);
                  if (blur) {
                        bm = BitmapBlur.blur(bm);
                  }

                  controller.wallpaper = bm;
                  break;
            case 1:
                  // System wallpaper, readable only with storage permission
                  boolean granted = PermissionChecker.check(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                  if (granted) {
                        WallpaperManager manager = WallpaperManager.getInstance(context);
                        Drawable drawable = manager.getDrawable();
                        // A null system drawable falls back to the bundled default, decoded with
                        // the same sampling as in mode 3.
                        if (drawable == null) {
                              BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
                              defaultOptions.inSampleSize = 4;
                              defaultOptions.inDither = false;
                              defaultOptions.inPurgeable = true;
                              bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_bg_def, defaultOptions);
                        } else if (drawable instanceof BitmapDrawable && ((BitmapDrawable)drawable).getBitmap() != null) {
                              bm = ((BitmapDrawable)drawable).getBitmap();
                        } else {
                              // Other drawables are rendered onto a new ARGB bitmap of their
                              // intrinsic size. A drawable that reports no intrinsic size (-1 or
                              // 0) gets a 1x1 bitmap, because createBitmap rejects non-positive
                              // dimensions.
                              if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                                    bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                              } else {
                                    bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                              }

                              Canvas canvas = new Canvas(bm);
                              // The bounds must match the canvas, otherwise the drawable would
                              // draw using whatever bounds it last had.
                              drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                              drawable.draw(canvas);
                        }

                        // Blur applies to every result in this branch, including the default
                        // fallback.
                        if (blur) {
                              bm = BitmapBlur.blur(bm);
                        }
                  } else {
                        // Without permission, the bundled default is used, sampled and optionally
                        // blurred as in mode 3.
                        options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        options.inDither = false;
                        options.inPurgeable = true;
                        bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_bg_def, options);
                        if (blur) {
                              bm = BitmapBlur.blur(bm);
                        }
                  }

                  controller.wallpaper = bm;
                  break;
            default:
                  break;
            }

            // The message is sent after every branch, so the receiver can read
            // controller.wallpaper once this run finishes.
            this.handler.sendEmptyMessage(1);
      }

      /**
       * The handler carries the completion message back to its own looper thread, whichever thread
       * runs this task.
       */
      public WallpaperLoader(OverlayController controller, int mode, Handler handler) {
            this.controller = controller;
            this.mode = mode;
            this.handler = handler;
      }
}
