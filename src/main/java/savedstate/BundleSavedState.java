/*
 * Saved view state that carries a map from string keys to Bundles on top of the parent state.
 * writeToParcel writes, in order, the parent state, the entry count, a key array and a Bundle
 * array. The parcel constructor reads them back in the same order, so the two must be changed
 * together. CREATOR passes the platform's class loader through when one is given, and null
 * otherwise.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public final class BundleSavedState extends AbsSavedState {
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new Parcelable.ClassLoaderCreator<BundleSavedState>() {
        @Override
        public BundleSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new BundleSavedState(parcel, classLoader);
        }

        @Override
        public BundleSavedState createFromParcel(Parcel parcel) {
            return new BundleSavedState(parcel, null);
        }

        @Override
        public BundleSavedState[] newArray(int size) {
            return new BundleSavedState[size];
        }
    };
    public final SimpleArrayMap<String, Bundle> mBundles;

    public BundleSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count is read first because readStringArray and readTypedArray fill arrays that must
        // already have the written length.
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.mBundles = new SimpleArrayMap<>(count);
        // Keys and Bundles are paired by index, e.g. keys [a, b] with bundles [x, y] give a→x,
        // b→y. A repeated key would keep the last Bundle.
        for (int i = 0; i < count; i++) {
            this.mBundles.put(keys[i], bundles[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The parent state goes first, matching the super(parcel, classLoader) read in the
        // constructor.
        parcel.writeParcelable(getSuperState(), flags);
        SimpleArrayMap<String, Bundle> map = this.mBundles;
        int count = map.size();
        parcel.writeInt(count);
        String[] keys = new String[count];
        Bundle[] bundles = new Bundle[count];
        // Flattens the map into two parallel arrays in index order, which is the layout the
        // constructor expects.
        for (int index = 0; index < count; index++) {
            keys[index] = map.keyAt(index);
            bundles[index] = map.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    // Not usable; always fails.
    public BundleSavedState() {
        super(EMPTY_STATE);
        throw null;
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.mBundles + "}";
    }
}
