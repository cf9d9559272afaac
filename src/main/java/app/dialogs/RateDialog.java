package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melreza.iOScontroller.R;

import base.RateCallback;

/**
 * Asks for a rating. Rate goes to the callback's store listing. Opened on back it offers exit
 * (the callback closes the app); opened from the rate row it offers later (cancel).
 */
public final class RateDialog extends CancellableTask {
    public final RateCallback callback;

    public RateDialog(Context context) {
        this(context, new RateCallback((Activity) context), false);
    }

    public RateDialog(Context context, RateCallback rateCallback) {
        this(context, rateCallback, true);
    }

    private RateDialog(Context context, RateCallback rateCallback, boolean exit) {
        super(context, R.string.rate_star, R.string.rate_message, exit ? R.string.exit : R.string.later, R.string.rate);
        callback = rateCallback;
        if (exit) cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onExit();
            }
        });
    }

    @Override
    public void onConfirm() {
        callback.onRate();
    }
}
