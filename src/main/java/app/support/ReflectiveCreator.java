/*
 * Creates instances by invoking a static Method with the requested class and Object.class, after
 * ConsentBase.checkInstantiable accepts the class.
 */
package app.support;

import java.lang.reflect.Method;

public final class ReflectiveCreator extends ConsentBase {
    public final Method method;

    @Override
    public final <T> T createInstance(Class<T> cls) throws Exception {
        ConsentBase.checkInstantiable(cls);
        return (T) this.method.invoke(null, cls, Object.class);
    }

    public ReflectiveCreator(Method method) {
        super();
        this.method = method;
    }
}
