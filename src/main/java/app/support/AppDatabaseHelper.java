/*
 * One class serves several roles, chosen by the type passed to the constructor. It defines the
 * tables, file name and version of two SQLite databases, checks whether a path given by a static
 * optimizedPathFor method exists, loads dex files and native library paths into a class loader,
 * converts RequestInfo objects and supplies new ProvidedValue objects. Type 3 selects the apps
 * database and the direct dex install. Several branches hand new instances of this class, with
 * other type values, to DexLoaderHelper.
 */
package app.support;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.ads.internal.util.zzbt;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public final class AppDatabaseHelper implements zzbt, Provider, DatabaseSchema, DexPathInstaller, OptimizedDexVerifier, RequestConverter {
    /**
     * Selects the branch taken in each switch below; the database methods treat 3 as the apps
     * database and every other value as the widgets database.
     */
    public final int type;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A fresh type 3 database already has backups.count and tags.updated, the columns that
        // onUpgrade adds to older files.
        switch (this.type) {
            case 3:
                db.execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
                db.execSQL("create table icons (package text primary key not null, icon blob not null);");
                db.execSQL("create table names (package text primary key not null, name text not null);");
                db.execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
                db.execSQL("create table app_settings (package text, type int, name text);");
                db.execSQL("create table tags (package text, tags text, updated long);");
                return;
            default:
                db.execSQL("create table deleted_widgets (id integer primary key);");
                return;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (this.type) {
            case 3:
                // Steps are cumulative and ordered: from version 1 all three run, creating tags
                // before step 4 adds its updated column; from version 2 only the last two run.
                // Other types have no migrations.
                if (oldVersion < 2) {
                    db.execSQL("ALTER TABLE backups ADD COLUMN count INT DEFAULT 0;");
                }
                if (oldVersion < 3) {
                    db.execSQL("create table tags (package text, tags text);");
                }
                if (oldVersion < 4) {
                    db.execSQL("ALTER TABLE tags ADD COLUMN updated LONG DEFAULT 0;");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
    }

    @Override
    public final Object get() {
        return new ProvidedValue();
    }

    /**
     * Hex form of the identity hash, which ignores any overridden hashCode; an identity code of
     * 255 gives "ff".
     */
    public static final String identityHash(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Type 0 reflectively calls the static optimizedPathFor(File, File) found on obj's class and
     * reports whether the returned path exists; any invocation failure becomes a LoaderException
     * with code 3. Other types return true without checking.
     */
    @Override
    public final boolean isOptimized(Object obj, File file, File file2) {
        switch (this.type) {
            case 0:
                Class<?> cls = obj.getClass();
                Method method = CommonUtils.findMethod(cls, "optimizedPathFor", File.class, File.class);
                String optimizedPath;
                try {
                    optimizedPath = String.class.cast(method.invoke(null, file, file2));
                } catch (Exception e) {
                    throw new LoaderException(String.format("Failed to invoke static method %s on type %s", "optimizedPathFor", cls), e, 3);
                }
                return new File(optimizedPath).exists();
            default:
                return true;
        }
    }

    @Override
    public final boolean loadDex(ClassLoader classLoader, File file, File file2, boolean z) {
        switch (this.type) {
            case 1:
                // Type 1 passes DexLoaderHelper(1), the "zip" tag and a type 0 instance of this
                // class, whose isOptimized does the reflective path check.
                return DexLoaderHelper.installWithCheck(classLoader, file, file2, z, new DexLoaderHelper(1), "zip", new AppDatabaseHelper(0));
            case 2:
            default:
                return DexLoaderHelper.installWithCheck(classLoader, file, file2, z, new DexLoaderHelper(3), "path", new DexLoaderHelper(6));
            case 3:
                return DexLoaderHelper.installDirect(classLoader, file, file2, z);
        }
    }

    @Override
    public final void addNativeLibraries(ClassLoader classLoader, HashSet hashSet) {
        switch (this.type) {
            case 1:
                DexLoaderHelper.addNativePaths(classLoader, hashSet);
                return;
            case 2:
            default:
                DexLoaderHelper.addNativePathsWith(classLoader, hashSet, new AppDatabaseHelper(4));
                return;
            case 3:
                DexLoaderHelper.addNativePathsWith(classLoader, hashSet, new AppDatabaseHelper(2));
                return;
        }
    }

    @Override
    public final String getName() {
        switch (this.type) {
            case 3:
                return "lib3c_apps.db";
            default:
                return "lib3c_widgets.db";
        }
    }

    /**
     * Must be raised together with a new oldVersion step in onUpgrade and the matching change in
     * onCreate.
     */
    @Override
    public final int getVersion() {
        switch (this.type) {
            case 3:
                return 4;
            default:
                return 1;
        }
    }

    @Override
    public final RequestResult convert(RequestInfo info) {
        // Null input gives null. Otherwise keywords and categories are copied into new lists,
        // which are empty when absent, and the result carries 6 and this type.
        if (info == null) {
            return null;
        }
        return RequestInfo.create(info.getSource(), 6, this.type, info.getId(), info.getExtras(), info.getKeywords() != null ? new ArrayList<>(info.getKeywords()) : new ArrayList<>(), info.getCategories() != null ? new ArrayList<>(info.getCategories()) : new ArrayList<>());
    }

    public AppDatabaseHelper(int type) {
        this.type = type;
    }

    /**
     * Objects that are DispatchedResumable use their own toString. Others get toString plus "@"
     * and the hex identity hash; if building that string throws and Outcome.errorOf reports the
     * wrapped error, the class name is used instead.
     */
    public static final String describeObject(Resumable resumable) {
        if (resumable instanceof DispatchedResumable) {
            return resumable.toString();
        }
        Object result;
        try {
            result = resumable + "@" + identityHash(resumable);
        } catch (Throwable e) {
            result = Failures.wrap(e);
        }
        if (Outcome.errorOf(result) != null) {
            result = resumable.getClass().getName() + "@" + identityHash(resumable);
        }
        return (String) result;
    }
}
