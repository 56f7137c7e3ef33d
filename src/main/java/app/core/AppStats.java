/*
 * Carries one set of request statistics, with each field tagged by JsonKey with the key it is
 * serialized under, and gives the class value semantics: equals compares all five fields, hashCode
 * folds the same five into one int, and toString prints them by name.
 */
package app.core;

import java.util.Map;

public final class AppStats {
    @JsonKey("seq_num")
    public final String sequenceNumber;
    @JsonKey("preqs")
    public final int priorRequestCount;
    @JsonKey("preqs_in_session")
    public final int priorRequestInSessionCount;
    @JsonKey("time_in_session")
    public final long timeInSessionMilliseconds;
    @JsonKey("preqs_by_format")
    public final Map<String, Integer> priorRequestCountByFormat;

    /**
     * The map is stored as the reference passed in, so later changes the caller makes to it show
     * through in this object and in its hash.
     */
    public AppStats(String sequenceNumber, int priorRequestCount, int priorRequestInSessionCount, long timeInSessionMilliseconds, Map priorRequestCountByFormat) {
        this.sequenceNumber = sequenceNumber;
        this.priorRequestCount = priorRequestCount;
        this.priorRequestInSessionCount = priorRequestInSessionCount;
        this.timeInSessionMilliseconds = timeInSessionMilliseconds;
        this.priorRequestCountByFormat = priorRequestCountByFormat;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppStats)) {
            return false;
        }
        AppStats stats = (AppStats) other;
        return Equality.areEqual(this.sequenceNumber, stats.sequenceNumber)
                && this.priorRequestCount == stats.priorRequestCount
                && this.priorRequestInSessionCount == stats.priorRequestInSessionCount
                && this.timeInSessionMilliseconds == stats.timeInSessionMilliseconds
                && Equality.areEqual(this.priorRequestCountByFormat, stats.priorRequestCountByFormat);
    }

    @Override
    public final int hashCode() {
        // The hash starts from the sequence number's hash times 31, mixes in the two counts, then
        // the session time, and finally adds the map's hash; it calls hashCode on sequenceNumber
        // and on the map directly, so both must be non-null before hashing.
        return this.priorRequestCountByFormat.hashCode() + CommandBuilder.hashLong(DeviceUtils.mixHash(this.priorRequestInSessionCount, DeviceUtils.mixHash(this.priorRequestCount, this.sequenceNumber.hashCode() * 31)), this.timeInSessionMilliseconds, 31);
    }

    @Override
    public final String toString() {
        return "AppStats(sequenceNumber=" + this.sequenceNumber
                + ", priorRequestCount=" + this.priorRequestCount
                + ", priorRequestInSessionCount=" + this.priorRequestInSessionCount
                + ", timeInSessionMilliseconds=" + this.timeInSessionMilliseconds
                + ", priorRequestCountByFormat=" + this.priorRequestCountByFormat + ")";
    }
}
