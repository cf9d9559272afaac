/*
 * Lays out a white rounded card in code from four string resource ids, scaling every size to the
 * screen width. Subclasses pass their strings to this constructor and implement onConfirm. The two
 * button fields are assigned before any subclass code runs, so a subclass can replace a listener
 * afterwards, as RateDialog does with its exit button.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;

import app.controls.ActionClickListener;

/**
 * Card dialog with a title, a message and two buttons. The left one cancels the dialog
 * (ActionClickListener action 1), the right one runs onConfirm and closes it.
 */
public abstract class CancellableTask extends Dialog {
    /**
     * Public and final so subclasses can rebind their click listeners once super returns.
     */
    public final TextView cancelButton, okButton;

    public CancellableTask(Context context, int title, int message, int cancelText, int okText) {
        super(context);
        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int padding = width / 25;

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // At 1080 px wide this is a 43.2 px corner radius.
        background.setCornerRadius(width / 25f);
        body.setBackground(background);

        TextView titleView = new TextB(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 20f);
        titleView.setGravity(Gravity.CENTER);
        // The half bottom padding keeps the title close to the message below it.
        titleView.setPadding(padding, padding, padding, padding / 2);
        body.addView(titleView, -1, -2);

        TextView messageView = new TextM(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 26f);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, 0, padding, padding);
        body.addView(messageView, -1, -2);

        LinearLayout buttons = new LinearLayout(context);
        cancelButton = addButton(buttons, cancelText, width);
        cancelButton.setOnClickListener(new ActionClickListener(this, 1));
        okButton = addButton(buttons, okText, width);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the card is already closed when the subclass's work
                // starts, such as a permission prompt.
                dismiss();
                onConfirm();
            }
        });
        // Button row height is width / 7, 154 px on a 1080 px screen.
        body.addView(buttons, -1, width / 7);

        setContentView(body);
        Window window = getWindow();
        // Without a transparent window background the default dialog frame would show around the
        // rounded card.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Four fifths of the screen width, 864 px at 1080; height wraps the content.
        window.setLayout(width * 4 / 5, -2);
    }

    private TextView addButton(LinearLayout row, int text, int width) {
        TextView button = new TextB(getContext());
        button.setText(text);
        button.setTextColor(Color.parseColor("#3478F6"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 24f);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row evenly between the two buttons, and height -1 fills
        // the row.
        row.addView(button, new LinearLayout.LayoutParams(0, -1, 1f));
        return button;
    }

    /** Runs after the dialog is dismissed by the right button. */
    public abstract void onConfirm();
}
