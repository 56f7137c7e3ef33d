// Stand-in for Google datatransport internals (event store of the ad/analytics SDK, not served): holds no events.
package app.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class LocalEventStore {
    public final EventStoreSettings config = new EventStoreSettings();

    public ArrayList loadEvents(SQLiteDatabase database, DeliveryContext context, int limit) {
        return new ArrayList();
    }

    public static String joinIds(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            if (sb.length() > 1) sb.append(',');
            sb.append(id);
        }
        return sb.append(')').toString();
    }

    public SQLiteDatabase getDatabase() {
        return SQLiteDatabase.create(null);
    }

    public void recordDroppedEvent(int count, DropReason reason, String source) {
    }
}
