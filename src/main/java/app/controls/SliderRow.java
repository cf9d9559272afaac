/*
 * Stacks a thin top divider, a title and a ColorSeekBar with a maximum of 100 into a vertical row.
 * Each progress change is reported to a SliderChangeListener together with the row itself, so one
 * listener can serve several rows and tell them apart by id. updateState sets the id and the title
 * together and chooses the bar's state. The progress and colour setters pass straight to the bar,
 * and setSv gives the bar the enclosing LockableScrollView.
 */
package app.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.melreza.iOScontroller.custom.TextB;

// Row with a labeled slider
public final class SliderRow extends LinearLayout implements ColorSeekBar.ColorSeekBarListener {
        public final ColorSeekBar seekBar;
        public SliderChangeListener listener;
        public final TextB titleView;

        public interface SliderChangeListener {
            void onSliderChanged(SliderRow row, int progress);
        }

        public SliderRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Padding is 1/20 of the screen width. On a 1080 px screen that is 54 px, so the title
            // gets 54 left, 27 top and 6 right, and the bar is 129 px tall.
            int padding = screenWidth / 20;
            
            // Top divider
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#3aaaaaaa"));
            addView(divider, -1, 2);
            
            // Title
            titleView = new TextB(getContext());
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.5f * screenWidth / 100.0f);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
            titleParams.setMargins(padding, padding / 2, padding / 8, 0);
            addView(titleView, titleParams);
            
            // Slider
            seekBar = new ColorSeekBar(getContext());
            seekBar.setMax(100L);
            // The row registers itself as the bar's listener, so progress reaches the outside only
            // through onProgressChanged.
            seekBar.setOnSeekBarChange(this);
            LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(-1, 12 * screenWidth / 100);
            sliderParams.setMargins(padding, 0, padding, 0);
            addView(seekBar, sliderParams);
        }

        /**
         * titleRes serves both as this view's id and as the title's string resource, so it must be
         * a valid string id.
         */
        public final void updateState(int titleRes, boolean alphaBar) {
            setId(titleRes);
            titleView.setText(titleRes);
            if (alphaBar) {
                // Alpha bars get state 2, others 1. The invalidate repaints the bar with the new
                // state.
                seekBar.state = 2;
                seekBar.invalidate();
            } else {
                seekBar.state = 1;
                seekBar.invalidate();
            }
        }

        @Override
        public final void onProgressChanged(long progress) {
            // listener must be set before the bar first reports progress, because it is called
            // without a null check. The long value is cast to int, and values up to the maximum of
            // 100 fit.
            listener.onSliderChanged(this, (int) progress);
        }

        public final void setColor(int color) {
            seekBar.setColorSeekbar(color);
        }

        public final void setOnSeekBarChange(SliderChangeListener listener) {
            this.listener = listener;
        }

        public final void setProgress(int value) {
            seekBar.setProgress(value);
        }

        public final void setSv(LockableScrollView scrollView) {
            seekBar.setMyScrollView(scrollView);
        }
    }
