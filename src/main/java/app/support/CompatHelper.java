/*
 * Thin static wrappers, each forwarding to one platform call: ending an async trace section,
 * setting persons on a shortcut builder, or setting tappable-element or mandatory-gesture insets.
 */
package app.support;

import android.view.WindowInsets;

public final class CompatHelper
{
    public static void endAsyncTrace(int cookie, String name) {
        // The cookie comes first in this method's parameters but second in Trace.endAsyncSection.
        android.os.Trace.endAsyncSection(name, cookie);
    }

    public static void setShortcutPersons(android.content.pm.ShortcutInfo.Builder builder, android.app.Person[] persons)
    {
        builder.setPersons(persons);
    }

    public static void applyTappableInsets(WindowInsets.Builder builder, android.graphics.Insets insets)
    {
        builder.setTappableElementInsets(insets);
    }

    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, android.graphics.Insets insets)
    {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
