package app.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;

/**
 * Binds one Field to one target object. Reads are cast to type, so a value of another class
 * surfaces as a SplitLoadError. For an array field that replace fills, type is the element type.
 */
public class FieldAccessor<T> {
    public final int kind;
    public final Object target;
    public final Field field;
    public final Class<T> type;

    public FieldAccessor(int kind, Object target, Field field, Class<T> type) {
        this.kind = kind;
        this.target = target;
        this.field = field;
        this.type = type;
    }

    public final T get() {
        try {
            return this.type.cast(this.field.get(this.target));
        } catch (Exception e) {
            throw new SplitLoadError(String.format("Failed to get value of field %s of type %s on object of type %s", new Object[]{this.field.getName(), this.target.getClass().getName(), this.type.getName()}), e);
        }
    }

    public final void set(T obj) {
        try {
            this.field.set(this.target, obj);
        } catch (Exception e) {
            throw new SplitLoadError(String.format("Failed to set value of field %s of type %s on object of type %s", new Object[]{this.field.getName(), this.target.getClass().getName(), this.type.getName()}), e);
        }
    }

    /**
     * The field must hold an object array, and a null value counts as empty. For example, 3 old
     * entries plus 2 added give length 5, with the additions at 3 and 4.
     */
    public void appendAll(Collection<T> collection) {
        Object[] value = (Object[]) get();
        int offset = value == null ? 0 : value.length;
        Object[] tar = (Object[]) Array.newInstance(this.field.getType().getComponentType(), collection.size() + offset);
        if (value != null) {
            System.arraycopy(value, 0, tar, 0, value.length);
        }
        Iterator<T> it = collection.iterator();
        int i = offset;
        while (it.hasNext()) {
            tar[i] = it.next();
            i++;
        }
        set((T) tar);
    }

    /**
     * Old entries shift up by the collection size. For example, 3 old plus 2 added puts the
     * additions at 0 and 1 and the old entries at 2 to 4.
     */
    public void prependAll(Collection<T> collection) {
        Object[] objArr = (Object[]) get();
        int i = 0;
        int offset = objArr == null ? 0 : objArr.length;
        Object[] tar = (Object[]) Array.newInstance(this.field.getType().getComponentType(), collection.size() + offset);
        if (objArr != null) {
            System.arraycopy(objArr, 0, tar, collection.size(), objArr.length);
        }
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            tar[i] = it.next();
            i++;
        }
        set((T) tar);
    }

    /** Sets the array field to a new array holding the given values. */
    public void replace(Collection<?> values) {
        Object array = Array.newInstance(type, values.size());
        int i = 0;
        for (Object value : values) {
            Array.set(array, i++, value);
        }
        set((T) array);
    }
}
