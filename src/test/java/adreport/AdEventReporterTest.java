/*
 * Checks that reporting one event through an AdEventReporter built on a d_2 passes the same event
 * and data objects on and records a time taken during the call.
 */
package adreport;

import static org.junit.Assert.*;

import com.ironsource.mediationsdk.adunit.b.b_2;
import com.ironsource.mediationsdk.adunit.b.d_2;

import java.util.HashMap;

import org.junit.Test;

public class AdEventReporterTest {

    @Test
    public void reportStampsAndHandsOnEachEvent() {
        d_2 tracker = new d_2();
        // The empty braces create an anonymous subclass of AdEventReporter.
        AdEventReporter reporter = new AdEventReporter(tracker) {
        };
        b_2 event = new b_2();
        HashMap data = new HashMap();
        long before = System.currentTimeMillis();
        reporter.report(event, data);
        assertSame(event, tracker.event);
        assertSame(data, tracker.data);
        // The recorded time must fall between the clock before and after report, which shows it
        // was taken during the call.
        assertTrue(tracker.time >= before && tracker.time <= System.currentTimeMillis());
    }
}
