/*
 * Writes by hand the parcel layout that BundleSavedState.CREATOR reads: super state, count, key
 * array, then a typed Bundle array. The test reads it, writes it back and reads it again, so
 * createFromParcel and writeToParcel must agree on that order.
 */
package savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleSavedStateTest {

    /**
     * Rewinds first, because writing leaves the position at the end. It then recycles the parcel,
     * so each parcel can be read only once.
     */
    private static BundleSavedState read(Parcel p) {
        p.setDataPosition(0);
        BundleSavedState s = BundleSavedState.CREATOR.createFromParcel(p);
        p.recycle();
        return s;
    }

    @Test
    public void parcelRoundTripKeepsBundlesAndSuperState() {
        Bundle sup = new Bundle();
        sup.putInt("scroll", 7);
        Bundle one = new Bundle();
        one.putInt("n", 1);
        Parcel p = Parcel.obtain();
        p.writeParcelable(sup, 0);
        // The count must match the length of both arrays, which are paired by index.
        p.writeInt(2);
        p.writeStringArray(new String[] {"a", "b"});
        // The super state bundle is reused as the value for "b", so key "b" yields scroll 7 as
        // well.
        p.writeTypedArray(new Bundle[] {one, sup}, 0);
        Parcel out = Parcel.obtain();
        read(p).writeToParcel(out, 0);
        BundleSavedState back = read(out);

        assertEquals(2, back.mBundles.size());
        assertEquals(1, back.mBundles.get("a").getInt("n"));
        assertEquals(7, back.mBundles.get("b").getInt("scroll"));
        assertEquals(7, ((Bundle) back.getSuperState()).getInt("scroll"));
    }
}
