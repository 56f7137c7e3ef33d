/*
 * JSON adapter that converts between java.net.URI and its string form.
 */
package app.core;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class UriTypeAdapter extends ValueAdapter {

    @Override
    public final Object read(final JsonInput reader) {
        // token 9 is a JSON null
        if(reader.peek() == 9) {
            reader.nextNull();
            return null;
        } else {
            try {
                String value = reader.nextString();
                // The literal string "null" is also read as a null URI.
                return value.equals("null") ? null : new URI(value);
            } catch (URISyntaxException e) {
                // A malformed URI string is rethrown wrapped in JsonIoFailure.
                throw new JsonIoFailure(e);
            }
        }
    }

    @Override
    public final void write(final com.google.gson.stream.a writer, final Object value) throws IOException {
        URI uri = (URI)value;
        // URIs are written in ASCII form, so non-ASCII characters are percent-escaped.
        writer.G(uri == null ? null : uri.toASCIIString());
    }
}
