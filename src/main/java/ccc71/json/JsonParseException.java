/*
 * An IOException subtype whose only constructor passes the message straight to IOException.
 */
package ccc71.json;

import java.io.IOException;

public final class JsonParseException extends IOException {
    public JsonParseException(final String err) {
        super(err);
    }
}
