/*
 * Builds a vertical stack: an app row, artwork, title, artist, a progress bar, time text, control
 * buttons and a volume bar, each sized from size. Callers set the bars' max and progress, then
 * call refresh so the time text follows them. The control buttons come from CompactPanel's helper,
 * so they send the same command strings.
 */
package app.media;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.iOScontroller.R;

import app.overlay.MediaCommandListener;

/**
 * The media tile opened large: artwork, the owning app, title, artist, progress with times,
 * the session volume and previous / play / next.
 */
public final class ExpandedPanel extends LinearLayout {
    public final ImageView albumArt;
    public final ImageView appIcon;
    public final TextView appName;
    public final TextView titleView;
    public final TextView artistView;
    public final MediaBar progressBar;
    public final TextView timeView;
    public final MediaBar volumeBar;
    public final ImageView playIcon;
    public int lastState;

    public ExpandedPanel(Context context, MediaCommandListener listener, int size) {
        super(context);
        setOrientation(VERTICAL);
        // With size 360, pad is 18 px. It sets the outer padding and the artwork margins, and half
        // of it is the app name's left gap.
        int pad = size / 20;
        setPadding(pad, pad, pad, pad);

        LinearLayout app = new LinearLayout(context);
        app.setGravity(Gravity.CENTER_VERTICAL);
        addView(app, -1, -2);
        appIcon = new ImageView(context);
        // The app icon is a square of size / 10, 36 px at size 360.
        app.addView(appIcon, size / 10, size / 10);
        appName = text(context, app, size / 24f, Color.parseColor("#b0ffffff"));
        // A placeholder until a caller sets the owning app's name.
        appName.setText(R.string.app_name);
        appName.setPadding(pad / 2, 0, 0, 0);

        albumArt = new ImageView(context);
        albumArt.setImageResource(R.drawable.im_no_album);
        // The artwork is a centred square of two thirds of size, 240 px at size 360.
        LayoutParams artParams = new LayoutParams(size * 2 / 3, size * 2 / 3);
        artParams.gravity = Gravity.CENTER_HORIZONTAL;
        artParams.setMargins(0, pad, 0, pad);
        addView(albumArt, artParams);

        titleView = text(context, this, size / 18f, Color.WHITE);
        artistView = text(context, this, size / 22f, Color.parseColor("#b0ffffff"));

        progressBar = new MediaBar(context);
        // The progress bar is size / 60 high, 6 px at size 360; the volume bar below is size / 40,
        // 9 px.
        addView(progressBar, -1, size / 60);
        timeView = text(context, this, size / 28f, Color.parseColor("#b0ffffff"));

        LinearLayout buttons = new LinearLayout(context);
        addView(buttons, -1, size / 7);
        buttons.addView(CompactPanel.button(context, R.drawable.ic_cc_previous, listener, "data_pre"));
        playIcon = CompactPanel.button(context, R.drawable.ic_play, listener, "data_play");
        buttons.addView(playIcon);
        buttons.addView(CompactPanel.button(context, R.drawable.ic_cc_next, listener, "data_next"));

        volumeBar = new MediaBar(context);
        addView(volumeBar, -1, size / 40);
    }

    /**
     * Unlike CompactPanel's helper, this one takes a parent and wraps its width, with no gravity
     * and no placeholder text.
     */
    private static TextView text(Context context, LinearLayout parent, float textSize, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        parent.addView(view, -2, -2);
        return view;
    }

    /** Shows the position and the duration as m:ss after the bars were set. */
    public void refresh() {
        // Reads the progress bar's fields directly; the volume bar plays no part.
        timeView.setText(time(progressBar.progress) + " / " + time(progressBar.max));
    }

    private static String time(long ms) {
        // Integer division truncates, so 125999 ms becomes 125 s and shows as "2:05". Minutes
        // never roll into hours: 3725 s shows as "62:05".
        long s = ms / 1000;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }
}
