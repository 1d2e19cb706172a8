/*
 * Lets a view save extra state as named Bundles alongside its parent's saved state. writeToParcel
 * writes the entry count, then the keys as a string array, then the Bundles as a typed array, and
 * the private parcel constructor reads them back in the same order into a fresh map. The CREATOR
 * passes an optional class loader through to AbsSavedState to restore the parent state.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState
{

    @NonNull
    public final SimpleArrayMap<String, Bundle> states;

    @Override
    @NonNull
    public String toString() {
        // The identity hash tells instances apart in logs.
        return "ExtendableSavedState{" +
                      Integer.toHexString(System.identityHashCode(this)) +
                      " states=" + states +
                      "}";
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);
        final int size = states.size();
        out.writeInt(size);
        // Keys and values are copied into parallel arrays so key i and value i keep their pairing.
        final String[] keys = new String[size];
        final Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    /**
     * Creator that restores the state with an optional class loader.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>()
    {
        @Override
        @NonNull
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        @NonNull
        public ExtendableSavedState createFromParcel(@NonNull Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Nullable
        @Override
        public ExtendableSavedState createFromParcel(@NonNull Parcel in) {
            // Without a loader, null is passed through to the parent state's restore.
            return new ExtendableSavedState(in, null);
        }
    };

    /**
     * @see AbsSavedState
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(@NonNull Parcel in, ClassLoader loader) {
        super(in, loader);
        // Read the elements into two 1:1 arrays and populate into a SimpleArrayMap.
        // Relies on states only containing Bundle instances which can be written.
        final int size = in.readInt();
        // The arrays are sized from the written count so their lengths match the arrays written
        // out.
        final String[] keys = new String[size];
        in.readStringArray(keys);
        final Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);
        // Sizing the map to the count avoids regrowing it while the pairs are added.
        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }
}
