package capture;

import android.net.Uri;

/**
 * Receives the result of a screenshot or a recording: whether it was saved and where.
 */
public interface CaptureCallback {

    void onCaptured(boolean saved, Uri data);
}
