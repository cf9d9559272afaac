/*
 * Builds a settings dialog for a notification handle with four parts: a row of four position
 * tiles, an upgrade banner shown only to non-premium users, a colour picker with width, height and
 * alpha sliders, and a help section. The constructor reads the stored position, colour and size to
 * set the starting state. onOrientationSelected, saveNotificationColor and onSliderChanged write
 * changes back to the "sharedpreferences" store, and each write is followed by startService with
 * createServiceCommand(10). ColorResultAdapter edits notificationColor and alphaSeek and then
 * calls saveNotificationColor.
 */
package app.settings.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.premium.PremiumUtil;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;
import com.melreza.iOScontroller.location.ActivityLocation;

import app.listeners.RightSideClickListener;

import app.device.ControlSettings;
import app.device.IntentUtil;

import app.controls.BaseSettingDialog;
import app.controls.ColorSettingRow;
import app.controls.ControlItemView;
import app.controls.LockableScrollView;
import app.controls.SliderRow;

/**
 * Listens to all three sliders itself, and the context passed in must be an ActivityLocation
 * because the constructor casts it.
 */
public final class PreviewSettingsDialog extends BaseSettingDialog implements SliderRow.SliderChangeListener {

	public final ActivityLocation activity;
	public final boolean premium;

	public ControlItemView selectedView;

	/**
	 * alphaSeek shows an opaque colour while its progress carries the alpha, and
	 * ColorResultAdapter updates that colour when a hue is picked.
	 */
	public final SliderRow alphaSeek, widthSeek, heightSeek;

	/**
	 * ARGB value whose top byte is the alpha from alphaSeek and whose low 24 bits are the picked
	 * hue; each handler masks the other part so neither overwrites it.
	 */
	public int notificationColor;

	public PreviewSettingsDialog(Context context) {
		super(context);
		// The cast throws ClassCastException unless the dialog is opened from an ActivityLocation,
		// which is later used for startService and finish.
		this.activity = (ActivityLocation) context;
		this.premium = PremiumUtil.isPremium(context);

		setTitle(R.string.setting_d);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Each position tile gets 22% of the screen width, so the four tiles take 88% and the row
		// is centred.
		int viewWidth = screenWidth * 22 / 100;

		TextM tvPosition = new TextM(context);
		tvPosition.setText(R.string.content_loc);
		tvPosition.setTextColor(Color.parseColor("#222222"));
		tvPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.3f / 100);

		LinearLayout.LayoutParams paramsTvPos = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		paramsTvPos.setMargins(screenWidth / 15, screenWidth / 25, screenWidth / 25, screenWidth / 50);
		addView(tvPosition, paramsTvPos);

		LinearLayout contentPosition = addSection(0);
		contentPosition.setOrientation(LinearLayout.HORIZONTAL);
		contentPosition.setGravity(Gravity.CENTER_HORIZONTAL);

		if (!premium) {
			// The tiles are only dimmed here, so their clicks still arrive, but
			// onOrientationSelected ignores them when premium is false.
			contentPosition.setAlpha(0.4f);
		}

		// The stored value matches one of the tile ids set below (3 left, 1 top, 4 right, 2
		// bottom), and the default 1 selects top.
		int position = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
				.getInt("orientation_view", 1);

		// LEFT
		ControlItemView itemLeft = new ControlItemView(context);
		// The view id doubles as the stored orientation value, because onOrientationSelected
		// writes layout.getId() back to the preference.
		itemLeft.setId(3);
		itemLeft.setTitleAndImageUrl(R.string.left, "file:///android_asset/preview/im_pre_left.png");
		itemLeft.setLayoutClick(this::onOrientationSelected);
		itemLeft.setSelectedState(position == 3);
		contentPosition.addView(itemLeft, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// TOP
		ControlItemView itemTop = new ControlItemView(context);
		itemTop.setId(1);
		itemTop.setTitleAndImageUrl(R.string.top, "file:///android_asset/preview/im_pre_top.png");
		itemTop.setLayoutClick(this::onOrientationSelected);
		itemTop.setSelectedState(position == 1);
		contentPosition.addView(itemTop, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// RIGHT
		ControlItemView itemRight = new ControlItemView(context);
		itemRight.setId(4);
		itemRight.setTitleAndImageUrl(R.string.right, "file:///android_asset/preview/im_pre_right.png");
		// The right tile uses its own listener built with this dialog, while the other three call
		// onOrientationSelected directly.
		itemRight.setLayoutClick(new RightSideClickListener(this));
		itemRight.setSelectedState(position == 4);
		contentPosition.addView(itemRight, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// BOTTOM
		ControlItemView itemBot = new ControlItemView(context);
		itemBot.setId(2);
		itemBot.setTitleAndImageUrl(R.string.bot, "file:///android_asset/preview/im_pre_bot.png");
		itemBot.setLayoutClick(this::onOrientationSelected);
		itemBot.setSelectedState(position == 2);
		contentPosition.addView(itemBot, viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Any stored value other than 1, 3 or 4, including 2 or an unexpected number, picks the
		// bottom tile, so selectedView is never null when onOrientationSelected clears it.
		if (position == 1) selectedView = itemTop;
		else if (position == 3) selectedView = itemLeft;
		else if (position == 4) selectedView = itemRight;
		else selectedView = itemBot;


		if (!premium) {
			LinearLayout contentUpgrade = addSection(0);
			contentUpgrade.setOrientation(LinearLayout.HORIZONTAL);
			contentUpgrade.setGravity(Gravity.CENTER_VERTICAL);
			contentUpgrade.setBackgroundResource(R.drawable.bg_premium);

			ImageView imAppIcon = new ImageView(context);
			imAppIcon.setImageResource(R.drawable.appicon);
			LinearLayout.LayoutParams paramsAppIcon = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
			paramsAppIcon.setMargins(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
			contentUpgrade.addView(imAppIcon, paramsAppIcon);

			TextM tvTitle = new TextM(context);
			tvTitle.setTextColor(Color.BLACK);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.1f / 100);
			tvTitle.setText(R.string.go_to_use);

			contentUpgrade.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			TextB tvBuy = new TextB(context);
			tvBuy.setTextColor(Color.WHITE);
			tvBuy.setText(R.string.go_premium);
			tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.2f / 100);
			tvBuy.setBackgroundResource(R.drawable.sel_tv_premium);
			tvBuy.setPadding(screenWidth / 20, screenWidth / 50, screenWidth / 20, screenWidth / 50);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			params.setMargins(0, 0, screenWidth / 40, 0);
			contentUpgrade.addView(tvBuy, params);

			tvBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returns RESULT_OK to the activity's caller and closes the activity.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			});
		}

		// Current size as [width, height] in pixels, read once here to place the two size sliders.
		int[] notification = ControlSettings.getNotificationSize(context);

		LinearLayout contentSize = addSection(0);

		ColorSettingRow settingColor = new ColorSettingRow(context);
		settingColor.setColorResult(new ColorResultAdapter(this));
		contentSize.addView(settingColor, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * 16 / 100);

		widthSeek = new SliderRow(context);
		widthSeek.updateState(R.string.width, false);
		widthSeek.setOnSeekBarChange(this);
		contentSize.addView(widthSeek, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Maps width from screenWidth/25 plus up to 45% of screenWidth onto 0–100. At screenWidth
		// 1080 that is 43 plus up to 486, so a width of 286 gives 100*243/486 = 50.
		widthSeek.setProgress(100 * (notification[0] - screenWidth / 25) / (screenWidth * 45 / 100));

		heightSeek = new SliderRow(context);
		heightSeek.updateState(R.string.height, false);
		heightSeek.setOnSeekBarChange(this);
		contentSize.addView(heightSeek, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Height uses the same base with a 6% span. At screenWidth 1080 the span is 64, so a
		// height of 75 gives 100*32/64 = 50.
		heightSeek.setProgress(100 * (notification[1] - screenWidth / 25) / (screenWidth * 6 / 100));

		int color = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
				.getInt("color_notification", Color.parseColor("#50000000"));

		notificationColor = color;

		alphaSeek = new SliderRow(context);
		alphaSeek.setColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
		// Scales alpha 0–255 to progress by dividing by 256, so the default alpha 80 gives
		// 8000/256 = 31.
		alphaSeek.setProgress(Color.alpha(color) * 100 / 256);
		alphaSeek.updateState(R.string.alpha, true);
		alphaSeek.setOnSeekBarChange(this);
		contentSize.addView(alphaSeek, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout contentGuild = addSection(0);

		TextB tvTitleGuild = new TextB(context);
		tvTitleGuild.setTextColor(Color.BLACK);
		tvTitleGuild.setText(R.string.note);
		tvTitleGuild.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 4.5f / 100);
		tvTitleGuild.setPadding(
				screenWidth / 25, screenWidth / 25,
				screenWidth / 25, 0
		);
		contentGuild.addView(tvTitleGuild,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);

		TextM tvContentGuild = new TextM(context);
		tvContentGuild.setText(R.string.content_note);
		tvContentGuild.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3f / 100);
		tvContentGuild.setTextColor(Color.parseColor("#222222"));
		tvContentGuild.setPadding(
				screenWidth / 25, 0,
				screenWidth / 25, screenWidth / 25
		);
		contentGuild.addView(tvContentGuild,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);

		TextB tvGuild = new TextB(context);
		tvGuild.setText(R.string.guild);
		tvGuild.setGravity(Gravity.CENTER_HORIZONTAL);
		tvGuild.setPadding(0, screenWidth / 75, 0, screenWidth / 75);
		tvGuild.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.5f / 100);
		tvGuild.setTextColor(Color.WHITE);
		tvGuild.setBackgroundResource(R.drawable.sel_tv_premium);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.setMargins(screenWidth / 25, 0, screenWidth / 25, screenWidth / 25);
		contentGuild.addView(tvGuild, params);

		tvGuild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.openUrl(getContext(), "https://youtu.be/9R1xGaDTfCU");
			}
		});
	}

	public final void onOrientationSelected(LinearLayout layout) {
		// For non-premium users nothing changes: the selection, the stored value and the service
		// all stay as they were.
		if (premium) {
			selectedView.setSelectedState(false);
			// The cast assumes every layout passed here is a ControlItemView, as the tiles wired
			// in the constructor are.
			selectedView = (ControlItemView) layout;
			selectedView.setSelectedState(true);
			Context context = getContext();
			context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
					.edit()
					.putInt("orientation_view", layout.getId())
					.apply();

			// apply() updates the in-memory preferences at once, so the new id is already visible
			// in this process when the command is sent.
			Intent intent = createServiceCommand(10);
			activity.startService(intent);
		}
	}

	/**
	 * Persists notificationColor and sends command 10, and runs after both the alpha slider and
	 * ColorResultAdapter have edited the field.
	 */
	public final void saveNotificationColor() {
		Context context = getContext();
		context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
				.edit()
				.putInt("color_notification", notificationColor)
				.apply();

		Intent intent = createServiceCommand(10);
		activity.startService(intent);
	}

	/**
	 * Stores what a moved slider sets: the handle size through the inverse of the constructor's
	 * formulas (rounded up, so the slider shows the same value again), or the colour's alpha.
	 */
	@Override
	public final void onSliderChanged(SliderRow row, int progress) {
		Context context = getContext();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Rows are told apart by comparing their id with string resource ids, and any row that is
		// neither alpha nor width is treated as height.
		if (row.getId() == R.string.alpha) {
			// Inverse of the constructor's mapping, rounded up: progress 31 gives (7936+99)/100 =
			// 80, the stored alpha again. Progress 100 gives 256, which the min clamps to 255
			// before shifting it into the top byte.
			notificationColor = (notificationColor & 0xFFFFFF) | (Math.min(255, (progress * 256 + 99) / 100) << 24);
			saveNotificationColor();
			return;
		}
		// Re-reads the stored size so only the moved dimension changes and the other keeps its
		// saved value.
		int[] size = ControlSettings.getNotificationSize(context);
		if (row.getId() == R.string.width) {
			// At screenWidth 1080, progress 50 gives 43 + (24300+99)/100 = 286, the width that
			// produced 50.
			size[0] = screenWidth / 25 + (progress * (screenWidth * 45 / 100) + 99) / 100;
		} else {
			// At screenWidth 1080, progress 50 gives 43 + (3200+99)/100 = 75, the height that
			// produced 50.
			size[1] = screenWidth / 25 + (progress * (screenWidth * 6 / 100) + 99) / 100;
		}
		ControlSettings.setNotificationSize(context, size);
		activity.startService(createServiceCommand(10));
	}

	/**
	 * Hands the scroll view to all three sliders, and must be called only after the constructor
	 * has set those fields.
	 */
	public void setSv(LockableScrollView sv) {
		alphaSeek.setSv(sv);
		widthSeek.setSv(sv);
		heightSeek.setSv(sv);
	}
}
