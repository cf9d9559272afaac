/*
 * Checks that setRewardedVideoEnabled changes the flag read back through X.a() only for the
 * rewarded video unit, and that another unit leaves it untouched and logs a message under the
 * IronSource tag.
 */
package app.ads;

import static org.junit.Assert.*;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.X;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdUnitControllerTest {

    @Test
    public void onlyRewardedVideoPassesTheFlag() {
        // The flag is reset to false before each case so the assertion reflects only the call that
        // follows.
        X.a().a(false);
        new AdUnitController(IronSource.AD_UNIT.REWARDED_VIDEO).setRewardedVideoEnabled(true);
        assertTrue(X.a().enabled);

        X.a().a(false);
        new AdUnitController(IronSource.AD_UNIT.INTERSTITIAL).setRewardedVideoEnabled(true);
        assertFalse(X.a().enabled);
        // The first log entry for the tag must be the message naming the rejected unit.
        assertEquals("ad unit not supported - INTERSTITIAL",
                ShadowLog.getLogsForTag("IronSource").get(0).msg);
    }
}
