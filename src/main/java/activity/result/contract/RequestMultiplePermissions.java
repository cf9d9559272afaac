package activity.result.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import b0.a_2;

import c0.g_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import o8.d_2;
import o8.i_2;
import o8.l_2;
import o8.o;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    @Override
    public final Intent createIntent(ComponentActivity context, Object input) {
        String[] permissions = (String[]) input;
        Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
        return intent;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        Map result = l_2.a;
        // -1 is Activity.RESULT_OK. Any other code, or a null intent, returns l_2.a.
        if (resultCode == -1 && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                ArrayList<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED; each grant result adds one flag, in
                    // order.
                    granted.add(Boolean.valueOf(grantResult == 0));
                }
                result = o.u(i_2.o(d_2.r(permissions), granted));
            }
        }

        return result;
    }

    @Override
    public final ActivityResultContract.SynchronousResult getSynchronousResult(ComponentActivity context, Object input) {
        String[] permissions = (String[]) input;
        // An empty request is answered at once without launching anything.
        if (permissions.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(l_2.a);
        }

        boolean allGranted = true;
        for (String permission : permissions) {
            // One permission not yet granted means the system dialog is needed, so null is
            // returned.
            if (a_2.a(context, permission) != 0) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            int capacity = g_2.o(permissions.length);
            // Capacity is never below 16.
            if (capacity < 16) {
                capacity = 16;
            }
            Map<String, Boolean> map = new LinkedHashMap<>(capacity);
            for (String permission : permissions) {
                map.put(permission, Boolean.TRUE);
            }
            return new ActivityResultContract.SynchronousResult<>(map);
        }
        return null;
    }
}
