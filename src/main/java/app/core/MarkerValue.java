package app.core;

/**
 * A Marker told apart by its number.
 */
public final class MarkerValue implements Marker {
    public final int value;

    public MarkerValue(int value) {
        this.value = value;
    }
}
