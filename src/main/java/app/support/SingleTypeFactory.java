/*
 * Returns a fixed ValueAdapter only for descriptors whose raw type is exactly the configured
 * class.
 */
package app.support;

public final class SingleTypeFactory extends Object implements AdapterFactory {
    public final Class type;
    public final ValueAdapter adapter;

    @Override
    public final <T> ValueAdapter<T> create(AdapterContext context, TypeDescriptor<T> typeDescriptor) {
        // Identity comparison: subclasses and interface types do not match and get null.
        return ((typeDescriptor.rawType == this.type)?this.adapter:null);
    }

    public SingleTypeFactory(Class typeClass, ValueAdapter typeAdapter) {
        this.type = typeClass;
        this.adapter = typeAdapter;
    }

    @Override
    public final String toString() {
        // For example, "Factory[type=java.lang.String,adapter=...]", using the class's binary
        // name.
        return "Factory[type=" + this.type.getName() + ",adapter=" + this.adapter + "]";
    }
}
