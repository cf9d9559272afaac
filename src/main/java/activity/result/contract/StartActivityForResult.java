/*
 * Passes the caller's Intent through unchanged as the launch intent, and wraps the returned result
 * code and Intent in an ActivityResult without checking either.
 */
package activity.result.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public final class StartActivityForResult extends ActivityResultContract<Intent, androidx.activity.result.ActivityResult> {

    @Override
    public final Intent createIntent(ComponentActivity context, Object input) {
        return (Intent) input;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }
}
