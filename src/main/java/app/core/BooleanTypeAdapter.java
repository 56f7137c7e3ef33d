package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter for Boolean values that also accepts booleans written as strings.
 */
public class BooleanTypeAdapter extends ValueAdapter {
    
    /**
     * Default constructor for the adapter.
     */
    public BooleanTypeAdapter() {
        super();
    }

    /**
     * Reads a boolean value, parsing it when it is given as a string.
     * 
     * @param reader The stream reader.
     * @return A Boolean object or null.
     */
    @Override
    public final Object read(JsonInput reader) {
        int peekResult = reader.peekToken();
        // 9: null token
        if (peekResult == 9) {
            reader.skipNull();
            return null;
        }
        // 6: string token
        if (peekResult != 6) {
            // Every token other than null or string is read with readBoolean.
            return reader.readBoolean();
        }
        // parseBoolean gives true only for "true" in any letter case. Any other text gives false.
        return Boolean.parseBoolean(reader.readString());
    }

    /**
     * Serializes a Boolean object into a JSON boolean literal.
     * 
     * @param writer The stream writer.
     * @param value The value to write.
     * @throws IOException If writing fails.
     */
    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // A null value goes to JsonWriter.value(Boolean), which writes a JSON null.
        writer.value((Boolean) value);
    }
}
