/*
 * Passes an event and its extra data on to the tracker given at construction, adding the current
 * wall-clock time in milliseconds.
 */
package adreport;

import com.ironsource.mediationsdk.adunit.b.b_2;
import com.ironsource.mediationsdk.adunit.b.d_2;

import java.util.HashMap;

public abstract class AdEventReporter {

    public final d_2 tracker;

    public AdEventReporter(d_2 tracker) {
        this.tracker = tracker;
    }

    public final void report(b_2 event, HashMap additionalData) {
        tracker.b(event, additionalData, System.currentTimeMillis());
    }
}
