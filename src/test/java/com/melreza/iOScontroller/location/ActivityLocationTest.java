/*
 * Robolectric tests for the position, size, colour and guide controls of the PreviewSettingsDialog
 * shown by ActivityLocation. They check the stored preferences and the service commands sent
 * through the data_id_notification extra. open() builds the activity and drains the services
 * started during setup, so each later commands() call returns only what the test's own actions
 * caused. Premium status is a static flag that unpaid() clears after every test, so position
 * changes are blocked unless a test enables it.
 */
package com.melreza.iOScontroller.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.colorpicker.ColorPickerView;
import app.controls.ColorSettingRow;
import app.controls.LockableScrollView;
import app.premium.PremiumUtil;
import app.settings.preview.PreviewSettingsDialog;
import colors.ColorPoint;
import com.melreza.iOScontroller.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("sharedpreferences", 0);
    /**
     * The stored width and height are derived from this screen width in pixels, so the expected
     * values below are computed from it.
     */
    private final int sw = app.getResources().getDisplayMetrics().widthPixels;
    private ActivityLocation activity;

    @After
    public void unpaid() {
        PremiumUtil.setPremiumForTest(false);
    }

    private PreviewSettingsDialog open() {
        // commands() discards the setup's service intents. The dialog is then reached two parents
        // above the view whose id is R.string.width.
        activity = Robolectric.buildActivity(ActivityLocation.class).setup().get();
        commands();
        return (PreviewSettingsDialog) activity.findViewById(R.string.width).getParent().getParent();
    }

    private List<Integer> commands() {
        List<Integer> list = new ArrayList<>();
        // Pops each started service intent until none are left, recording its command extra (or -1
        // if it has none). This consumes the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            list.add(i.getIntExtra("data_id_notification", -1));
        return list;
    }

    /**
     * Depth-first, pre-order search that returns v itself or its first descendant of the given
     * type, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private static void touch(View v, int action, float x) {
        // Single-pointer event at x, on the view's vertical centre, with down time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void showsStoredPositionSizeAndColour() {
        // Width is stored as sw/25 plus p percent of 45% of sw, rounded up. For sw = 320: 12 +
        // (20·144 + 99)/100 = 12 + 29 = 41, which should read back as progress 20. The colour has
        // alpha 0x80 over rgb 112233.
        prefs.edit().putInt("orientation_view", 3).putInt("width_notification", sw / 25 + (20 * (sw * 45 / 100) + 99) / 100)
                .putInt("color_notification", 0x80112233).commit();
        PreviewSettingsDialog d = open();
        assertTrue(d.findViewById(3).isSelected());
        assertFalse(d.findViewById(1).isSelected());
        assertEquals(20, d.widthSeek.seekBar.progress);
        // Alpha 0x80 is 128 of 255, about 50.2%, which shows as progress 50.
        assertEquals(50, d.alphaSeek.seekBar.progress);
        // The slider is tinted with the stored rgb at full opacity.
        assertEquals(0xFF112233, d.alphaSeek.seekBar.color);
        // Without premium, the row holding the position buttons is dimmed to 0.4.
        assertEquals(0.4f, ((View) d.findViewById(3).getParent()).getAlpha(), 0);
    }

    @Test
    public void positionIsStoredOnlyWhenPremium() {
        PreviewSettingsDialog d = open();
        // An unpaid click neither stores the position nor sends a command.
        d.findViewById(4).performClick();
        assertEquals(1, prefs.getInt("orientation_view", 1));
        assertTrue(commands().isEmpty());
        PremiumUtil.setPremiumForTest(true);
        d = open();
        d.findViewById(3).performClick();
        assertEquals(3, prefs.getInt("orientation_view", 0));
        d.findViewById(4).performClick();
        assertEquals(4, prefs.getInt("orientation_view", 0));
        assertTrue(d.findViewById(4).isSelected());
        assertFalse(d.findViewById(3).isSelected());
        // Each premium position click sends command 10 once.
        assertEquals(List.of(10, 10), commands());
    }

    private AlertDialog openPicker(PreviewSettingsDialog d) {
        // Tapping the colour preview opens the picker; idling the main looper lets the dialog show
        // before it is fetched.
        find(d, ColorSettingRow.class).previewView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedColourIsStoredWithTheSliderAlpha() {
        PreviewSettingsDialog d = open();
        AlertDialog dialog = openPicker(d);
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Pressing on the last rendered point selects that point's hue and saturation.
        ColorPoint p = picker.renderer.points.get(picker.renderer.points.size() - 1);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Touching the middle of the lightness slider sets the value to 0.5, so the expected rgb
        // is HSV(hue, saturation, 0.5).
        touch(picker.lightnessSlider, MotionEvent.ACTION_DOWN, picker.lightnessSlider.getWidth() / 2f);
        int rgb = Color.HSVToColor(new float[]{p.hsv[0], p.hsv[1], 0.5f}) & 0xFFFFFF;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the rgb is replaced; the alpha 0x50 already set by the slider is kept. The preview
        // paints the colour fully opaque.
        assertEquals(0x50000000 | rgb, prefs.getInt("color_notification", 0));
        assertEquals(0xFF000000 | rgb, find(d, ColorSettingRow.class).previewView.paint.getColor());
        assertEquals(List.of(10), commands());

        dialog = openPicker(d);
        picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // After a press in the picker, cancelling leaves the stored colour unchanged and sends
        // nothing.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x50000000 | rgb, prefs.getInt("color_notification", 0));
        assertTrue(commands().isEmpty());
    }

    @Test
    public void draggingASliderStoresItAndLocksTheScroll() {
        PreviewSettingsDialog d = open();
        LockableScrollView sv = (LockableScrollView) d.getParent();
        View bar = d.widthSeek.seekBar;
        // The test treats the track as running from r to width − r, so a move to r plus 0.3 of
        // that span should give progress 30.
        float r = bar.getHeight() / 4f;
        touch(bar, MotionEvent.ACTION_DOWN, r);
        // While a slider is held, the scroll view's touch is disabled so it cannot take over the
        // drag; releasing re-enables it.
        assertFalse(sv.touchEnabled);
        touch(bar, MotionEvent.ACTION_MOVE, r + (bar.getWidth() - 2 * r) * 0.3f);
        touch(bar, MotionEvent.ACTION_UP, 0);
        assertTrue(sv.touchEnabled);
        // Same formula as above with p = 30; the drag sends command 10 twice.
        assertEquals(sw / 25 + (30 * (sw * 45 / 100) + 99) / 100, prefs.getInt("width_notification", 0));
        assertEquals(List.of(10, 10), commands());
        // Pressing at the alpha bar's far end stores full alpha, over the default rgb of 0.
        touch(d.alphaSeek.seekBar, MotionEvent.ACTION_DOWN, d.alphaSeek.seekBar.getWidth());
        assertEquals(0xFF000000, prefs.getInt("color_notification", 0));
    }

    @Test
    public void sliderAndStoredSizeMapBothWays() {
        PreviewSettingsDialog d = open();
        // Progress 0, 9, … 99 is stored through the listener, then read back by a new dialog;
        // rounding up in the width formula makes each value survive the round trip.
        for (int p = 0; p <= 100; p += 9) {
            d.onSliderChanged(d.widthSeek, p);
            d.onSliderChanged(d.alphaSeek, p);
            PreviewSettingsDialog again = new PreviewSettingsDialog(activity);
            assertEquals(p, again.widthSeek.seekBar.progress);
            assertEquals(p, again.alphaSeek.seekBar.progress);
        }
        // Every third stored height from sw/25 to sw/25 + 6% of sw must map to a slider position
        // and back to exactly the same height.
        for (int h = sw / 25; h <= sw / 25 + sw * 6 / 100; h += 3) {
            prefs.edit().putInt("height_notification", h).commit();
            PreviewSettingsDialog again = new PreviewSettingsDialog(activity);
            again.onSliderChanged(again.heightSeek, (int) again.heightSeek.seekBar.progress);
            assertEquals(h, prefs.getInt("height_notification", 0));
        }
    }

    @Test
    public void guideOpensItsUrlOrSaysNoBrowser() {
        PreviewSettingsDialog d = open();
        // The guide link is the third child of the dialog's last child.
        TextView guide = (TextView) ((ViewGroup) d.getChildAt(d.getChildCount() - 1)).getChildAt(2);
        guide.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/9R1xGaDTfCU", view.getDataString());
        // With this flag set, startActivity fails when nothing resolves the intent, and the dialog
        // answers with a toast instead.
        shadowOf(app).checkActivities(true); // no browser
        guide.performClick();
        assertEquals(app.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeAndPauseTellTheService() {
        ActivityController<ActivityLocation> c = Robolectric.buildActivity(ActivityLocation.class).setup();
        // Resuming during setup sends command 18, and pausing sends 19.
        assertEquals(List.of(18), commands());
        c.pause();
        assertEquals(List.of(19), commands());
    }
}
