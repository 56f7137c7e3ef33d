/*
 * A WidgetData built from the same context and StatsHost, whose title is always empty.
 */
package app.support;

import android.content.Context;

public final class EmptyTextProvider extends WidgetData {

    public EmptyTextProvider(Context context, StatsHost requested) {
        super(context, requested);
    }

    @Override
    public final String getTitle() {
        return "";
    }
}
