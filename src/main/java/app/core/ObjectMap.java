/*
 * Implements an open-addressing hash map whose slot state lives in a control-byte array packed
 * eight bytes per long, with keys and values in parallel arrays. A lookup mixes the key's hash,
 * uses its low 7 bits as a per-slot tag and the remaining bits as the probe start. It then tests
 * eight control bytes at once with bitwise tricks and compares keys only where a tag matches.
 * equals and hashCode walk the control words directly, treating any byte below 128 as an occupied
 * slot. The capacity is fixed at construction.
 */
package app.core;

import java.util.Arrays;

public final class ObjectMap {
    public long[] ctrl;
    public Object[] keys;
    public Object[] values;
    public final int capacityMask;

    public ObjectMap(int n) {
        long[] lArray = CapacityUtil.EMPTY_CTRL;
        this.ctrl = lArray;
        Object[] objectArray = ConfigReader.EMPTY_OBJECTS;
        this.keys = objectArray;
        this.values = objectArray;
        if (n < 0) {
            Log2.throwIllegalArgument("Capacity must be a positive value.");
            throw null;
        }
        int n2 = CapacityUtil.capacityFor(n);
        // A zero capacity keeps the shared empty arrays, and a nonzero capacity is at least 7.
        this.capacityMask = n2 > 0 ? Math.max(7, CapacityUtil.normalizeCapacity(n2)) : 0;
        if (this.capacityMask != 0) {
            // The control array holds the rounded capacity plus a sentinel and padding, so an
            // eight-byte group read starting near the end stays in bounds. Example: capacity 7
            // gives (7 + 15) & ~7 = 16 bytes, which is 2 longs.
            int n3 = (this.capacityMask + 15 & ~7) >> 3;
            lArray = new long[n3];
            // This constant is the same per-byte pattern as the 0x8080808080808080L mask used
            // below, so every byte starts as 0x80, which the probe loops treat as an empty slot.
            Arrays.fill(lArray, 0, n3, -9187201950435737472L);
            // mark the sentinel slot at the end of the table
            int n4 = this.capacityMask >> 3;
            long l = lArray[n4];
            long l2 = 255L << ((this.capacityMask & 7) << 3);
            // The byte at index capacity is set to 0xFF. Example: capacity 7 gives word 0 and
            // shift 56, so the top byte of the first long is set. A tag of at most 127 never
            // matches this byte, and the empty test does not treat it as empty.
            lArray[n4] = l & ~l2 | l2;
        }
        this.ctrl = lArray;
        this.keys = this.capacityMask == 0 ? objectArray : new Object[this.capacityMask];
        this.values = this.capacityMask != 0 ? new Object[this.capacityMask] : objectArray;
    }

    public final Object get(Object key) {
        int probeIndex = 0;
        // The hash is multiplied and then folded with its own upper-shifted copy, so the 7-bit tag
        // and the probe start both depend on more than the low hash bits.
        int hash = (key != null ? key.hashCode() : 0) * -862048943;
        int spread = hash ^ hash << 16;
        int h2 = spread & 0x7f;
        int probeOffset = spread >>> 7;
        int mask = this.capacityMask;
        while (true) {
            int start = probeOffset & mask;
            int word = start >> 3;
            int shift = (start & 7) << 3;
            long[] ctrl = this.ctrl;
            long low = ctrl[word] >>> shift;
            // Reads eight control bytes starting at any byte offset by joining two adjacent longs.
            // When the shift is 0 the sign mask zeroes the second term, because a Java long
            // shifted by 64 would be shifted by 0 and the next word would be merged in whole.
            long group = -(long) shift >> 63 & ctrl[word + 1] << 64 - shift | low;
            // Multiplying the tag by this constant copies it into every byte, so the XOR leaves a
            // zero byte exactly where a control byte equals the tag.
            long matches = h2 * 72340172838076673L ^ group;
            // Zero-byte detection sets the high bit of each matching byte. It can flag false
            // candidates, which the key comparison below rejects.
            long bits = ~matches & matches - 72340172838076673L & 0x8080808080808080L;
            while (true) {
                int index;
                if (bits != 0L) {
                    // Trailing zeros divided by 8 give the byte position of the lowest candidate
                    // within the group.
                    index = (Long.numberOfTrailingZeros(bits) >> 3) + start & mask;
                    if (!EqualityUtil.areEqual(this.keys[index], key)) {
                        // Clearing the lowest set bit moves on to the next candidate in the same
                        // group.
                        bits &= bits - 1L;
                        continue;
                    }
                } else {
                    // an empty slot in the group ends the probe sequence
                    if ((group & ~group << 6 & 0x8080808080808080L) == 0L) {
                        // Each round steps 8 further than the previous one, so offsets grow 8, 16,
                        // 24 and so on, and wrap through the mask at the top of the loop.
                        probeIndex += 8;
                        probeOffset = start + probeIndex;
                        break;
                    }
                    index = -1;
                }
                if (index >= 0) {
                    return this.values[index];
                }
                // A missing key and a key mapped to null both yield null here, which is why equals
                // probes again for null values.
                return null;
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ObjectMap)) {
            return false;
        }
        ObjectMap map = (ObjectMap) other;
        // Maps with different numbers of occupied slots can never be equal, so this cheap count
        // runs before any lookups.
        if (countEntries(this) != countEntries(map)) {
            return false;
        }
        long[] ctrl = this.ctrl;
        // last is the index of the final long that holds real slots. The last long of the array
        // only pads group reads.
        int last = ctrl.length - 2;
        if (last >= 0) {
            int group = 0;
            while (true) {
                long word = ctrl[group];
                // A word is skipped when every byte reads as empty. Bytes that are occupied or
                // hold the sentinel still fall through to the scan.
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    // count is 8 for every word before last and 7 for word last, because ~(group -
                    // last) >>> 31 is 1 only when group equals last. For capacity 7 this scans
                    // slots 0 to 6 and skips the sentinel byte.
                    int count = 8 - (~(group - last) >>> 31);
                    for (int slot = 0; slot < count; slot++) {
                        checked: {
                            if ((0xffL & word) < 128L) {
                                int index = (group << 3) + slot;
                                Object key = this.keys[index];
                                Object value = this.values[index];
                                // A null value cannot use equals, and get cannot tell an absent
                                // key from a null value, so the other map is probed by hand below.
                                if (value == null) {
                                    if (map.get(key) == null) {
                                        // a null value only matches when the other map holds the key
                                        int hash = (key != null ? key.hashCode() : 0) * -862048943;
                                        int spread = hash ^ hash << 16;
                                        int h2 = spread & 0x7f;
                                        int mask = map.capacityMask;
                                        int probeOffset = spread >>> 7 & mask;
                                        int probeIndex = 0;
                                        while (true) {
                                            long[] otherCtrl = map.ctrl;
                                            int otherWord = probeOffset >> 3;
                                            int shift = (probeOffset & 7) << 3;
                                            // Same two-word group read as in get, with the
                                            // zero-shift guard.
                                            long otherGroup = otherCtrl[otherWord] >>> shift | -(long) shift >> 63 & otherCtrl[otherWord + 1] << 64 - shift;
                                            long matches = h2 * 72340172838076673L ^ otherGroup;
                                            long bits = matches - 72340172838076673L & ~matches & 0x8080808080808080L;
                                            while (true) {
                                                int found;
                                                if (bits != 0L) {
                                                    found = probeOffset + (Long.numberOfTrailingZeros(bits) >> 3) & mask;
                                                    if (!EqualityUtil.areEqual(map.keys[found], key)) {
                                                        bits &= bits - 1L;
                                                        continue;
                                                    }
                                                } else {
                                                    if ((otherGroup & ~otherGroup << 6 & 0x8080808080808080L) == 0L) {
                                                        probeIndex += 8;
                                                        // Unlike get, the next offset is masked right away,
                                                        // so it always stays in [0, mask].
                                                        probeOffset = probeOffset + probeIndex & mask;
                                                        break;
                                                    }
                                                    found = -1;
                                                }
                                                if (found < 0) {
                                                    // Key absent from the other map, so this null-valued
                                                    // entry has no counterpart.
                                                    return false;
                                                }
                                                break checked;
                                            }
                                        }
                                    }
                                    // The other map returned a non-null value for a key that maps
                                    // to null here.
                                    return false;
                                }
                                if (!value.equals(map.get(key))) {
                                    return false;
                                }
                            }
                        }
                        // Moves the next control byte into the low 8 bits. Only the low byte is
                        // tested, so sign extension does no harm.
                        word >>= 8;
                    }
                    // A short final word means the scan has reached the last slot.
                    if (count != 8) {
                        return true;
                    }
                }
                if (group == last) {
                    return true;
                }
                group++;
            }
        }
        return true;
    }

    /**
     * Counts slots whose control byte is below 128 across indices 0 to capacity - 1, so the
     * sentinel byte at index capacity is never counted.
     */
    private static int countEntries(ObjectMap map) {
        int count = 0;
        for (int i = 0; i < map.capacityMask; i++) {
            if ((map.ctrl[i >> 3] >>> ((i & 7) << 3) & 0xffL) < 128L) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final int hashCode() {
        long[] lArray = this.ctrl;
        int n = lArray.length - 2;
        if (n < 0) {
            return 0;
        }
        int n2 = 0;
        int n3 = 0;
        while (true) {
            long l = lArray[n3];
            if ((~l << 7 & l & 0x8080808080808080L) != -9187201950435737472L) {
                int n6 = 8 - (~(n3 - n) >>> 31);
                for (int i = 0; i < n6; ++i) {
                    if ((l & 255L) < 128L) {
                        int n7 = (n3 << 3) + i;
                        Object object = this.keys[n7];
                        Object object2 = this.values[n7];
                        int n4 = object == null ? 0 : object.hashCode();
                        n2 += (object2 == null ? 0 : object2.hashCode()) ^ n4;
                    }
                    l >>= 8;
                }
                if (n6 != 8) {
                    return n2;
                }
            }
            if (n3 == n) {
                return n2;
            }
            ++n3;
        }
    }

    @Override
    public final String toString() {
        // Returns the same text whatever the map holds.
        return "{}";
    }
}
