package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

public final class ZalCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(final Parcel parcel) {
      int end = ParcelReader.readHeaderEnd(parcel);
      ArrayList entries = null;
      int versionCode = 0;
      String className = null;
      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         char fieldId = (char)header;
         if (fieldId != '\u0001') {
            if (fieldId != '\u0002') {
               if (fieldId != '\u0003') {
                  ParcelReader.skipField(header, parcel);
               } else {
                  entries = ParcelReader.readTypedList(parcel, header, zam.CREATOR);
               }
            } else {
               className = ParcelReader.readString(header, parcel);
            }
         } else {
            versionCode = ParcelReader.readInt(header, parcel);
         }
      }
      ParcelReader.ensureAtEnd(end, parcel);
      return (Object)new zal(versionCode, className, (ArrayList)entries);
   }

   @Override
   public final Object[] newArray(final int i) {
      return (Object[])new zal[i];
   }
}
