package app.ads;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.X;
import com.ironsource.mediationsdk.logger.IronLog;

/**
 * Passes a flag for one ad unit to the IronSource SDK. Only rewarded video is supported.
 */
public final class AdUnitController {

    public final IronSource.AD_UNIT adUnit;

    public AdUnitController(IronSource.AD_UNIT adUnit) {
        this.adUnit = adUnit;
    }

    public void setRewardedVideoEnabled(boolean enabled) {
        // Only rewarded video passes the flag on; any other unit logs a warning and the flag is
        // dropped.
        if (adUnit == IronSource.AD_UNIT.REWARDED_VIDEO) {
            X.a().a(enabled);
        } else {
            IronLog.INTERNAL.warning("ad unit not supported - " + adUnit);
        }

    }
}
