package ccc71.parcel;

/**
 * Holds one object for a parcel helper (CommonUtils.createHolder).
 */
public final class ParcelHolder {
    private final Object instance;

    public ParcelHolder(Object instance) {
        this.instance = instance;
    }
}
