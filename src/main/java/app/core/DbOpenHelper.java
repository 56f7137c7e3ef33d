package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that a DbSpec describes and lets the spec create or upgrade its tables.
 */
public final class DbOpenHelper extends SQLiteOpenHelper {
    public final DbSpec spec;

    public DbOpenHelper(Context context, DbSpec spec) {
        super(context, spec.getName(), null, spec.getVersion());
        this.spec = spec;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        spec.onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        spec.onUpgrade(db, oldVersion, newVersion);
    }
}
