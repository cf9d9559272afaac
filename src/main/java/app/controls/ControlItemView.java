/*
 * A vertical tile with an image over a title, sized entirely from the screen width. Glide loads
 * the picture from a URL. A tap hands this view to the LayoutCallback, which must be set before
 * the first click. setSelectedState swaps in the blue rounded frame and colours the title blue or
 * dark grey.
 */
package app.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.melreza.iOScontroller.custom.TextM;

/**
 * Picture over a title; a tap hands this view to its LayoutCallback. The selected item gets a
 * blue frame and title.
 */
public final class ControlItemView extends LinearLayout {
    public final ImageView imageView;
    public final TextM titleView;
    public final GradientDrawable frame = new GradientDrawable();
    public LayoutCallback callback;

    public ControlItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Example: width 1080 gives padding 10, an image of 194 by 345 px and title text of 34.56
        // px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int padding = screenWidth / 100;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setPadding(padding, padding, padding, padding);
        frame.setCornerRadius(screenWidth / 50.0f);
        // The +1 keeps the frame at least one pixel wide on narrow screens.
        frame.setStroke(screenWidth / 200 + 1, Color.parseColor("#007aff"));
        LayoutParams imageParams = new LayoutParams(screenWidth * 18 / 100, screenWidth * 32 / 100);
        imageParams.setMargins(0, padding, 0, padding);
        addView(imageView, imageParams);
        titleView = new TextM(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.2f / 100);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView, -2, -2);
        setOnClickListener(v -> callback.onLayoutClick(this));
    }

    public final void setTitleAndImageUrl(int title, String url) {
        titleView.setText(title);
        // Glide loads asynchronously and ties the request to the image view, so the picture
        // appears later.
        Glide.with(imageView).load(url).into(imageView);
    }

    public final void setLayoutClick(LayoutCallback callback) {
        this.callback = callback;
    }

    public final void setSelectedState(boolean selected) {
        setSelected(selected);
        // The frame is the background only while selected, drawn around the padded image.
        imageView.setBackground(selected ? frame : null);
        titleView.setTextColor(selected ? Color.parseColor("#007aff") : Color.parseColor("#222222"));
    }
}
