/*
 * Rebuilds a WakeLockEvent from a Parcel written as tagged fields. readObjectHeader gives the
 * parcel position where the object ends, and the loop reads one int header per field until that
 * position. The header's low 16 bits pick the field id, and the whole header goes to the matching
 * CommonUtils reader. Ids that are not listed are skipped, and checkReadEnd runs once the loop has
 * finished. Fields that never appear keep the zero, false or null defaults set above.
 */
package ccc71.parcel3;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int field1 = 0;
        float field15 = 0.0f;
        long field16 = 0;
        boolean field18 = false;
        // The returned value is a parcel position, not a count; the loop compares dataPosition
        // against it.
        int end = CommonUtils.readObjectHeader(parcel);
        long field8 = 0;
        long field2 = 0;
        String field17 = null;
        ArrayList<String> field6 = null;
        String field10 = null;
        String field13 = null;
        String field12 = null;
        String field4 = null;
        int field5 = 0;
        int field11 = 0;
        int field14 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits select the case, so a header of 0x00040002 masks to 2 and is
            // read as the long field2.
            switch (65535 & header) {
                case 1:
                    field1 = CommonUtils.readInt(parcel, header);
                    break;
                case 2:
                    field2 = CommonUtils.readLong(parcel, header);
                    break;
                case 4:
                    field4 = CommonUtils.readString(parcel, header);
                    break;
                case 5:
                    field5 = CommonUtils.readInt(parcel, header);
                    break;
                case 6:
                    field6 = CommonUtils.readStringList(parcel, header);
                    break;
                case 8:
                    field8 = CommonUtils.readLong(parcel, header);
                    break;
                case 10:
                    field10 = CommonUtils.readString(parcel, header);
                    break;
                case 11:
                    field11 = CommonUtils.readInt(parcel, header);
                    break;
                case 12:
                    field12 = CommonUtils.readString(parcel, header);
                    break;
                case 13:
                    field13 = CommonUtils.readString(parcel, header);
                    break;
                case 14:
                    field14 = CommonUtils.readInt(parcel, header);
                    break;
                case 15:
                    field15 = CommonUtils.readFloat(parcel, header);
                    break;
                case 16:
                    field16 = CommonUtils.readLong(parcel, header);
                    break;
                case 17:
                    field17 = CommonUtils.readString(parcel, header);
                    break;
                case 18:
                    field18 = CommonUtils.readBoolean(parcel, header);
                    break;
                // Unknown ids are passed to skipField, which lets the loop step over them instead
                // of reading them into the wrong field.
                default:
                    CommonUtils.skipField(parcel, header);
                    break;
            }
        }
        // Runs after the loop, so it sees the final position and can compare it against end.
        CommonUtils.checkReadEnd(parcel, end);
        // Constructor order is not id order: id 11 comes third, and ids 12, 8, 14, 10 and 13
        // follow the list, so a new field must be placed by the constructor signature.
        return new WakeLockEvent(field1, field2, field11, field4, field5, field6, field12, field8, field14, field10, field13, field15, field16, field17, field18);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WakeLockEvent[i];
    }
}
