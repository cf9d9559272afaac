package capture;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreza.iOScontroller.R;

import app.device.BitmapBlur;
import app.device.ControlSettings;
import app.device.SwipeTouchListener;

/**
 * Floating panel of ServiceScreen: a small preview of the last screenshot or recording at the
 * bottom-left of the screen. A tap or long press opens the result; a drag to the left swipes it
 * away.
 */
public final class ServiceScreenPanel extends RelativeLayout {

    public interface PanelCallback {
        void onEndResult(Uri uri);
    }

    public final Handler handler = new Handler();
    public final int imageWidth;
    public final int imageHeight;
    public final FrameLayout previewFrame;
    public final ImageView previewImage;
    public final ImageView resultIcon;

    public PanelCallback callback;
    public Uri resultUri;

    /**
     * Slides the preview out to the left while fading it, then hides the panel so its window stops
     * taking touches; the next result added to it shows it again.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            previewFrame.animate().translationX(-previewFrame.getRight()).alpha(0).setDuration(300)
                    .withEndAction(() -> setVisibility(GONE)).start();
        }
    };

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        setVisibility(VISIBLE);
    }

    public ServiceScreenPanel(Context context) {
        super(context);
        // The same proportions as ServiceScreen's window: the long side is 19% of the screen size.
        imageHeight = BitmapBlur.getScreenSize(context) * 19 / 100;
        int[] displaySize = ControlSettings.getDisplaySize(context);
        imageWidth = imageHeight * displaySize[1] / displaySize[0];

        previewFrame = new FrameLayout(context);
        previewImage = new ImageView(context);
        previewFrame.addView(previewImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        resultIcon = new ImageView(context);
        resultIcon.setImageResource(R.drawable.ic_download_setting);
        int iconSize = imageWidth / 4;
        previewFrame.addView(resultIcon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.END));
        previewFrame.setOnTouchListener(new SwipeTouchListener(context, new SwipeHandler(this)));
    }

    public void setShowEndResult(PanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Gets the end of a swipe on the preview from SwipeTouchListener and hides the preview.
     */
    public static final class SwipeHandler implements SwipeTouchListener.SwipeCallback {

        public final ServiceScreenPanel panel;

        public SwipeHandler(ServiceScreenPanel panel) {
            this.panel = panel;
        }

        public void onSwipeEnd() {
            panel.handler.removeCallbacks(panel.hideRunnable);
            panel.handler.post(panel.hideRunnable);
        }
    }
}
