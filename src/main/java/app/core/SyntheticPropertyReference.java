/*
 * Property reference for synthetic Java properties whose invoke never returns a value. It calls
 * resolveReflection, which throws when the synthetic-property flag is set or no reflection
 * implementation is found. Otherwise it recurses into the computed reflection.
 */
package app.core;

public final class SyntheticPropertyReference extends PropertyReferenceBase implements SingleArgFunction, ReadableProperty {
    @Override
    public final ReflectedCallable computeReflected() {
        // getClass only dereferences the factory, failing if it is null; the method then returns
        // this.
        Reflection.reflectionFactory.getClass();
        return this;
    }

    public final void resolveReflection() {
        boolean isKotlinPropsEnabled = syntheticJavaProperty;

        if (isKotlinPropsEnabled) throw new UnsupportedOperationException("Kotlin reflection is not yet supported for synthetic Java properties. Please follow/upvote https://youtrack.jetbrains.com/issue/KT-55980");
        ReflectedCallable reflection = compute();
        // Because computeReflected returns this, getting this back means no separate reflection
        // implementation was supplied.
        if (reflection == this) throw new AppError("Kotlin reflection implementation is not found at runtime. Make sure you have kotlin-reflect.jar in the classpath");
        ((SyntheticPropertyReference) reflection).resolveReflection();
    }

    @Override
    public final Object invoke(Object receiver) {
        resolveReflection();

        throw null;
    }

    public SyntheticPropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
