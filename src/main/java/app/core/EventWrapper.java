/*
 * Wraps an event payload so that equality, hash and text depend only on the payload, with the
 * priority fixed at Priority.DEFAULT.
 */
package app.core;

public final class EventWrapper {
    public final EventPayload payload;

    public EventWrapper(EventPayload eventPayload) {
        this.payload = eventPayload;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventWrapper)) {
            return false;
        }
        EventWrapper other = (EventWrapper) obj;
        if (!this.payload.equals(other.payload) || !Priority.DEFAULT.equals(Priority.DEFAULT)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the payload hash with the constant priority hash using the multiplier 1000003, so
        // equal payloads always give equal hashes.
        return Priority.DEFAULT.hashCode() ^ ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003);
    }

    public final String toString() {
        // The code is printed as null for every event.
        return "Event{code=null, payload=" + this.payload + ", priority=" + Priority.DEFAULT + "}";
    }
}
