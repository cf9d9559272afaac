/*
 * Builds a small untitled dialog entirely in code: a bold heading and one tappable row per
 * background mode, all sized from the screen width in pixels. Each row's view id carries its mode,
 * so onClick picks its branch from the id alone. Dismissal happens first on both paths, and only
 * the system wallpaper row writes anything here.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;
import com.melreza.iOScontroller.service.ServiceControl;

/**
 * Offers the backgrounds WallpaperLoader knows: 1 the system wallpaper, 3 a gallery image. The
 * system wallpaper is stored in wallpaper_ct at once and the service reloads; the gallery starts
 * an image pick (request 20) on the activity, whose result goes through the crop and the save.
 */
public final class BackgroundDialog extends Dialog implements View.OnClickListener {
    /**
     * For the gallery row this must be an Activity, because onClick casts it to start the picker;
     * any other context throws ClassCastException on that tap.
     */
    public final Context context;
    public final BackgroundChangeListener listener;

    public BackgroundDialog(Context context, BackgroundChangeListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On a 1080 px wide screen this gives 43 px padding, a 54 px heading and an 864 px wide
        // dialog.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = screenWidth / 25;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_main);
        layout.setPadding(padding, padding, padding, padding);

        TextB title = new TextB(context);
        title.setText(R.string.bg);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20f);
        // -2 is WRAP_CONTENT for both width and height.
        layout.addView(title, -2, -2);
        // Rows are added in this order, so the system wallpaper row sits above the gallery row.
        addRow(layout, 1, R.string.bg_system);
        addRow(layout, 3, R.string.bg_gallery);
        setContentView(layout);
        // Set after setContentView; height -2 lets the window wrap its rows.
        getWindow().setLayout(screenWidth * 4 / 5, -2);
    }

    /**
     * The row's id is the wallpaper mode it stands for.
     */
    public final void addRow(LinearLayout layout, int mode, int title) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        TextM row = new TextM(context);
        // These ids are plain numbers rather than resource ids, so they only need to stay distinct
        // within this layout.
        row.setId(mode);
        row.setText(title);
        row.setTextColor(Color.parseColor("#222222"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25f);
        row.setPadding(0, screenWidth / 25, 0, screenWidth / 25);
        row.setOnClickListener(this);
        // Width -1 fills the dialog, so the whole row is the tap target.
        layout.addView(row, -1, -2);
    }

    @Override
    public void onClick(View v) {
        // The dialog is gone before the picker opens or the service command goes out.
        dismiss();
        // Nothing is stored for the gallery here; the pick result returns to the activity under
        // request code 20.
        if (v.getId() == 3) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            ((Activity) context).startActivityForResult(pick, 20);
            return;
        }
        // Any other id, which means row 1, writes mode 1 to the same file and key that
        // ControlSettings.backgroundMode reads.
        context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putInt("wallpaper_ct", 1).apply();
        Intent intent = new Intent(context, ServiceControl.class);
        // Same extra key IntentUtil uses; startService delivers it to a running service or starts
        // one.
        intent.putExtra("data_id_notification", 16);
        context.startService(intent);
    }
}
