/*
 * Deprecated holder that pairs a label with a raw, untyped list of values.
 */
package app.support;

import java.util.List;

@Deprecated
public final class LabelledValues {
    public String label;
    public List values;
}
