package app.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.colorpicker.ColorPickerView;
import app.colorpicker.slider.ColorAlphaSlider;
import app.colorpicker.slider.ColorValueSlider;
import com.melreza.iOScontroller.R;

/**
 * Parts of a colour picker dialog: the builder whose view is pickerContainer, holding the wheel;
 * the caller adds the sliders below it, sets the buttons and shows the dialog.
 */
public final class ColorPickerDialog {
    public final AlertDialog.Builder builder;
    public final ColorPickerView pickerView;
    public final LinearLayout pickerContainer;
    // The picker starts from white.
    public final Integer[] initialColors = {Color.WHITE};
    public ColorValueSlider lightnessSlider;
    public ColorAlphaSlider alphaSlider;

    public ColorPickerDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = getDimensionPixels(context, R.dimen.border_layout_setting);
        pickerContainer.setPadding(padding, padding, padding, 0);
        pickerView = new ColorPickerView(context);
        pickerContainer.addView(pickerView, new LinearLayout.LayoutParams(-1, -2));
        builder.setView(pickerContainer);
    }

    public static int getDimensionPixels(Context context, int dimenId) {
        return (int) (context.getResources().getDimension(dimenId) + 0.5f);
    }
}
