/*
 * Robolectric tests that drive two settings activities through their views and check what each
 * change writes to the "sharedpreferences" store. The first test moves custom controls between an
 * included and a "more" section, and the second sets recording quality, frame rate and audio. Each
 * test rebuilds its activity afterwards, which proves that the screen restores its state from the
 * stored values.
 */
package com.melreza.iOScontroller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.melreza.iOScontroller.custom.LayoutCustomControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The activities are checked against this file name and mode 0, so reads through this handle
     * see their writes.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedpreferences", 0);

    /**
     * Joins the controlId of each child in display order, separated by single spaces; an empty
     * section gives "". The cast throws if any child is not a LayoutCustomControl.
     */
    static String ids(LinearLayout section) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < section.getChildCount(); i++) s.append(((LayoutCustomControl) section.getChildAt(i)).controlId).append(' ');
        return s.toString().trim();
    }

    @Test
    public void customControlsMoveAndAreStored() {
        ActivityCustom activity = Robolectric.buildActivity(ActivityCustom.class).setup().get();
        // Default layout: all five controls included, in this order.
        assertEquals("flashlight timer screenshot record night_shift", ids(activity.includedSection));
        // Clicking an included control (index 1, "timer") moves it to the more section; the stored
        // value is the remaining ids joined by commas, in their previous order.
        activity.includedSection.getChildAt(1).performClick();
        assertEquals("flashlight,screenshot,record,night_shift", prefs.getString("custom_controls", null));
        assertEquals("timer", ids(activity.moreSection));
        // The change also starts a service whose data_id_notification extra is 14.
        assertEquals(14, shadowOf(activity).getNextStartedService().getIntExtra("data_id_notification", -1));
        // Removing "flashlight" and then re-adding "timer" from the more section appends timer to
        // the end, giving "screenshot,record,night_shift,timer".
        activity.includedSection.getChildAt(0).performClick();
        activity.moreSection.getChildAt(0).performClick();
        assertEquals("screenshot,record,night_shift,timer", prefs.getString("custom_controls", null));
        // A fresh activity lays out the stored order, and the one control not in the list lands in
        // the more section.
        activity = Robolectric.buildActivity(ActivityCustom.class).setup().get();
        assertEquals("screenshot record night_shift timer", ids(activity.includedSection));
        assertEquals("flashlight", ids(activity.moreSection));
        // An empty string, unlike an absent key, means nothing is included, so all five controls
        // go to the more section.
        prefs.edit().putString("custom_controls", "").apply();
        activity = Robolectric.buildActivity(ActivityCustom.class).setup().get();
        assertEquals(0, activity.includedSection.getChildCount());
        assertEquals(5, activity.moreSection.getChildCount());
    }

    /**
     * With child < 0 this reads the view with that id itself; otherwise it reads the RadioGroup
     * child at that index. Either view must be a CompoundButton.
     */
    static boolean on(ActivitySetupVideo a, int id, int child) {
        android.view.View v = a.findViewById(id);
        return ((CompoundButton) (child < 0 ? v : ((RadioGroup) v).getChildAt(child))).isChecked();
    }

    @Test
    public void recordingSetupIsStored() {
        ActivitySetupVideo activity = Robolectric.buildActivity(ActivitySetupVideo.class).setup().get();
        // Defaults: the middle option (index 1) for quality and fps, with audio off.
        assertTrue(on(activity, R.id.video_quality, 1) && on(activity, R.id.video_fps, 1) && !on(activity, R.id.video_audio, -1));
        ((RadioGroup) activity.findViewById(R.id.video_quality)).getChildAt(2).performClick();
        ((RadioGroup) activity.findViewById(R.id.video_fps)).getChildAt(2).performClick();
        // Toggles audio on, after the third option of each group has been picked.
        activity.findViewById(R.id.video_audio).performClick();
        // Quality is stored as the option index (2), while fps is stored as the rate itself (60
        // for the third option).
        assertEquals(2, prefs.getInt("video_quality", 1));
        assertEquals(60, prefs.getInt("video_fps", 30));
        assertTrue(prefs.getBoolean("video_audio", false));
        // Turning audio on requests the microphone permission at runtime.
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A rebuilt activity shows all three stored choices as checked.
        activity = Robolectric.buildActivity(ActivitySetupVideo.class).setup().get();
        assertTrue(on(activity, R.id.video_quality, 2) && on(activity, R.id.video_fps, 2) && on(activity, R.id.video_audio, -1));
    }
}
