/*
 * Stacks two marquee text lines above a row of three equal buttons, with every size taken as a
 * fraction of size. Each button only forwards a fixed command string to the listener. The play
 * button is kept in a field so its icon can be swapped later.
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

/** The panel's media tile: title, artist and previous / play / next. */
public final class CompactPanel extends LinearLayout {
    public final TextView titleView;
    public final TextView artistView;
    public final ImageView playButton;
    public int lastState;

    public CompactPanel(Context context, MediaCommandListener listener, int size) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The call order sets the child order: title, artist, then the button row. With size 360
        // the title is 40 px and the artist about 32.7 px.
        titleView = text(context, size / 9f, Color.WHITE);
        artistView = text(context, size / 11f, Color.parseColor("#b0ffffff"));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        // The button row is size / 4 high, 90 px at size 360.
        addView(buttons, -1, size / 4);
        buttons.addView(button(context, R.drawable.ic_cc_previous, listener, "data_pre"));
        playButton = button(context, R.drawable.ic_play, listener, "data_play");
        buttons.addView(playButton);
        buttons.addView(button(context, R.drawable.ic_cc_next, listener, "data_next"));
    }

    private TextView text(Context context, float textSize, int color) {
        TextView view = new TextView(context);
        view.setText(R.string.unknown);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Marquee ellipsizing only applies to a single-line view.
        view.setSingleLine();
        // Scrolls while selected
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setGravity(Gravity.CENTER);
        addView(view, -1, -2);
        return view;
    }

    /**
     * Package-private and static so ExpandedPanel builds identical buttons; width 0 with weight 1
     * gives each of the three a third of the row.
     */
    static ImageView button(Context context, int icon, MediaCommandListener listener, String command) {
        ImageView view = new ImageView(context);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new LayoutParams(0, -1, 1));
        // The lambda captures the command, so every tap sends that same string.
        view.setOnClickListener(v -> listener.onCommand(command));
        return view;
    }
}
