/*
 * A settings dialog titled setup_the_record whose single section holds the inflated
 * layout_setting_video layout. The section's top margin is 4% of the screen width.
 */
package app.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melreza.iOScontroller.R;

public final class VideoSettingDialog extends BaseSettingDialog {

    public VideoSettingDialog(Context context) {
        super(context);
        setTitle(R.string.setup_the_record);

        LinearLayout section = addSection(4);
        // Inflating with a null parent drops the root's own layout params. The match-parent width
        // and wrap-content height on the next line are what apply.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_setting_video, null);
        section.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
