package app.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.service.ServiceControl;

/**
 * Small outward actions: a vibration tick, a link in the browser, a command to ServiceControl.
 */
public final class IntentUtil {

    /** Short vibration for a gesture that opens the control center. */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
        else vibrator.vibrate(40);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    /** Command 15: the overlay stops its recording timer. */
    public static void notifyRecordStopped(Context context) {
        Intent intent = new Intent(context, ServiceControl.class);
        intent.putExtra("data_id_notification", 15);
        context.startService(intent);
    }
}
