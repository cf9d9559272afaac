package app.base;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's activities. Subclasses register their result launchers in the constructor
 * through mActivityResultRegistry, keyed with mNextLocalRequestCode.
 */
public class BaseActivity extends AppCompatActivity {
    public final ActivityResultRegistry mActivityResultRegistry = getActivityResultRegistry();
    public final AtomicInteger mNextLocalRequestCode = new AtomicInteger();
}
