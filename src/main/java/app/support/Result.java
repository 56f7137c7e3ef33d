/*
 * Holds one result value, where a failure is a Failed marker or a Closed carrying a Throwable
 * stored in the same value field rather than in a separate type. equals and hashCode follow the
 * wrapped value through NullChecks.areEqual and its hashCode, with a null value hashing to 0.
 */
package app.support;

public final class Result<T> {
    public static class Failed {
        public String toString() {
            return "Failed";
        }
    }

    public static final class Closed extends Failed {
        public final Throwable throwable;

        /**
         * Two Closed instances are equal when their throwables match under NullChecks.areEqual.
         */
        public boolean equals(Object obj) {
            if (obj instanceof Closed && NullChecks.areEqual(throwable, ((Closed) obj).throwable))
                return true;
            return false;
        }

        public int hashCode() {
            Throwable throwable1 = throwable;
            int i;
            if (throwable1 != null)
                i = throwable1.hashCode();
            else
                i = 0;
            return i;
        }

        public String toString() {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("Closed(");
            stringbuilder.append(throwable);
            stringbuilder.append(')');
            return stringbuilder.toString();
        }

        public Closed(Throwable throwable) {
            super();
            this.throwable = throwable;
        }


    }

    public final Object value;
    /**
     * A single shared Failed instance, which prints as Failed.
     */
    public static final Failed FAILED = new Failed();

    public Result(Object obj) {
        value = obj;
    }

    public boolean equals(Object obj) {
        if (obj instanceof Result) {
            Object obj2 = ((Result) obj).value;
            if (NullChecks.areEqual(value, obj2)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        Object obj = value;
        int i;
        if (obj != null)
            i = obj.hashCode();
        else
            i = 0;
        return i;
    }

    public String toString() {
        Object obj = value;
        // Only a Closed value gets its own text. For example, a Result wrapping new Closed(e)
        // prints Closed(e), while one wrapping FAILED prints Value(Failed).
        if (obj instanceof Closed) {
            return ((Closed) obj).toString();
        } else {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("Value(");
            stringbuilder.append(value);
            stringbuilder.append(')');
            return stringbuilder.toString();
        }
    }

}
