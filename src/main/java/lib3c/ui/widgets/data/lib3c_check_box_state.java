/*
 * Keeps a view's saved state together with one extra indeterminate flag. The Parcel constructor
 * reads the flag right after the superclass state, which is the same order writeToParcel writes
 * it.
 */
package lib3c.ui.widgets.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ccc71.text.StringUtils;

public class lib3c_check_box_state extends View.BaseSavedState {
    public boolean indeterminate;

    /**
     * The framework uses CREATOR to rebuild this state from a Parcel, and newArray to size arrays
     * of it.
     */
    public static final Creator<lib3c_check_box_state> CREATOR = new Creator() {

        public Object createFromParcel(Parcel parcel) {
            return new lib3c_check_box_state(parcel);
        }

        public Object[] newArray(int i) {
            return new lib3c_check_box_state[i];
        }
    };

    public lib3c_check_box_state(Parcel parcel) {
        super(parcel);
        boolean flag = false;
        // Any non-zero int reads back as true, and writeToParcel only ever writes 1 or 0.
        if (parcel.readInt() != 0) {
            flag = true;
        }
        indeterminate = flag;
    }

    public lib3c_check_box_state(Parcelable parcelable) {
        // The flag starts false here until the caller sets it.
        super(parcelable);
    }

    @Override
    public String toString() {
        return StringUtils.newBuilder("IndetermSavedState.SavedState{").append(Integer.toHexString(System.identityHashCode(this))).append(" indeterminate=").append(indeterminate).append("}").toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This must stay after super.writeToParcel because the Parcel constructor reads the
        // superclass fields first.
        out.writeInt(indeterminate ? 1 : 0);
    }
}
