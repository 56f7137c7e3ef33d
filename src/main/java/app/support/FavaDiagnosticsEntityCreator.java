/*
 * Rebuilds a FavaDiagnosticsEntity from a field-tagged parcel. readHeader gives the offset where
 * the object ends, and each loop pass reads one field header whose low 16 bits, taken by the char
 * cast, are the field id: 1 is the version, 2 the option string, 3 the impact. Any other id is
 * skipped, and fields that never appear keep 0 or null.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int v = ParcelReader.readHeader(parcel);
    int version = 0;
    String option = null;
    int impact = 0;
    int position;
    while (parcel.dataPosition() < v) {
      position = parcel.readInt();
      char c = (char) position;
      if (c != 1) {
        if (c != 2) {
          if (c != 3) ParcelReader.skipField(position, parcel);
          else impact = ParcelReader.readInt(position, parcel);
        } else option = ParcelReader.readString(position, parcel);
      } else {
        version = ParcelReader.readInt(position, parcel);
      }
    }
    // Checks that reading stopped exactly at the end offset from readHeader.
    ParcelReader.ensureAtEnd(v, parcel);
    return new FavaDiagnosticsEntity(version, option, impact);
  }

  @Override
  public final Object[] newArray(int size) {
    return new FavaDiagnosticsEntity[size];
  }
}
