package app.core;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Adapts types with cyclic dependency by forwarding to a delegate that is resolved later
 */
public class CyclicTypeAdapter extends JsonAdapterBase
{
    /**
     * The delegate adapter, set once the cyclic dependency has been resolved
     */
    public JsonTypeAdapter delegate = null;

    /**
     * Overloaded deserializer. Call the delegate deserializer which is the one used for cyclic dependency resolution
     *
     * @param reader
     *         The JSON reader being used to read the value
     *
     * @return The de-serialized value read from the reader
     */
    @Override
    public final Object read(JsonReader reader)
            throws JsonReadException, MalformedURLException, UnknownHostException
    {
        if (delegate != null) {
            return delegate.read(reader);
        }
        Log2.stateError("Adapter for type with cyclic dependency has been used before dependency has been resolved");
        return null;
    }

    /**
     * Overloaded serializer. Call the delegate serializer which is the one used for cyclic dependency resolution
     *
     * @param writer
     *         The writer to which to serialize the value to
     * @param value
     *         The value to serialize
     */
    @Override
    public final void write(com.google.gson.stream.JsonWriter writer, Object value)
            throws IOException
    {
        if (delegate != null) delegate.write(writer, value);
        else Log2.stateError("Adapter for type with cyclic dependency has been used before dependency has been resolved");
    }

    /**
     * Returns the delegate adapter once it has been resolved
     */
    @Override
    public final JsonTypeAdapter getDelegate()
    {
        if (delegate != null) return delegate;
        Log2.stateError("Adapter for type with cyclic dependency has been used before dependency has been resolved");
        return null;
    }
}
