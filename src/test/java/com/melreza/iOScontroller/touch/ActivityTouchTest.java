/*
 * Tests ActivityTouch, whose rows for single tap, double tap and long press each show an
 * ActionRegistry action chosen by an index stored under that gesture's key. Rows are found by ids
 * equal to their string resource ids. Without premium, the rows are dimmed, ignore taps and a
 * go-premium link is shown. With premium, a tap opens ActionPickerDialog, and choosing an action
 * updates the row and stores its index. unpaid() clears the static premium flag after every test.
 */
package com.melreza.iOScontroller.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import actions.ActionRegistry;
import app.premium.PremiumUtil;
import evnedex.EvneDexView;
import pickers.ActionPickerDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTouchTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    /**
     * Resolves the title resource of the registry action at this index.
     */
    private static String actionTitle(Activity a, int index) {
        return a.getString(ActionRegistry.getActions().get(index).title);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when there is none.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @After
    public void unpaid() {
        PremiumUtil.setPremiumForTest(false);
    }

    @Test
    public void showsHeaderAndRowsWithStoredActions() {
        // Indices 2 and 5 are stored, and single_tap has no key, so it shows action 0.
        prefs().edit().putInt("double_tap", 2).putInt("long_press", 5).apply();
        Activity a = Robolectric.buildActivity(ActivityTouch.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The content's first child is a ScrollView holding the EvneDexView, and the header image
        // is that view's second child.
        EvneDexView screen = (EvneDexView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        ImageView header = (ImageView) screen.getChildAt(1);
        // The header image is loaded off the main thread, so this polls up to 200 times, 50 ms
        // apart (about 10 s), running the main looper on each pass.
        for (int i = 0; i < 200 && header.getDrawable() == null; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(header.getDrawable() != null);
        assertEquals(actionTitle(a, 0), ((ActionButton) a.findViewById(R.string.single_tap)).actionText.getText().toString());
        assertEquals(actionTitle(a, 2), ((ActionButton) a.findViewById(R.string.double_tap)).actionText.getText().toString());
        assertEquals(actionTitle(a, 5), ((ActionButton) a.findViewById(R.string.long_press)).actionText.getText().toString());
    }

    @Test
    public void unpaidRowsAreDimmedAndIgnoreTaps() {
        Activity a = Robolectric.buildActivity(ActivityTouch.class).setup().get();
        ActionButton single = a.findViewById(R.string.single_tap);
        // Without premium, a row's parent is dimmed to 0.4.
        assertEquals(0.4f, ((View) single.getParent()).getAlpha(), 0.001f);
        single.performClick();
        ShadowLooper.idleMainLooper();
        // A tap from an unpaid user opens no picker.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goPremiumFinishesWithResultOk() {
        Activity a = Robolectric.buildActivity(ActivityTouch.class).setup().get();
        findText(a.getWindow().getDecorView(), a.getString(R.string.go_premium)).performClick();
        assertTrue(a.isFinishing());
        // The go-premium link ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void premiumTapPicksAndStoresAction() {
        PremiumUtil.setPremiumForTest(true);
        Activity a = Robolectric.buildActivity(ActivityTouch.class).setup().get();
        // Premium users do not see the go-premium link.
        assertNull(findText(a.getWindow().getDecorView(), a.getString(R.string.go_premium)));
        ActionButton longPress = a.findViewById(R.string.long_press);
        longPress.performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActionPickerDialog && dialog.isShowing());
        View list = dialog.getWindow().getDecorView();
        // The picker lists the title of every registered action.
        for (int i = 0; i < ActionRegistry.getActions().size(); i++) {
            assertTrue(findText(list, actionTitle(a, i)) != null);
        }
        // Choosing action 3 closes the picker and updates the row. It stores 3 under long_press
        // only, leaving single_tap unwritten.
        findText(list, actionTitle(a, 3)).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(actionTitle(a, 3), longPress.actionText.getText().toString());
        assertEquals(3, prefs().getInt("long_press", 0));
        assertTrue(!prefs().contains("single_tap"));
    }
}
