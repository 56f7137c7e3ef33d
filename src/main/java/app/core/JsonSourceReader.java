package app.core;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * A JSON token reader (gson's JsonReader) with a numbered strictness: 1 lenient, 2 the legacy
 * strict default, 3 strict. peek() gives the next token's number, 10 for the end of the document.
 */
public final class JsonSourceReader {
    public final JsonReader in;
    private int strictness = 2;

    public JsonSourceReader(Reader reader) {
        in = new JsonReader(reader);
    }

    public int getStrictness() {
        return strictness;
    }

    public void setStrictness(int strictness) {
        this.strictness = strictness;
        in.setLenient(strictness == 1);
    }

    /** Puts back a strictness read before with getStrictness. */
    public void restoreStrictness(int strictness) {
        setStrictness(strictness);
    }

    public int peek() throws IOException {
        return in.peek().ordinal() + 1;
    }

    @Override
    public String toString() {
        return in.toString();
    }
}
