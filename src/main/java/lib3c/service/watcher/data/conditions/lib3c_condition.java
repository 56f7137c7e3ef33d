/*
 * Base of the watcher conditions, which are stored as text: toString writes the concrete class
 * name, an underscore and the subclass's toData, and fromString reverses it by loading that class
 * reflectively and passing the tail to fromData. Subclasses supply display text, the isTrue test
 * and the onApp and onBattery flags.
 */
package lib3c.service.watcher.data.conditions;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

abstract public class lib3c_condition {
    public static lib3c_condition fromString(String data) {
        lib3c_condition result = null;
        if (data != null) {
            // The last underscore splits name from payload, so "a.b.Foo_x" gives class "a.b.Foo"
            // and data "x"; a payload containing an underscore would instead shift part of it into
            // the class name.
            int sep = data.lastIndexOf('_');
            if (sep != -1) {
                String klass = data.substring(0, sep);
                try {
                    Class<?> cl = Class.forName(klass);
                    Constructor<?> ctor = cl.getConstructor();
                    // Needs a public no-argument constructor; if fromData below throws, the error
                    // is logged and the already built instance is still returned.
                    result = (lib3c_condition) ctor.newInstance();
                    result.fromData(data.substring(sep + 1));
                }
                catch (Exception e) {
                    Log.e("3c.watcher", "at_condition.fromString(" + data + ") failed", e);
                }
            }
        }
        return result;
    }

    abstract public String getName(Context context);
    abstract public String getSummary(Context context);

    abstract public String toData();
    abstract public void fromData(String data);

    abstract public boolean isTrue();
    abstract public boolean onApp();
    abstract public boolean onBattery();

    @Override
    @NonNull
    public String toString() {
        return this.getClass().getName() + "_" + this.toData();
    }
}
