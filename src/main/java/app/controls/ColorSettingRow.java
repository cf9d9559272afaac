/*
 * Shows a labelled row with a round swatch of the saved notification colour. Tapping the swatch
 * builds and shows a colour-picker dialog with a wheel, a lightness slider and an alpha slider. OK
 * is wired to a ColorPickerCallback for this row, which repaints the swatch at full opacity and
 * passes the colour to the listener set through setColorResult. Cancel only closes the dialog. The
 * callback calls the listener without checking it, so set a listener before the user can confirm a
 * colour.
 */
package app.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.colorpicker.ColorPickerView;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.TextB;
import app.colorpicker.builder.ColorPickerDialog;
import app.colorpicker.builder.ColorPickerOkListener;
import app.colorpicker.builder.ColorPickerPresets;
import app.colorpicker.slider.ColorAlphaSlider;
import app.colorpicker.slider.ColorValueSlider;
import wheel.WheelBase;

import app.device.BitmapBlur;

// Row for setting a color value with preview and color picker
public final class ColorSettingRow extends LinearLayout {
        /**
         * Receives each confirmed colour. It is null until setColorResult is called.
         */
        public ColorResultListener listener;
        public final ColorPreviewView previewView;

        public interface ColorResultListener {
            void onColorResult(int color);
        }

        public ColorSettingRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            
            // Label
            TextB label = new TextB(getContext());
            label.setTextColor(Color.BLACK);
            label.setText(R.string.color);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.5f * screenWidth / 100.0f);
            // Zero width with weight 1 lets the label take all the space the fixed-size swatch
            // leaves.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            labelParams.setMargins(screenWidth / 20, 0, 0, 0);
            addView(label, labelParams);
            
            // Color preview
            previewView = new ColorPreviewView(context);
            // The swatch starts from the saved color_notification value, which defaults to a
            // translucent black. setAlpha(255) then makes it opaque, so the swatch shows only the
            // hue.
            SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
            int color = prefs.getInt("color_notification", Color.parseColor("#50000000"));
            previewView.paint.setColor(color);
            previewView.paint.setAlpha(255);
            previewView.invalidate();
            
            // The swatch view is a square 14% of the screen width, for example 151 px on a 1080 px
            // screen.
            int previewSize = screenWidth * 14 / 100;
            addView(previewView, previewSize, previewSize);
            
            // Click to open color picker
            previewView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorSettingRow row = ColorSettingRow.this;
                    Context dialogContext = row.getContext();
                    // A fresh picker is built on every tap.
                    ColorPickerDialog picker = new ColorPickerDialog(dialogContext);
                    // Each tap builds a new dialog with a new title, renderer, buttons and
                    // sliders. Nothing is kept from the previous tap.
                    String pickerTitle = row.getContext().getString(R.string.choose_color);
                    AlertDialog.Builder builder = picker.builder;
                    builder.setTitle(pickerTitle);
                    WheelBase wheelColorPickerRenderer = ColorPickerPresets.getRenderer(1);
                    ColorPickerView colorPickerView = picker.pickerView;
                    colorPickerView.setRenderer(wheelColorPickerRenderer);
                    colorPickerView.setDensity(12);
                    // The close listener added here has an empty body.
                    ColorPickerCloseListener closeListener = new ColorPickerCloseListener();
                    colorPickerView.listeners.add(closeListener);
                    String okText = row.getContext().getString(R.string.ok_pre);
                    // The OK listener holds the picker and a ColorPickerCallback bound to this
                    // row. That callback is how the chosen colour reaches the swatch and the
                    // listener.
                    ColorPickerCallback resultHandler = new ColorPickerCallback(row);
                    ColorPickerOkListener okListener = new ColorPickerOkListener(picker, resultHandler);
                    builder.setPositiveButton(okText, okListener);
                    String cancelText = row.getContext().getString(R.string.cancel);
                    // The cancel button's listener has an empty body, so pressing it only
                    // dismisses the dialog.
                    DialogInterface.OnClickListener cancelListener = new NoOpDialogClickListener();
                    builder.setNegativeButton(cancelText, cancelListener);
                    int alphaIndex = 0;
                    Integer startIndex = 0;
                    int index = 0;
                    Integer[] initialColors;
                    // Start at the middle of the leading non-null initial colors
                    while (true) {
                        // The loop counts the leading non-null entries n and leaves startIndex at
                        // n/2. For example, [a, b, c, null] gives n = 3 and index 1. If the first
                        // entry is null, the index stays 0.
                        initialColors = picker.initialColors;
                        if (index >= initialColors.length || initialColors[index] == null) {
                            break;
                        }
                        index++;
                        startIndex = index / 2;
                    }
                    int selection = startIndex;
                    colorPickerView.initialColors = initialColors;
                    colorPickerView.colorSelection = selection;
                    Integer startColor = initialColors[selection];
                    int defaultColor = -1;
                    // If the selected entry is null, the picker starts from -1, which is opaque
                    // white as an ARGB int.
                    colorPickerView.setInitialColor(startColor == null ? -1 : startColor, true);
                    colorPickerView.setShowBorder(true);
                    Context sliderContext;
                    // Both sliders are full width and default_slider_height tall. sliderContext is
                    // assigned inside this call and reused for the alpha slider below.
                    LinearLayout.LayoutParams valueSliderParams = new LinearLayout.LayoutParams(-1,
                            ColorPickerDialog.getDimensionPixels(sliderContext = builder.getContext(), R.dimen.default_slider_height));
                    (picker.lightnessSlider = new ColorValueSlider(sliderContext)).setLayoutParams(valueSliderParams);
                    ViewGroup container = picker.pickerContainer;
                    container.addView(picker.lightnessSlider);
                    colorPickerView.setLightnessSlider(picker.lightnessSlider);
                    ColorValueSlider colorLightnessSlider = picker.lightnessSlider;
                    Integer lightnessIndex = 0;
                    int lightnessCount = 0;
                    // The lightness slider's start colour comes from the same
                    // middle-of-leading-colours scan. Three leading colours select index 1.
                    while (lightnessCount < initialColors.length && initialColors[lightnessCount] != null) {
                        lightnessCount++;
                        lightnessIndex = lightnessCount / 2;
                    }
                    colorLightnessSlider.setColor(lightnessIndex == null ? -1 : initialColors[lightnessIndex.intValue()].intValue());
                    picker.lightnessSlider.setShowBorder(true);
                    LinearLayout.LayoutParams alphaSliderParams = new LinearLayout.LayoutParams(-1,
                            ColorPickerDialog.getDimensionPixels(sliderContext, R.dimen.default_slider_height));
                    (picker.alphaSlider = new ColorAlphaSlider(sliderContext)).setLayoutParams(alphaSliderParams);
                    container.addView(picker.alphaSlider);
                    colorPickerView.setAlphaSlider(picker.alphaSlider);
                    ColorAlphaSlider colorAlphaSlider = picker.alphaSlider;
                    Integer alphaStart = 0;
                    // A third run of the same scan chooses the alpha slider's start colour.
                    while (alphaIndex < initialColors.length && initialColors[alphaIndex] != null) {
                        alphaIndex++;
                        alphaStart = alphaIndex / 2;
                    }
                    colorAlphaSlider.setColor(alphaStart != null ? initialColors[alphaStart.intValue()].intValue() : defaultColor);
                    picker.alphaSlider.setShowBorder(true);
                    // All configuration happens before create(). The dialog is built and shown in
                    // a single step on each tap.
                    builder.create().show();
                }
            });
        }

        /**
         * This replaces any earlier listener, so only the last one set receives colours.
         */
        public final void setColorResult(ColorResultListener listener) {
            this.listener = listener;
        }

        // Preview view that shows a circle with the current color
        public final class ColorPreviewView extends View {
            /**
             * This field is public so that ColorPickerCallback can recolour the swatch directly
             * before it invalidates.
             */
            public final Paint paint;

            public ColorPreviewView(Context context) {
                super(context);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The shadow is centred with no offset, and its radius is 1.4% of the screen
                // width, about 15 px on a 1080 px screen.
                paint.setShadowLayer((float) screenWidth * 1.4f / 100.0f, 0.0f, 0.0f, Color.parseColor("#aaaaaa"));
                paint.setStyle(Paint.Style.FILL);
            }

            @Override
            public final void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                float centerX = (float) getWidth() / 2.0f;
                float centerY = (float) getHeight() / 2.0f;
                // The radius follows the screen width, not the view's size. If BitmapBlur reports
                // 1080, the radius is 43.2 inside a 151 px view, which leaves room for the shadow.
                float radius = BitmapBlur.getScreenWidth(getContext()) / 25.0f;
                canvas.drawCircle(centerX, centerY, radius, paint);
            }
        }
    }
