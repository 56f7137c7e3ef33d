/*
 * Returns a DateAsTimestampAdapter only when the requested type is java.sql.Timestamp, building it
 * from a Date-typed lookup; any other type yields null.
 */
package app.core;

import java.sql.Timestamp;
import java.util.Date;

import app.core.dz1;
import app.core.rg0;

public class TimestampAdapterFactory implements JsonTypeAdapterFactory
{
    @Override
    public final JsonTypeAdapter create(rg0 gson, dz1 type) {
        if (type.a == Timestamp.class) {
            return new DateAsTimestampAdapter(gson.d(new dz1<>(Date.class)));
        }
        return null;
    }
}
