package app.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Reads and writes one reflected field of one object. For an array field, type is the element type.
 */
public final class FieldAccessor {
    public final int kind;
    public final Object target;
    public final Field field;
    public final Class<?> type;

    public FieldAccessor(int kind, Object target, Field field, Class<?> type) {
        this.kind = kind;
        this.target = target;
        this.field = field;
        this.type = type;
    }

    public Object get() {
        try {
            return field.get(target);
        } catch (Exception e) {
            throw new SplitLoadError("Failed to get value of field " + field.getName() + " of type " + field.getType().getName() + " on object of type " + target.getClass().getName(), e);
        }
    }

    public void set(Object value) {
        try {
            field.set(target, value);
        } catch (Exception e) {
            throw new SplitLoadError("Failed to set value of field " + field.getName() + " of type " + field.getType().getName() + " on object of type " + target.getClass().getName(), e);
        }
    }

    /** Sets the array field to a new array holding the given values. */
    public void replace(Collection<?> values) {
        Object array = Array.newInstance(type, values.size());
        int i = 0;
        for (Object value : values) {
            Array.set(array, i++, value);
        }
        set(array);
    }
}
