/*
 * Writes numbers as JSON doubles and reads them back through JsonTokenReader. On write, a null
 * object becomes a JSON null; on read, a null token is consumed and returned as a Java null, and
 * any other token is read with nextDouble.
 */
package app.core;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends JsonTypeAdapter
{


    @Override
    public final void write(JsonWriter writer, Object obj)
            throws IOException
    {
        Number aNumber = (Number)obj;
        if (aNumber == null)
        {
            writer.nullValue();
            return;
        }
        writer.value(aNumber.doubleValue());
    }

    @Override
    public final Object read(JsonTokenReader jsonReader) {
        // token 9 marks a JSON null
        if (jsonReader.peek() == 9)
        {
            jsonReader.skipNull();
            return null;
        }
        return jsonReader.nextDouble();
    }
}
