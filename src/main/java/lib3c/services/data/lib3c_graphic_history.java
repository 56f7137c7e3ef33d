/*
 * Parcelable holder for a list of int-array points, which it writes into a Parcel as consecutive
 * int pairs; the CREATOR comes from a shared factory.
 */
package lib3c.services.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ParcelCreatorFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class lib3c_graphic_history implements Parcelable
{
    public static final Parcelable.Creator<lib3c_graphic_history> CREATOR = new ParcelCreatorFactory(12);
    public ArrayList points;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Iterator iterator = this.points.iterator();
        while(iterator.hasNext()) {
            // Only the first two elements of each array are written, so every point needs at least
            // two, and a reader gets back the pairs in list order.
            int[] point = (int[]) iterator.next();
            parcel.writeInt(point[0]);
            parcel.writeInt(point[1]);
        }
    }
}
