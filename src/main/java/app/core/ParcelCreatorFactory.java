package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lib3c.services.data.lib3c_graphic_history;

/**
 * One Parcelable.Creator for several lib3c classes; id picks the class (12 graphic history).
 */
public final class ParcelCreatorFactory implements Parcelable.Creator {
    public final int id;

    public ParcelCreatorFactory(int id) {
        this.id = id;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (id) {
            case 12:
                // Int pairs with no count, up to the end of the parcel.
                lib3c_graphic_history history = new lib3c_graphic_history();
                history.points = new ArrayList();
                while (parcel.dataAvail() > 0)
                    history.points.add(new int[]{parcel.readInt(), parcel.readInt()});
                return history;
            default:
                return null;
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (id) {
            case 12:
                return new lib3c_graphic_history[size];
            default:
                return new Object[size];
        }
    }
}
