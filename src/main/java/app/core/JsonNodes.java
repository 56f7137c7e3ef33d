package app.core;

import com.google.gson.JsonElement;
import com.google.gson.internal.Streams;

/**
 * Reads one JSON value, with all it holds, as a tree.
 */
public final class JsonNodes {
    public static JsonElement read(JsonSourceReader reader) {
        return Streams.parse(reader.in);
    }
}
