/*
 * Base for contracts that turn an input into a launch Intent, and turn the returned Intent and
 * result code into an output.
 */
package activity.result.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public abstract class ActivityResultContract<I, O> {
    public static final class SynchronousResult<T> {

        public final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }
    }

    public abstract Intent createIntent(ComponentActivity context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    /**
     * Returns null here; subclasses override it to give a result straight from the input.
     */
    public SynchronousResult getSynchronousResult(ComponentActivity context, Object input) {
        return null;
    }
}
