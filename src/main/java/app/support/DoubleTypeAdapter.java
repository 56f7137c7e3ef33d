/*
 * Converts Double values to and from the JSON token stream; null passes through as JSON null in
 * both directions.
 */
package app.support;

import java.io.IOException;

final public class DoubleTypeAdapter extends ValueAdapter {

    @Override
    public Object read(JsonTokenReader reader) throws IOException {
        Double d;
        // token 9 marks a null value
        if (reader.peekToken() == 9) {
            reader.nextNull();
            d = null;
        } else {
            d = Double.valueOf(reader.nextDouble());
        }
        return d;
    }

    @Override
    public void write(JsonTokenWriter writer, Object obj) throws IOException {
        Number number = (Number) obj;
        if (number == null) {
            writer.nullValue();
            return;
        }
        // A non-null number is validated by NumberChecks before it is written as a JSON number.
        NumberChecks.checkDouble(number.doubleValue());
        writer.value(number);
    }
}
