/*
 * Requests several runtime permissions at once and reports a map from each permission to whether
 * it was granted. createIntent puts the requested names into a request intent. parseResult pairs
 * those names with the returned grant codes in request order. getSynchronousResult answers at once
 * when the input is empty or every permission is already held, and returns null otherwise.
 */
package activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    @Override
    public final Intent createIntent(ComponentActivity context, Object input) {
        // The input must be a String array; anything else throws ClassCastException here.
        String[] permissions = (String[]) input;
        Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
        return intent;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        Map result = Collections.emptyMap();
        // Any other code, or a null intent, returns an empty map.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            // A missing permission array or grant array also leaves the empty map.
            if (grantResults != null && permissions != null) {
                ArrayList<Boolean> granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // Each grant result adds one flag, in order.
                    granted.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
                }
                Map<String, Boolean> map = new LinkedHashMap<>();
                // Only as many entries are paired as the shorter array holds: with three names and
                // two grant codes, the third name is left out. A repeated name keeps its first
                // position but takes the later flag.
                for (int i = 0; i < Math.min(permissions.length, granted.size()); i++) {
                    map.put(permissions[i], granted.get(i));
                }
                result = map;
            }
        }

        return result;
    }

    @Override
    public final ActivityResultContract.SynchronousResult getSynchronousResult(ComponentActivity context, Object input) {
        String[] permissions = (String[]) input;
        // An empty request is answered at once with an empty map.
        if (permissions.length == 0) {
            return new ActivityResultContract.SynchronousResult<>(Collections.emptyMap());
        }

        boolean allGranted = true;
        for (String permission : permissions) {
            // Stops at the first permission not held, because one missing grant already rules out
            // a synchronous result.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            // Sizes the map to hold every entry without resizing. Two permissions give 3, which is
            // raised to the minimum of 16; thirty give 30 / 0.75 + 1 = 41.
            int capacity = permissions.length < 3 ? permissions.length + 1 : (int) (permissions.length / 0.75f + 1.0f);
            if (capacity < 16) {
                capacity = 16;
            }
            Map<String, Boolean> map = new LinkedHashMap<>(capacity);
            for (String permission : permissions) {
                map.put(permission, Boolean.TRUE);
            }
            return new ActivityResultContract.SynchronousResult<>(map);
        }
        // At least one permission is not held, so no synchronous result is given.
        return null;
    }
}
