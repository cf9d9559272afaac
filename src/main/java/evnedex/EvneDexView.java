/*
 * Builds the touch settings dialog: a header image, a section with single-tap, double-tap and
 * long-press buttons, and, for non-premium users, a purchase banner. Each gesture button shows an
 * int action read from the "sharedpreferences" store, with 0 when no value is stored. Tapping a
 * gesture button opens an action picker only for premium users. The picked value is shown on the
 * button and saved under the key that matches the button's id. The context must be an
 * ActivityTouch, and the premium flag is read once, in the constructor.
 */
package evnedex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import actions.ActionRegistry;

import app.controls.BaseSettingDialog;

import app.premium.PremiumUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;
import com.melreza.iOScontroller.touch.ActivityTouch;

import pickers.ActionPickerDialog;

public final class EvneDexView extends BaseSettingDialog {
    public final ActivityTouch activity;
    public final boolean premium;
    public ActionButton selectedOption;

    public EvneDexView(Context mContext) {
        super(mContext);
        // The cast throws ClassCastException for any other context. The activity is kept so the
        // premium button can finish it.
        activity = (ActivityTouch) mContext;
        setTitle(R.string.touch);
        // Read once, so a purchase made while this dialog is open does not unlock the options in
        // this instance.
        premium = PremiumUtil.isPremium(mContext);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Row height is a seventh of the screen width, e.g. 1080 px wide gives 154 px rows.
        int buttonHeight = width / 7;

        ImageView imageHead = new ImageView(mContext);
        imageHead.setAdjustViewBounds(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Margins scale with width: on 1080 px that is 43 px at the sides, 36 px on top and 54 px
        // below.
        layoutParams.setMargins(width / 25, width / 30, width / 25, width / 20);
        addView(imageHead, layoutParams);

        // The image width is the screen width minus both side margins, and its height keeps a
        // 1024:500 ratio. For 1080 px: 1080 - 86 = 994 wide and 994 * 500 / 1024 = 485 tall.
        int wImage = width - width * 2 / 25;
        int hImage = wImage * 500 / 1024;
        RequestManager requestManager = Glide.with(imageHead);
        // The asset is decoded at exactly the computed size, and its corners are rounded with the
        // same radius as the setting layouts.
        requestManager.as(Drawable.class)
                .load("file:///android_asset/im_header.png")
                .apply(new RequestOptions().override(wImage, hImage)
                        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.border_layout_setting))))
                .into(imageHead);

        LinearLayout layoutOption = addSection(2);
        // Non-premium users see the section dimmed. The buttons still receive clicks, but
        // onOptionClick ignores them.
        if (!premium) layoutOption.setAlpha(0.4f);

        ActionButton single = new ActionButton(mContext);
        single.setIconAndTitle(R.drawable.ic_single_tap, R.string.single_tap);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        single.setAction(sharedPreferences.getInt("single_tap", 0));
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick(v);
            }
        });
        layoutOption.addView(single, -1, buttonHeight);


        ActionButton doubleTap = new ActionButton(mContext);
        doubleTap.setIconAndTitle(R.drawable.ic_double_tap, R.string.double_tap);
        sharedPreferences = mContext.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        doubleTap.setAction(sharedPreferences.getInt("double_tap", 0));
        // All three buttons share one handler, which tells them apart by view id.
        doubleTap.setOnClickListener(this::onOptionClick);
        layoutOption.addView(doubleTap, -1, buttonHeight);

        ActionButton longPress = new ActionButton(mContext);
        // Only the long-press button hides its divider.
        longPress.divider.setVisibility(View.GONE);
        longPress.setIconAndTitle(R.drawable.ic_long_press, R.string.long_press);
        sharedPreferences = mContext.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        longPress.setAction(sharedPreferences.getInt("long_press", 0));
        longPress.setOnClickListener(this::onOptionClick);
        layoutOption.addView(longPress, -1, buttonHeight);


        if (!premium) {
            // A section of 0 rows holds the horizontal banner: icon, stretching text, then the
            // purchase button.
            LinearLayout layoutPremium = addSection(0);
            layoutPremium.setOrientation(LinearLayout.HORIZONTAL);
            layoutPremium.setGravity(Gravity.CENTER_VERTICAL);
            layoutPremium.setBackgroundResource(R.drawable.bg_premium);
            ImageView iconPurchase = new ImageView(mContext);
            iconPurchase.setImageResource(R.drawable.appicon);
            // The square icon is a tenth of the width, with a margin of a fortieth on each side
            // (27 px and 27 px on a 1080 px screen).
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width / 10, width / 10);
            param.setMargins(width / 40, width / 40, width / 40, width / 40);
            layoutPremium.addView(iconPurchase, param);

            TextM txtRate = new TextM(mContext);
            txtRate.setTextColor(Color.BLACK);
            // Text sizes are in pixels as a share of the screen width, so the banner keeps its
            // proportions on any screen.
            txtRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3.1f / 100);
            txtRate.setText(R.string.go_to_use);
            // A width of 0 with weight 1 lets the text fill the space left between the icon and
            // the button.
            layoutPremium.addView(txtRate, new LinearLayout.LayoutParams(0, -2, 1));

            TextB btn = new TextB(mContext);
            btn.setTextColor(Color.WHITE);
            btn.setText(R.string.go_premium);
            int px = width / 50;
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3.2f / 100);
            btn.setBackgroundResource(R.drawable.sel_tv_premium);
            btn.setPadding(width / 20, px, width / 20, px);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(-2, -2);
            param1.setMargins(0, 0, width / 40, 0);
            layoutPremium.addView(btn, param1);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the host activity with RESULT_OK, which lets the activity that
                    // started it react to the purchase request.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }
    }

    /**
     * Handles a tap on any gesture button. It opens the action picker with all registered actions,
     * and its callback updates and saves the tapped button.
     */
    public final void onOptionClick(View v) {
        if (premium) {
            // The tapped button is kept in a field for the picker callback. A second tap before a
            // pick replaces it, so the pick then goes to the newer button.
            selectedOption = (ActionButton) v;
            new ActionPickerDialog(getContext(), ActionRegistry.getActions(), value -> {
                selectedOption.setAction(value);
                // The preference key is chosen by comparing the button's view id with the string
                // resource ids. If none match, the button shows the new action but nothing is
                // saved.
                if (selectedOption.getId() == R.string.double_tap) {
                    getContext().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putInt("double_tap", value).apply();
                } else if (selectedOption.getId() == R.string.long_press) {
                    getContext().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putInt("long_press", value).apply();
                } else if (selectedOption.getId() == R.string.single_tap) {
                    getContext().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putInt("single_tap", value).apply();
                }
            }).show();
        }
    }
}
