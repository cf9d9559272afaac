package app.device;

import android.content.Context;

import java.io.File;

/**
 * Runs after a new wallpaper is saved: removes the older picks from the save folder, so only the
 * file named here is kept.
 */
public final class SaveWallpaperTask implements Runnable {
    public final Context context;
    public final String fileName;

    public SaveWallpaperTask(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File[] files = new File(BitmapBlur.getSaveFolder(context)).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().equals(fileName)) file.delete();
        }
    }
}
