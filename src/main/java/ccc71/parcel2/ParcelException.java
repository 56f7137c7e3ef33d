/*
 * A runtime exception whose message appends the parcel's current position and data size, as in
 * "bad tag Parcel: pos=12 size=40".
 */
package ccc71.parcel2;

import android.os.Parcel;

import ccc71.text.StringUtils;

public class ParcelException extends RuntimeException {

    public ParcelException(String message, Parcel parcel) {
        super(new StringBuilder(StringUtils.capacity(message, 41)).append(message).append(" Parcel: pos=")
                .append(parcel.dataPosition()).append(" size=").append(parcel.dataSize()).toString());
    }
}
