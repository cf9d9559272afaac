/*
 * Shows a scrollable, untitled dialog with one text row per action in the given list order. Each
 * row's click reports the row's position in that list to OnActionPicked and then closes the
 * dialog, so the index is only meaningful against the same list. An empty list gives an empty
 * dialog.
 */
package pickers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import actions.ActionRegistry;

import com.melreza.iOScontroller.custom.TextM;

/** Lists each action's title; a tap hands the action's index to the callback and closes. */
public class ActionPickerDialog extends Dialog {
    public interface OnActionPicked {
        void onActionPicked(int index);
    }

    public ActionPickerDialog(Context context, List<ActionRegistry.Action> actions, OnActionPicked callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < actions.size(); i++) {
            // A final copy of i is needed because the lambda captures the value; each row keeps
            // its own index.
            final int index = i;
            TextM row = new TextM(context);
            row.setText(actions.get(i).title);
            row.setTextColor(Color.BLACK);
            // Text is 4 percent of the screen width, 43 px at 1080, with horizontal padding of one
            // twentieth and vertical padding of one thirtieth.
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 4f / 100);
            row.setPadding(width / 20, width / 30, width / 20, width / 30);
            row.setOnClickListener(v -> {
                // The callback runs before dismiss, so it sees the dialog still showing.
                callback.onActionPicked(index);
                dismiss();
            });
            list.addView(row, -1, -2);
        }
        // Wrapping the list in a ScrollView keeps long action lists reachable inside the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
