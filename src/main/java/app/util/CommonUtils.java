/*
 * Static helpers used across the app: argument and state checks, a Parcel codec in which each
 * field carries a header with an id and a size, Base64 conversion, root-assisted file reading,
 * copying and ZIP building, permission and URI-grant handling, calendar cell styling, search-view
 * setup, user messages, shortcut launching and process killing. The public static fields hold
 * shared mutable state: cached feature flags, the application context used by the instant-app
 * cache, the crash-log path and version tag read by logCrash and logInfo, and a one-shot
 * permissionCallback consumed by persistUriGrant. Parcel writers must pair beginObjectHeader with
 * endObjectHeader, and every reader calls readSize before it reads a payload.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.TitleProvider;
import ccc71.archive.ZipArchive;
import ccc71.archive.ZipEntryRecord;
import ccc71.billing.BillingConstants;
import ccc71.billing.Logger;
import calendar.ArrayIds;
import calendar.CalendarColors;
import ccc71.events.CalendarEvent;
import calendar.CalendarThemeAttrs;
import calendar.ViewIds;
import calendar2.CalendarView2;
import ccc71.util.ArgsStateListener;
import ccc71.util.Base64Decoder;
import ccc71.util.Base64Encoder;
import ccc71.util.BaseStateListener;
import ccc71.util.FileUtils;
import ccc71.util.FormatUtils;
import ccc71.dialog.ChoiceDialog;
import app.support.ConfirmDialog;
import ccc71.events.KillEvent;
import ccc71.storage.ArchiveFile;
import ccc71.storage.ContentFile;
import ccc71.storage.FileEntry;
import ccc71.storage.LocalFile;
import ccc71.storage.StorageUtils;
import ccc71.storage.TransferEntry;
import ccc71.storage.TransferTask;
import ccc71.function.Predicate;
import ccc71.instantapps.InstantApps;
import ccc71.io.WriterAdapter;
import ccc71.network.ConnectionInfo;
import ccc71.parcel.ParcelHolder;
import apps.PackageUtils;
import ccc71.parcel2.ParcelException;
import ccc71.prefs.AppPrefs;
import ccc71.shell.CommandRunner;
import ccc71.shell.ShellProcess;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;
import ccc71.netstats.AppStats;
import ccc71.collect.LazyStream;
import ccc71.progress.ProgressTask;
import ccc71.res.DrawableRes;
import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import ccc71.ui.ZipTask;

import com.android.billingclient.api.BillingResult;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.widgets.lib3c_search_view;

public final class CommonUtils {
    public static Boolean hasCarrierFeature;
    /**
     * Nullable caches: null means the check has not run yet. hasGoogleFeature and
     * hasServicesUpdater fill their fields on the first call and return the stored value after
     * that, so a later change in the device features is not seen until the field is reset to null.
     */
    public static Boolean hasGoogleFeature;
    public static Boolean hasServicesUpdater;
    public static Boolean hasLeanbackFeature;
    /**
     * Together with isInstantApp below, this forms a single cache entry keyed by the application
     * context object. Both fields are read and written only inside the InstantApps class lock
     * taken by isInstantApp(Context), so the cache check and the update cannot interleave.
     */
    public static Context cachedAppContext;
    public static Boolean isInstantApp;

    public static Thread.UncaughtExceptionHandler defaultCrashHandler;
    /**
     * handleUncaughtException forwards every crash to this handler after logging it, so it must be
     * set before that method can run.
     */
    public static Thread.UncaughtExceptionHandler previousCrashHandler;
    /**
     * File that logCrash and logInfo open in append mode. When it is null, both methods only write
     * to logcat. appVersionTag is appended to each report heading.
     */
    public static String crashLogPath;
    public static String appVersionTag;

    public static boolean rootEnabled;
    public static boolean verboseLogging;

    /**
     * One-shot callback. persistUriGrant calls it once with the outcome and then clears it, so a
     * callback registered for an earlier request never fires twice.
     */
    public static ArgsStateListener permissionCallback;

    public static ShellProcess shellSession;

    // Check main thread
    public static void ensureMainThread(String message) {
        // Looper.myLooper() returns null on a thread without a looper. Null never equals the main
        // looper, so such threads pass the background check and fail this one.
        boolean mainLooper = (Looper.getMainLooper() == Looper.myLooper());
        if (!(mainLooper)) {
            throw new IllegalStateException(message);
        }
    }

    // Check not on main thread
    public static void ensureBackgroundThread(String message) {
        // Same comparison as ensureMainThread, but this throws when the caller is on the main
        // looper. It is meant for blocking work such as shell calls or file I/O.
        boolean mainLooper = (Looper.getMainLooper() == Looper.myLooper());
        if (mainLooper) {
            throw new IllegalStateException(message);
        }
    }

    // Check a state
    public static void checkStateTrue(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    // Check a state with message
    public static void checkStateWithMessage(boolean state, Object message) {
        if (!state) {
            // String.valueOf turns a null message into the text "null" instead of failing while
            // the exception is being built.
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    // Check an argument
    public static void checkArgumentStrict(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    // Check an argument
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    // Check an argument with message
    public static void checkArgumentWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    // Require non-null with message
    @NonNull
    public static <T> T requireNonNullWithMessage(T obj, Object message) {
        // The message is converted only when obj is null, so an expensive toString on the message
        // object costs nothing on the success path.
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }

        return obj;
    }

    // Require non-null
    @NonNull
    public static <T> T requireNonNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }

        return obj;
    }

    // Require non-null or throw
    public static <T> T requireNonNullOrThrow(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    // Require non-empty string
    public static String requireNonEmptyString(String str) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Given String is empty or null");
        } else {
            return str;
        }
    }

    // Require non-empty string with message
    public static String requireNonEmptyWithMessage(String str, Object message) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(String.valueOf(message));
        } else {
            return str;
        }
    }

    // Null-safe equality
    public static boolean objectsEqual(@Nullable Object first, @Nullable Object second) {
        // The reference test covers both nulls and the same instance. Otherwise first.equals
        // decides, so the answer follows the equals of first's class. For example,
        // objectsEqual(null, "a") is false and objectsEqual("a", "a") is true.
        return first == second || first != null && first.equals(second);
    }

    // Get current profile ID
    public static long getCurrentProfileId() {
        // Returns -1 when no profile id has been stored. Every read is logged with a warning,
        // which makes profile switches visible in logcat.
        long j = AppPrefs.getPrefs().getLong("prefskey.profile.id", -1L);
        Log.w("3c.profiles", "Current profile: " + j);
        return j;
    }

    // Set current profile ID
    public static void setCurrentProfileId(long j) {
        Log.w("3c.profiles", "Current profile set to: " + j);
        SharedPreferences.Editor edit = AppPrefs.getEditor();
        edit.putLong("prefskey.profile.id", j);
        AppPrefs.applyEdits(edit);
    }

    // Set sort order
    public static int setSortOrder(int i) {
        // Values above 8 fall back to 0, while negative values are stored unchanged. The
        // preference holds the value as a string, so setSortOrder(9) stores "0" and returns 0.
        if (i > 8) {
            i = 0;
        }
        SharedPreferences.Editor edit = AppPrefs.getEditor();
        edit.putString("sortBy", String.valueOf(i));
        AppPrefs.applyEdits(edit);
        return i;
    }

    // Begin object header (default)
    public static int beginObjectHeaderDefault(Parcel parcel) {
        // Uses the fixed object id 20293. readObjectHeader rejects any header whose low 16 bits
        // differ from this value.
        return beginObjectHeader(parcel, 20293);
    }

    // Begin object header
    public static int beginObjectHeader(Parcel parcel, int i) {
        // The header int keeps the id in its low 16 bits and sets the upper 16 bits to all ones,
        // which marks a separate size int. That size is written as a 0 placeholder. The returned
        // position is where the payload begins, and endObjectHeader needs it to back-patch the
        // size.
        parcel.writeInt(i | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // End object header
    public static void endObjectHeader(Parcel parcel, int i) {
        // Back-patches the size slot, which sits 4 bytes before the payload start i. For example,
        // with the header at 100, the size at 104 and a payload start of 108, a 24-byte payload
        // leaves the position at 132, so 24 is written at 104 and the position returns to 132.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(dataPosition - i);
        parcel.setDataPosition(dataPosition);
    }

    // Write header
    public static void writeHeader(Parcel parcel, int i, int i2) {
        // Sizes below 65535 are packed into the upper 16 bits of the header int. Larger sizes use
        // the all-ones marker followed by a separate int, and 65535 itself takes the long form
        // because it would look like the marker. For example, id 3 with size 4 becomes 0x00040003.
        if (i2 >= 65535) {
            parcel.writeInt(i | 0xFFFF0000);
            parcel.writeInt(i2);
        } else {
            parcel.writeInt(i | (i2 << 16));
        }
    }

    // Read object header
    public static int readObjectHeader(Parcel parcel) {
        // Reads the object header and its size, checks the fixed id, and returns the absolute end
        // position. The caller reads fields until it reaches that position and then calls
        // checkReadEnd.
        int readInt = parcel.readInt();
        int readSize = readSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        if ((65535 & readInt) != 20293) {
            throw new ParcelException("Expected object header. Got 0x" + Integer.toHexString(readInt), parcel);
        }
        int i = dataPosition + readSize;
        // The first test catches int overflow from a huge size, because the sum wraps below the
        // start. The second test rejects an end past the parcel's data.
        if (i < dataPosition || i > parcel.dataSize()) {
            throw new ParcelException("Size read is invalid start=" + dataPosition + " end=" + i, parcel);
        }
        return i;
    }

    // Check read end
    public static void checkReadEnd(Parcel parcel, int i) {
        // Requires that the reader stopped exactly at the end returned by readObjectHeader.
        // Reading too far or too little both raise ParcelException.
        if (parcel.dataPosition() != i) {
            throw new ParcelException("Overread allowed size end=" + i, parcel);
        }
    }

    // Check parcel size
    public static void checkParcelSize(Parcel parcel, int i, int i2) {
        // Fixed-width readers pass their expected byte count, for example 4 for an int and 8 for a
        // long. A header recording any other size is rejected before the payload is read.
        int readSize = readSize(parcel, i);
        if (readSize != i2) {
            String hex = Integer.toHexString(readSize);
            throw new ParcelException("Expected size " + i2 + " got " + readSize + " (0x" + hex + ")", parcel);
        }
    }

    // Read size
    public static int readSize(Parcel parcel, int i) {
        // Mirrors writeHeader. -65536 is 0xFFFF0000, so if the upper 16 bits are not all ones they
        // hold the size. Otherwise the size comes from the next int, which also advances the read
        // position past it.
        if ((i & -65536) != -65536) {
            return (i >> 16) & 0xFFFF;
        }
        return parcel.readInt();
    }

    // Skip field
    public static void skipField(Parcel parcel, int i) {
        // Moves past the payload without interpreting it, so a reader can skip field ids it does
        // not handle.
        int readSize = readSize(parcel, i);
        parcel.setDataPosition(readSize + parcel.dataPosition());
    }

    // Read boolean
    public static boolean readBoolean(Parcel parcel, int i) {
        checkParcelSize(parcel, i, 4);
        // Any nonzero int reads as true, while writeBoolean always stores 1 or 0.
        return parcel.readInt() != 0;
    }

    // Write boolean
    public static void writeBoolean(Parcel parcel, int i, boolean z) {
        writeHeader(parcel, i, 4);
        parcel.writeInt(z ? 1 : 0);
    }

    // Read float
    public static float readFloat(Parcel parcel, int i) {
        checkParcelSize(parcel, i, 4);
        return parcel.readFloat();
    }

    // Write float
    public static void writeFloat(Parcel parcel, int i, float f) {
        writeHeader(parcel, i, 4);
        parcel.writeFloat(f);
    }

    // Read int
    public static int readInt(Parcel parcel, int i) {
        checkParcelSize(parcel, i, 4);
        return parcel.readInt();
    }

    // Write int
    public static void writeInt(Parcel parcel, int i, int i2) {
        writeHeader(parcel, i, 4);
        parcel.writeInt(i2);
    }

    // Read long
    public static long readLong(Parcel parcel, int i) {
        checkParcelSize(parcel, i, 8);
        return parcel.readLong();
    }

    // Write long
    public static void writeLong(Parcel parcel, int i, long j) {
        writeHeader(parcel, i, 8);
        parcel.writeLong(j);
    }

    // Read bundle
    public static Bundle readBundle(Parcel parcel, int i) {
        // A size of 0 means the writer stored a null marker. After the read, the position jumps to
        // start plus the recorded size, so a payload that consumes fewer bytes still leaves the
        // cursor at the next field header.
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readSize);
        return readBundle;
    }

    // Write bundle
    public static void writeBundle(Parcel parcel, int i, Bundle bundle, boolean z) {
        // For a null value, z chooses between writing a size-0 header, which the reader turns back
        // into null, and writing nothing at all, which leaves the field absent from the parcel.
        if (bundle == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        // Always uses the long header form, because the payload size is known only after
        // writeBundle and is back-patched by endObjectHeader.
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeBundle(bundle);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read binder
    public static IBinder readBinder(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readSize);
        return readStrongBinder;
    }

    // Write binder
    public static void writeBinder(Parcel parcel, int i, IBinder iBinder, boolean z) {
        if (iBinder == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeStrongBinder(iBinder);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read parcelable
    public static <T extends Parcelable> T readParcelable(Parcel parcel, int i, Parcelable.Creator<T> creator) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        // The creator reads as much as it needs, and the position is then forced to the recorded
        // end so every field keeps its boundary regardless of the creator.
        T t = creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readSize);
        return t;
    }

    // Write parcelable
    public static void writeParcelable(Parcel parcel, int i, Parcelable parcelable, int i2, boolean z) {
        if (parcelable == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcelable.writeToParcel(parcel, i2);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read string
    public static String readString(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readSize);
        return readString;
    }

    // Write string
    public static void writeString(Parcel parcel, int i, String str, boolean z) {
        if (str == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeString(str);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Write string list
    public static void writeStringList(Parcel parcel, int i, List<String> list, boolean z) {
        if (list == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeStringList(list);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read string list
    public static ArrayList<String> readStringList(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + readSize);
        return createStringArrayList;
    }

    // Read byte array
    public static byte[] readByteArray(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readSize);
        return createByteArray;
    }

    // Write byte array
    public static void writeByteArray(Parcel parcel, int i, byte[] bArr, boolean z) {
        if (bArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeByteArray(bArr);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read typed array
    public static <T> T[] readTypedArray(Parcel parcel, int i, Parcelable.Creator<T> creator) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        T[] tArr = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readSize);
        return tArr;
    }

    // Write typed array
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int i, T[] tArr, int i2, boolean z) {
        if (tArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        // Layout: the element count, then for each element either 0 for null or the byte length of
        // the element's data followed by that data. The placeholder 1 is overwritten with
        // dataPosition3 - dataPosition2 once the element has been written.
        int beginObjectHeader = beginObjectHeader(parcel, i);
        int length = tArr.length;
        parcel.writeInt(length);
        for (int i4 = 0; i4 < length; i4++) {
            Parcelable parcelable = tArr[i4];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int dataPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataPosition2 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, i2);
                int dataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition);
                parcel.writeInt(dataPosition3 - dataPosition2);
                parcel.setDataPosition(dataPosition3);
            }
        }
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Read string array
    public static String[] readStringArray(Parcel parcel, int i) {
        int readSize = readSize(parcel, i);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String[] createStringArray = parcel.createStringArray();
        parcel.setDataPosition(dataPosition + readSize);
        return createStringArray;
    }

    // Write string array
    public static void writeStringArray(Parcel parcel, int i, String[] strArr, boolean z) {
        if (strArr == null) {
            if (z) {
                writeHeader(parcel, i, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, i);
        parcel.writeStringArray(strArr);
        endObjectHeader(parcel, beginObjectHeader);
    }

    // Create holder
    public static ParcelHolder createHolder(Object obj) {
        return new ParcelHolder(obj);
    }

    // Create choice dialog
    public static ChoiceDialog createChoiceDialog(Context context) {
        return new ChoiceDialog(context, 0);
    }

    // Wrap an appendable as a writer
    public static Writer asWriter(Appendable appendable) {
        // A Writer is returned as is. Any other Appendable is wrapped in WriterAdapter.
        return appendable instanceof Writer ? (Writer) appendable : new WriterAdapter(appendable);
    }

    // Describe a status code
    @NonNull
    public static String getStatusCodeString(int statusCode) {
        // Maps numeric status codes to their names. Codes with no case, such as 1, 9, 11 and 12,
        // fall through to the default text, which includes the number.
        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            default:
                return "unknown status code: " + statusCode;
        }
    }

    // Check large screen
    public static boolean hasLargeScreen(Context context) {
        // Masks the screen-size bits of screenLayout. The size constants are ordered, so an
        // extra-large screen also counts as large here.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Check X-large screen
    @SuppressLint("InlinedApi")
    public static boolean hasXLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    // Check Lollipop or later
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // Check KitKat or later
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // Check Jelly Bean MR1 or later
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    // Check Oreo or later
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Check instant app, cached per application context
    public static boolean isInstantApp(@NonNull Context context) {
        // The lock is the InstantApps class object, so callers elsewhere that lock the same class
        // are serialized with this cache too.
        synchronized (InstantApps.class) {
            Context applicationContext = context.getApplicationContext();
            // The cached value is reused only while it exists and the application context is the
            // identical object that produced it. Any other context forces a fresh check.
            if (cachedAppContext == null || isInstantApp == null || cachedAppContext != applicationContext) {
                isInstantApp = null;
                // On Oreo and later, the package manager answers directly. Earlier versions probe
                // whether a runtime class can be loaded: if it loads, the result is true, and
                // ClassNotFoundException gives false.
                if (isOreoOrLater()) {
                    isInstantApp = applicationContext.getPackageManager().isInstantApp();
                } else {
                    try {
                        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                        isInstantApp = true;
                    } catch (ClassNotFoundException e) {
                        isInstantApp = false;
                    }
                }

                cachedAppContext = applicationContext;
            }

            return isInstantApp;
        }
    }

    // Read preference string array
    public static String[] readPreferenceStringArray(String str) {
        // A null key or an empty stored value yields an empty array, never null. Otherwise the
        // stored value is split on '|' with FileUtils.split2.
        if (str == null) {
            return new String[0];
        }
        String value = AppPrefs.getPrefs().getStringRefresh(str, "", false);
        if (value.length() == 0) {
            return new String[0];
        }
        return FileUtils.split2(value, '|');
    }

    // Get file lines array
    public static String[] readFileLines(String filePath) {
        // A missing path returns an empty array, not null, so callers can iterate the result
        // without checking.
        if (!lib3c_root.exists(filePath)) {
            return new String[0];
        }
        // Paths outside /proc get mode 666 through root first, so the plain read that follows can
        // succeed. It runs only when lib3c_root.checkRoot() reports root.
        if (!filePath.startsWith("/proc") && lib3c_root.checkRoot()) {
            lib3c_root.chmod(CommandRunner.suAvailable, false, "666", filePath);
        }
        // The first read passes false. If it returns null or no lines, the read is repeated with
        // true.
        ArrayList<String> lines = lib3c_root.readLines(false, filePath);
        if (lines == null || lines.size() == 0) {
            lines = lib3c_root.readLines(true, filePath);
        }
        if (lines != null && lines.size() != 0) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Empty lines are dropped. For example, lines "a", "" and "b" give the array ["a",
            // "b"].
            for (String str : lines) {
                if (str.length() != 0) {
                    arrayList.add(str);
                }
            }
            return arrayList.toArray(new String[0]);
        }
        // A read failure is logged, and an empty array is returned instead of null.
        Log.w("3c.files", "Failed to read file " + filePath);
        return new String[0];
    }

    // Split + separated string
    public static String[] splitPlusSeparated(String str) {
        // A single element that is null, empty or the literal text "null" means there is no list,
        // so the result is null. For example, "" gives null, while "a+b" gives ["a", "b"].
        String[] split = FileUtils.split2(str, '+');
        return (split.length == 1 && (split[0] == null || split[0].length() == 0 || split[0].equals("null"))) ? null : split;
    }

    // Join integers
    public static String joinIntegers(Integer[] numArr) {
        // A null element leaves an empty slot between separators, so [1, null, 3] becomes "1++3".
        // An empty array gives "". No separator follows the last element.
        StringBuilder sb = new StringBuilder();
        int length = numArr.length;
        for (int i = 0; i < length; i++) {
            Integer num = numArr[i];
            if (num != null) {
                sb.append(num);
            }
            if (i < length - 1) {
                sb.append('+');
            }
        }
        return sb.toString();
    }

    // Join strings
    public static String joinStrings(String[] strArr) {
        StringBuilder sb = new StringBuilder();
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            String str = strArr[i];
            if (str != null) {
                sb.append(str);
            }
            if (i < length - 1) {
                sb.append('+');
            }
        }
        return sb.toString();
    }

    // Parse integer or zero
    public static int parseIntOrZero(String str) {
        return parseIntOrDefault(str, 0);
    }

    // Parse integer or default
    public static int parseIntOrDefault(String str, int i) {
        // The argument is a file path. The first line comes from readFirstLine, is trimmed and is
        // parsed. A missing or empty file returns the default. Unparsable text is logged and also
        // returns the default. For example, a file holding "  42\n7" yields 42.
        String str2 = null;
        try {
            str2 = readFirstLine(str);
            if (str2 != null) {
                return Integer.parseInt(str2.trim());
            }
            return i;
        } catch (NumberFormatException e) {
            Log.e("3c.files", "Cannot parse integer from " + str2 + " (" + str + ")");
            return i;
        }
    }

    // Parse int array with separator
    public static int[] parseIntArray(String str, char c) {
        // With exactly one line, that line is split on c. With several lines, each line is one
        // number. For example, "1 2 3" with ' ' gives [1, 2, 3]. Zero lines gives an empty array,
        // and any token that is not a number makes the whole result an empty array.
        try {
            String[] split = readFileLines(str);
            if (split.length == 1) {
                String[] strArr = FormatUtils.split(split[0], c);
                int length = strArr.length;
                int[] iArr = new int[length];
                for (int i = 0; i < length; i++) {
                    iArr[i] = Integer.parseInt(strArr[i]);
                }
                return iArr;
            }
            int length2 = split.length;
            int[] iArr2 = new int[length2];
            for (int i2 = 0; i2 < length2; i2++) {
                iArr2[i2] = Integer.parseInt(split[i2]);
            }
            return iArr2;
        } catch (NumberFormatException e) {
            Log.e("3c.files", "Cannot parse int array ", e);
            return new int[0];
        }
    }

    // Parse an octal number field (spaces and zeros before the digits are skipped)
    public static long parseOctal(byte[] header, int offset, int length) {
        // Scans at most length bytes and stops early at a NUL. Leading bytes 32 and 48 are
        // skipped. After the first digit, 48 is a normal digit and 32 ends the field. Each digit
        // shifts the result by three bits. For example, the bytes of "0017 " give 1 and then 1*8+7
        // = 15.
        int end = length + offset;
        boolean leading = true;
        long result = 0L;
        for (; offset < end && header[offset] != 0; offset++) {
            if (header[offset] == 32 || header[offset] == 48) {
                if (leading) {
                    continue;
                }
                if (header[offset] == 32) {
                    return result;
                }
            }
            leading = false;
            result = (result << 3) + (header[offset] - 48);
        }
        return result;
    }

    // Get process memory
    public static long getProcessMemory(Context context, int i) {
        // lib3c_root.getPrivateMemory comes first. A result of 0 means no value, and the method
        // then falls back to the ActivityManager's total private dirty memory for that pid, which
        // the platform reports in kilobytes.
        long memory = lib3c_root.getPrivateMemory(i);
        if (memory == 0L) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{i});
                if (processMemoryInfo != null && processMemoryInfo.length == 1) {
                    return processMemoryInfo[0].getTotalPrivateDirty();
                }
            }
        }
        return memory;
    }

    // Execute command
    public static ShellProcess execCommand(String str) throws IOException {
        // Runtime.exec with a single string splits the command on whitespace and starts the
        // program directly, so shell syntax such as pipes or quotes is not interpreted.
        return new ShellProcess(Runtime.getRuntime().exec(str));
    }

    // Copy stream
    @Deprecated
    public static long copyStream(InputStream inputStream, OutputStream outputStream, boolean close) throws IOException {
        // Copies in 1 KB chunks until read returns -1 and returns the byte count. With close true,
        // both streams are closed on success and on failure. A failure is rethrown after the
        // streams are closed.
        byte[] bArr = new byte[1024];
        long j = 0L;
        try {
            while (true) {
                int read = inputStream.read(bArr, 0, 1024);
                if (read == -1) {
                    break;
                }
                j += read;
                outputStream.write(bArr, 0, read);
            }
        } catch (Throwable e) {
            if (close) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            throw e;
        }
        if (close) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return j;
    }

    // Handle uncaught exception
    public static void handleUncaughtException(Thread thread, Throwable th) {
        // Writes the crash to the log file before handing the crash to the saved handler. If
        // previousCrashHandler is null, the forwarding throws.
        logCrash(th, false);
        previousCrashHandler.uncaughtException(thread, th);
    }

    // Log crash
    public static void logCrash(Throwable th, boolean z) {
        // z selects the internal-report heading, which is used for caught failures, over the crash
        // heading. The cause's stack trace is printed separately after the main trace. Any failure
        // while writing is logged and swallowed, so crash logging never throws.
        Log.e("3c.lib", "Received uncaught exception", th);
        if (crashLogPath != null) {
            try {
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(crashLogPath, true)));
                if (!z) {
                    printWriter.println("Crash report " + new Date().toLocaleString() + " - " + appVersionTag);
                    printWriter.println("------------");
                } else {
                    printWriter.println("Internal crash report " + new Date().toLocaleString() + " - " + appVersionTag);
                    printWriter.println("---------------------");
                }
                th.printStackTrace(printWriter);
                if (th.getCause() != null) {
                    printWriter.println("-= Caused by =-");
                    th.getCause().printStackTrace(printWriter);
                }
                printWriter.println("------------");
                printWriter.flush();
                printWriter.close();
                return;
            } catch (Throwable th2) {
                Log.e("3c.lib", "Failed to log application error", th2);
                return;
            }
        }
        Log.e("3c.lib", "Cannot log exception, null output file!");
    }

    // Log info
    public static void logInfo(final String str) {
        // The field is read once into a local, so the null check and the open use the same path
        // even if crashLogPath is reassigned meanwhile.
        String logPath = crashLogPath;
        if (logPath == null) {
            Log.e("3c.lib", "Cannot log information, null output file!");
            return;
        }
        PrintWriter printWriter;
        try {
            printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logPath, true)));
        } catch (Throwable th) {
            Log.e("3c.lib", "Failed to log debug information", th);
            return;
        }
        // The writer is closed on both the failure path and the normal path. Each failure is
        // logged rather than thrown.
        try {
            printWriter.println("Information report " + new Date().toLocaleString() + " - " + appVersionTag + " - " + str);
            printWriter.println("------------");
            printWriter.flush();
        } catch (Throwable th) {
            try {
                printWriter.close();
            } catch (Throwable ignored) {
            }
            Log.e("3c.lib", "Failed to log debug information", th);
            return;
        }
        try {
            printWriter.close();
        } catch (Throwable th) {
            Log.e("3c.lib", "Failed to log debug information", th);
        }
    }

    // Write bytes to file
    public static boolean writeBytesToFile(@NonNull File file, @NonNull byte[] bArr) {
        // Replaces any existing content of the file. Returns false on an IOException. The finally
        // block closes the stream even after the successful return.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Delete a file or directory tree
    public static boolean deleteRecursively(@NonNull File file) {
        // A missing path counts as deleted. Children go first because deleting a non-empty
        // directory fails. Their results are ignored, so the returned value reports only whether
        // this file or directory itself was removed.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    // Ensure directory exists
    public static File ensureDirectory(@NonNull final File file, final boolean replace) {
        // With replace set, a plain file at the path is deleted so mkdirs can create a directory
        // there. mkdirs' result is not returned, so callers must check existence themselves.
        if (replace && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // Get or create directory
    public static File getOrCreateDir(final String name, @NonNull final File parent) {
        // An empty or null name returns null. Otherwise the child directory of parent is created
        // if it is missing and is returned.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        final File dir = new File(parent, name);
        ensureDirectory(dir, false);
        return dir;
    }

    // Get or create file
    public static File getOrCreateFile(final String dirName, final String fileName, @NonNull final File parent) {
        // Creates the directory but not the file. The returned File may not exist yet.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(getOrCreateDir(dirName, parent), fileName);
    }

    // Read first line
    public static String readFirstLine(final String filePath) {
        // Joins every line with '\n', removes the trailing newline and keeps the text before the
        // first newline. For example, lines "" and "x" join to "\nx", which is non-empty, and the
        // cut at index 0 returns "" rather than null. Null is returned when nothing was read.
        final ArrayList<String> readFile = lib3c_root.readLines(CommandRunner.suAvailable, filePath);
        final StringBuilder sb = new StringBuilder();
        String sb2 = null;
        if (readFile != null) {
            for (final String s : readFile) {
                sb.append(s);
                sb.append('\n');
            }
            if (sb.length() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb2 = sb.toString();
        }
        if (sb2 != null && sb2.length() != 0) {
            final int index = sb2.indexOf(10);
            return index != -1 ? sb2.substring(0, index) : sb2;
        }
        return null;
    }

    // New map
    public static <K, V> Map<K, V> newMap(final int size) {
        // Up to 256 entries use the compact ArrayMap. Larger sizes use a HashMap with load factor
        // 1.0, whose threshold is at least the requested size, so filling it to that size does not
        // trigger a resize.
        if (size <= 256) {
            return new ArrayMap<K, V>(size);
        }
        return new HashMap<K, V>(size, 1.0f);
    }

    // New array set
    public static <T> Set<T> newArraySet(final int elements, final boolean noIncrement) {
        // noIncrement lowers both the ArraySet limit (128 instead of 256) and the HashSet load
        // factor (0.75 instead of 1.0). For example, 200 elements with noIncrement true give a
        // HashSet(200, 0.75), and without it an ArraySet.
        final float loadFactor = noIncrement ? 0.75f : 1.0f;
        if (elements <= (noIncrement ? 128 : 256)) {
            return new ArraySet<T>(elements);
        }
        return new HashSet<T>(elements, loadFactor);
    }

    // Join paths
    public static String joinPaths(final String s, final String s2) {
        // Leaves exactly one slash at the join. For example, ("a/", "/b"), ("a", "b") and ("a/",
        // "b") all give "a/b". Repeated slashes inside either part are kept as they are.
        final boolean endsWith = s.endsWith("/");
        final boolean startsWith = s2.startsWith("/");
        String s3 = null;
        if (endsWith && startsWith) {
            s3 = s + s2.substring(1);
        } else if (!endsWith && !startsWith) {
            s3 = s + "/" + s2;
        } else {
            s3 = s + s2;
        }
        return s3;
    }

    // Decode Base64
    public static byte[] decodeBase64(final String s, final int flags) {
        // The input is encoded with the platform default charset. The output buffer length*3/4 is
        // an upper bound, because four input characters yield at most three bytes.
        byte[] bytes = s.getBytes();
        int length = bytes.length;
        Base64Decoder decoder = new Base64Decoder(flags, new byte[length * 3 / 4]);
        // States 0 to 3 count the characters of the current group of four. State 4 follows one
        // padding mark after two characters and waits for the second. State 5 follows completed
        // padding. State 6 is the error state. Alphabet value -1 is ignored in every state, -2 is
        // the padding mark, and other negative values are errors.
        int state = decoder.state;
        boolean success;
        decode:
        {
            // A decoder that starts in the error state skips decoding entirely and fails with "bad
            // base-64".
            if (state != 6) {
                int end = length;
                int value = decoder.value;
                byte[] output = decoder.output;
                int[] alphabet = decoder.alphabet;
                int op = 0;
                int p = 0;
                process:
                while (true) {
                    consume:
                    {
                        if (p < end) {
                            if (state == 0) {
                                // Fast path: whole groups of four valid characters
                                while (true) {
                                    // In the fast path, the four table values are ORed into one
                                    // int. Any negative entry sets the sign bit, so a non-negative
                                    // result proves a clean group. For example, "TWFu" gives 19,
                                    // 22, 5 and 46, which make 0x4D616E and the bytes 0x4D, 0x61
                                    // and 0x6E.
                                    int next = p + 4;
                                    if (next <= end) {
                                        value = alphabet[bytes[p] & 0xff] << 18
                                                | alphabet[bytes[p + 1] & 0xff] << 12
                                                | alphabet[bytes[p + 2] & 0xff] << 6
                                                | alphabet[bytes[p + 3] & 0xff];
                                        if (value >= 0) {
                                            output[op + 2] = (byte) value;
                                            output[op + 1] = (byte) (value >> 8);
                                            output[op] = (byte) (value >> 16);
                                            op += 3;
                                            p = next;
                                            continue;
                                        }
                                    }
                                    // Exhausted input goes straight to the final flush. Otherwise
                                    // the group contains a special character, and the slow path
                                    // resumes at p one character at a time.
                                    if (p >= end) {
                                        break consume;
                                    }
                                    break;
                                }
                            }
                            int digit = alphabet[bytes[p] & 0xff];
                            switch (state) {
                                case 0:
                                    if (digit < 0) {
                                        if (digit != -1) {
                                            decoder.state = 6;
                                            break process;
                                        }
                                    } else {
                                        value = digit;
                                        state++;
                                    }
                                    break;
                                case 1:
                                    if (digit < 0) {
                                        if (digit != -1) {
                                            decoder.state = 6;
                                            break process;
                                        }
                                    } else {
                                        // Each accepted character shifts the accumulated value
                                        // left by 6 bits and adds its 6 new bits. Bytes are
                                        // emitted only when a group completes or padding appears.
                                        value = digit | value << 6;
                                        state++;
                                    }
                                    break;
                                case 2:
                                    if (digit < 0) {
                                        // Two characters hold 12 bits, and the top 8 of them form
                                        // one byte (value >> 4). State 4 then requires a second
                                        // padding mark.
                                        if (digit == -2) {
                                            output[op] = (byte) (value >> 4);
                                            op++;
                                            state = 4;
                                        } else if (digit != -1) {
                                            decoder.state = 6;
                                            break process;
                                        }
                                    } else {
                                        value = digit | value << 6;
                                        state++;
                                    }
                                    break;
                                case 3:
                                    if (digit >= 0) {
                                        value = digit | value << 6;
                                        output[op + 2] = (byte) value;
                                        output[op + 1] = (byte) (value >> 8);
                                        output[op] = (byte) (value >> 16);
                                        op += 3;
                                        state = 0;
                                    } else if (digit == -2) {
                                        output[op + 1] = (byte) (value >> 2);
                                        output[op] = (byte) (value >> 10);
                                        op += 2;
                                        state = 5;
                                    } else if (digit != -1) {
                                        decoder.state = 6;
                                        break process;
                                    }
                                    break;
                                case 4:
                                    if (digit == -2) {
                                        state++;
                                    } else if (digit != -1) {
                                        decoder.state = 6;
                                        break process;
                                    }
                                    break;
                                case 5:
                                    if (digit != -1) {
                                        decoder.state = 6;
                                        break process;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            p++;
                            continue;
                        }
                    }
                    // Input exhausted: flush the remaining bits
                    switch (state) {
                        // At the end of the input, a lone leftover character (state 1) or a
                        // missing second padding mark (state 4) is an error. States 2 and 3 emit
                        // the partial bytes, so unpadded input works. For example, "TWE" ends in
                        // state 3 and yields two bytes.
                        case 1:
                        case 4:
                            decoder.state = 6;
                            break process;
                        case 2:
                            output[op] = (byte) (value >> 4);
                            op++;
                            break;
                        case 3:
                            output[op++] = (byte) (value >> 10);
                            output[op++] = (byte) (value >> 2);
                            break;
                        default:
                            break;
                    }
                    // Only the success path stores op. The trimming below reads it to learn how
                    // many bytes were really produced.
                    decoder.state = state;
                    decoder.op = op;
                    success = true;
                    break decode;
                }
            }
            success = false;
        }
        if (!success) {
            throw new IllegalArgumentException("bad base-64");
        }
        int op = decoder.op;
        byte[] output = decoder.output;
        // Padding and ignored characters make op smaller than the estimate, so the array is copied
        // to its real length. For example, "TWE=" allocates 3 bytes, op ends at 2, and a 2-byte
        // array is returned.
        if (op != output.length) {
            byte[] trimmed = new byte[op];
            System.arraycopy(output, 0, trimmed, 0, op);
            output = trimmed;
        }
        return output;
    }

    // Encode Base64 as string
    public static String encodeBase64String(final byte[] array, final int flags) {
        try {
            // Java requires every platform to support US-ASCII, so the AssertionError cannot be
            // reached in practice.
            return new String(encodeBase64(array, flags), "US-ASCII");
        } catch (final UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    // Encode Base64
    public static byte[] encodeBase64(final byte[] input, final int flags) {
        int length = input.length;
        Base64Encoder encoder = new Base64Encoder(flags);
        // Computes the exact output size. Each full group of 3 bytes becomes 4 characters. A
        // remainder adds 4 characters with padding, or 2 or 3 without. For example, 10 padded
        // bytes give 3*4+4 = 16 characters.
        int outputLength = length / 3 * 4;
        if (encoder.doPadding) {
            if (length % 3 > 0) {
                outputLength += 4;
            }
        } else {
            switch (length % 3) {
                case 1:
                    outputLength += 2;
                    break;
                case 2:
                    outputLength += 3;
                    break;
                default:
                    break;
            }
        }
        // With line breaks, one break of 1 byte, or 2 with CR, is reserved for every started block
        // of 57 input bytes. That matches 19 groups of 4 characters per line, which is the reset
        // value of count below.
        encoder.output = new byte[encoder.doNewline && length > 0
                ? outputLength + ((length - 1) / 57 + 1) * (encoder.doCr ? 2 : 1) : outputLength];
        byte[] alphabet = encoder.alphabet;
        byte[] output = encoder.output;
        int count = encoder.count;
        int tailUsed = 0;
        int end = length;
        int tailLen = encoder.tailLen;
        int value;
        int p;
        // Complete a group started by bytes left over from a previous call
        if (tailLen == 1 && 2 <= end) {
            value = (encoder.tail[0] & 0xff) << 16 | (input[0] & 0xff) << 8 | input[1] & 0xff;
            encoder.tailLen = 0;
            p = 2;
        } else if (tailLen == 2 && 1 <= end) {
            value = (encoder.tail[0] & 0xff) << 16 | (encoder.tail[1] & 0xff) << 8 | input[0] & 0xff;
            encoder.tailLen = 0;
            p = 1;
        } else {
            value = -1;
            p = 0;
        }
        int op;
        if (value != -1) {
            output[0] = alphabet[value >> 18 & 0x3f];
            output[1] = alphabet[value >> 12 & 0x3f];
            output[2] = alphabet[value >> 6 & 0x3f];
            output[3] = alphabet[value & 0x3f];
            // count is decremented for each 4-character group. When it reaches zero, a line break
            // (CR first when doCr is set) is written and count restarts at 19.
            if (--count == 0) {
                int position;
                if (encoder.doCr) {
                    position = 5;
                    output[4] = 13;
                } else {
                    position = 4;
                }
                op = position + 1;
                output[position] = 10;
                count = 19;
            } else {
                op = 4;
            }
        } else {
            op = 0;
        }
        // Main loop: each 3 input bytes become 24 bits and then 4 alphabet characters. The loop
        // stops when fewer than 3 bytes remain.
        while (true) {
            int next = p + 3;
            if (next > end) {
                break;
            }
            value = (input[p] & 0xff) << 16 | (input[p + 1] & 0xff) << 8 | input[p + 2] & 0xff;
            output[op] = alphabet[value >> 18 & 0x3f];
            output[op + 1] = alphabet[value >> 12 & 0x3f];
            output[op + 2] = alphabet[value >> 6 & 0x3f];
            output[op + 3] = alphabet[value & 0x3f];
            op += 4;
            if (--count == 0) {
                if (encoder.doCr) {
                    output[op++] = 13;
                }
                output[op++] = 10;
                count = 19;
            }
            p = next;
        }
        int remainingTail = encoder.tailLen;
        // Subtracting the remaining tail length lets bytes still held in the tail count toward the
        // leftover, so the comparisons below see whether one or two bytes are unencoded.
        int consumed = p - remainingTail;
        // One leftover byte is shifted left by 4 to make 12 bits, giving two characters, followed
        // by "==" when padding is on. A line break always ends the output when line breaks are on.
        if (consumed == end - 1) {
            byte first;
            if (remainingTail > 0) {
                first = encoder.tail[0];
                tailUsed = 1;
            } else {
                first = input[p];
            }
            int bits = (first & 0xff) << 4;
            encoder.tailLen -= tailUsed;
            output[op++] = alphabet[bits >> 6 & 0x3f];
            output[op++] = alphabet[bits & 0x3f];
            if (encoder.doPadding) {
                output[op++] = 61;
                output[op++] = 61;
            }
            if (encoder.doNewline) {
                if (encoder.doCr) {
                    output[op++] = 13;
                }
                output[op++] = 10;
            }
        } else if (consumed == end - 2) {
            byte first;
            int q;
            if (remainingTail > 1) {
                first = encoder.tail[0];
                q = p;
                tailUsed = 1;
            } else {
                q = p + 1;
                first = input[p];
            }
            int bits = (first & 0xff) << 10;
            int used;
            byte second;
            if (encoder.tailLen > 0) {
                second = encoder.tail[tailUsed];
                used = tailUsed + 1;
            } else {
                second = input[q];
                used = tailUsed;
            }
            bits = (second & 0xff) << 2 | bits;
            encoder.tailLen -= used;
            output[op++] = alphabet[bits >> 12 & 0x3f];
            output[op++] = alphabet[bits >> 6 & 0x3f];
            output[op++] = alphabet[bits & 0x3f];
            if (encoder.doPadding) {
                output[op++] = 61;
            }
            if (encoder.doNewline) {
                if (encoder.doCr) {
                    output[op++] = 13;
                }
                output[op++] = 10;
            }
        } else if (encoder.doNewline && op > 0 && count != 19) {
            if (encoder.doCr) {
                output[op++] = 13;
            }
            output[op++] = 10;
        }
        encoder.op = op;
        encoder.count = count;
        return encoder.output;
    }

    // Get a color resource
    public static int getColorCompat(Context context, int id) {
        // From API 23 the theme-aware getColor is used with a null theme. Older versions use the
        // one-argument form, which is all they offer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(id, null);
        } else {
            return context.getResources().getColor(id);
        }
    }

    // Check Google feature
    @TargetApi(21)
    public static boolean hasGoogleFeature(Context context) {
        // Computed once and then cached. Before Lollipop the answer is false without querying the
        // package manager.
        if (hasGoogleFeature == null) {
            hasGoogleFeature = isLollipopOrLater() && context.getPackageManager().hasSystemFeature("cn.google");
        }
        return hasGoogleFeature;
    }

    // Check services updater
    public static boolean hasServicesUpdater(Context context) {
        if (hasServicesUpdater == null) {
            PackageManager packageManager = context.getPackageManager();
            // Both system features must be present. The result is cached after the first call.
            hasServicesUpdater = packageManager.hasSystemFeature("com.google.android.feature.services_updater") && packageManager.hasSystemFeature("cn.google.services");
        }
        return hasServicesUpdater;
    }

    // Handle permission result
    public static boolean handlePermissionResult(Context context, int[] permissionResults, String[] permissions, BaseStateListener stateListener) {
        // permissionResults and permissions are parallel arrays. Any nonzero result, where 0 is
        // the platform's granted value, makes the overall result false. Empty arrays count as
        // granted. The listener, if any, receives the overall value.
        boolean granted = true;
        String deniedPermissions = "";
        for (int i = 0; i < permissionResults.length; ++i) {
            if (permissionResults[i] != 0) {
                deniedPermissions += "\n" + getPermissionLabel(context, permissions[i]);
                granted = false;
            }
        }

        if (stateListener != null) {
            stateListener.onStateChanged(granted);
        }
        return granted;
    }

    // Request permissions
    public static boolean requestPermissions(final Activity activity, final Fragment fragment, final String[] permissions, final int rationaleTextResId, final int requestCode) {
        // A null activity returns false. Before API 23 nothing is requested and true is returned.
        // permissions must hold at least one entry because index 0 is logged.
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - old behavior");
            return true;
        }
        boolean hasPermission = true;
        for (final String permission : permissions) {
            // Permission is held only if every entry is granted. One missing permission triggers a
            // request for the whole array.
            hasPermission &= activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!hasPermission) {
            // A rationale resource of 0 skips any explanation. Otherwise the message lists the
            // labels of the denied permissions for which the system asks for a rationale. If there
            // are any, the request is made from the dialog's callback, and if not it is made at
            // once.
            if (rationaleTextResId != 0) {
                String message = activity.getString(StringIds.required_permission);
                boolean shouldShowRationale = false;
                for (String permission : permissions) {
                    if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && activity.shouldShowRequestPermissionRationale(permission)) {
                        Log.w("3c.ui", "Informing about permission " + permission);
                        message = message + "\n . " + getPermissionLabel(activity, permission);
                        shouldShowRationale = true;
                    }
                }
                if (shouldShowRationale) {
                    message = message + "\n\n" + activity.getString(rationaleTextResId);
                    new ConfirmDialog(activity, message, result -> {
                        Log.w("3c.ui", "Requesting permission " + permissions[0]);
                        // Asking through the fragment sends the result to the fragment's own
                        // callback instead of the activity's.
                        if (fragment != null) {
                            fragment.requestPermissions(permissions, requestCode);
                        } else {
                            activity.requestPermissions(permissions, requestCode);
                        }
                    }, false, false);
                } else {
                    Log.w("3c.ui", "Requesting permission (without informing user) " + permissions[0]);
                    if (fragment != null) {
                        fragment.requestPermissions(permissions, requestCode);
                    } else {
                        activity.requestPermissions(permissions, requestCode);
                    }
                }
            } else {
                Log.w("3c.ui", "Requesting permission (without information) " + permissions[0]);
                if (fragment != null) {
                    fragment.requestPermissions(permissions, requestCode);
                } else {
                    activity.requestPermissions(permissions, requestCode);
                }
            }
            // False means a request may be pending and the answer arrives later through the
            // permission callback. True means everything was already granted.
            return false;
        } else {
            Log.w("3c.ui", "Not requesting permission " + permissions[0] + " - already granted");
            return true;
        }
    }

    // Get permission label
    public static String getPermissionLabel(Context context, String permission) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the resources of the package that declares the permission and switches
            // their locale to the caller's, so the label appears in the caller's language. The
            // permission name is returned when there is no label, when the label is a single
            // ellipsis, or on any exception.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 0);
            if (permissionInfo != null) {
                Resources resources = packageManager.getResourcesForApplication(permissionInfo.packageName);
                Configuration configuration = resources.getConfiguration();
                configuration.locale = context.getResources().getConfiguration().locale;
                resources.updateConfiguration(configuration, null);
                if (permissionInfo.labelRes != 0) {
                    String label = resources.getString(permissionInfo.labelRes);
                    if (label.equals("\u2026")) {
                        return permission;
                    }
                    return label;
                }
            }
        } catch (Exception e) {
            Log.w("3c.ui", "Failed to find permission " + permission + " information", e);
        }
        return permission;
    }

    // Handle activity result for URI grant
    public static void persistUriGrant(Context context, int requestCode, Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            // Nothing happens without a data URI. A zero requestCode or an API level before KitKat
            // cannot persist the grant: the callback receives false and is cleared.
            if (requestCode == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Log.w("3c.ui", "Cannot persist grant access on uri " + uri.getPath() + " result " + requestCode + " build " + Build.VERSION.SDK_INT);
                if (permissionCallback != null) {
                    permissionCallback.onEvent(false, null);
                    permissionCallback = null;
                    return;
                }
                return;
            }
            // Only the read and write grant bits are kept for takePersistableUriPermission, while
            // grantUriPermission receives the intent's full flags. The callback then receives the
            // URI as its single argument.
            int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.grantUriPermission(context.getPackageName(), uri, data.getFlags());
            context.getContentResolver().takePersistableUriPermission(uri, flags);
            if (permissionCallback != null) {
                permissionCallback.onEvent(true, new Object[]{uri});
                permissionCallback = null;
            }
        }
    }

    // Set abbreviations visibility
    public static void setAbbreviationsVisibility(View view, int visibility) {
        ((LinearLayout) view.findViewById(ViewIds.abbreviationsBar)).setVisibility(visibility);
    }

    // Set calendar header visibility
    public static void setCalendarHeaderVisibility(View view, int visibility) {
        view.findViewById(ViewIds.calendarHeader).setVisibility(visibility);
    }

    // Set calendar header color
    public static void setCalendarHeaderColor(View view, int color) {
        // A color of 0 means "not configured" and leaves the header background untouched. The same
        // sentinel is used by the other color setters here.
        if (color == 0) {
            return;
        }
        view.findViewById(ViewIds.calendarHeader).setBackgroundColor(color);
    }

    // Set current date color
    public static void setCurrentDateColor(View view, int color) {
        if (color == 0) {
            return;
        }
        ((TextView) view.findViewById(ViewIds.currentDateLabel)).setTextColor(color);
    }

    // Set day labels
    public static void setDayLabels(View view, int color, int firstDayOfWeek) {
        // Holds the seven labels in layout order. Their text is rotated by firstDayOfWeek:
        // position i shows days[(i + firstDayOfWeek - 1) % 7]. For example, firstDayOfWeek 2 puts
        // days[1] first and days[0] last.
        List<TextView> dayLabels = new ArrayList<>();
        dayLabels.add((TextView) view.findViewById(ViewIds.mondayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.tuesdayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.wednesdayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.thursdayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.fridayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.saturdayLabel));
        dayLabels.add((TextView) view.findViewById(ViewIds.sundayLabel));

        String[] days = view.getContext().getResources().getStringArray(ArrayIds.material_calendar_day_abbreviations_array);
        for (int i = 0; i < 7; i++) {
            TextView label = dayLabels.get(i);
            label.setText(days[(i + firstDayOfWeek - 1) % 7]);
            if (color != 0) {
                label.setTextColor(color);
            }
        }
    }

    // Format month/year
    public static String formatMonthYear(Context context, Calendar calendar) {
        // Calendar.MONTH is zero-based, so it indexes the months array directly. Two spaces
        // separate the month name and the year.
        return String.format("%s  %s",
                context.getResources().getStringArray(ArrayIds.material_calendar_months_array)[calendar.get(Calendar.MONTH)],
                calendar.get(Calendar.YEAR));
    }

    // Color adjustment
    public static int shadeColor(int color, int amount, int alpha) {
        // Subtracts amount from each nonzero channel. Channels already at 0 stay 0, and results
        // are clamped to 0..255. For example, rgb(128, 64, 0) with amount 100 becomes rgb(28, 0,
        // 0). A negative amount brightens, capped at 255.
        int red;
        if (Color.red(color) != 0) {
            red = Color.red(color) - amount;
        } else {
            red = 0;
        }
        int green;
        if (Color.green(color) != 0) {
            green = Color.green(color) - amount;
        } else {
            green = 0;
        }
        int blue;
        if (Color.blue(color) != 0) {
            blue = Color.blue(color) - amount;
        } else {
            blue = 0;
        }
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }
        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }
        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }
        // Alpha is reduced by alpha without clamping, so callers keep that argument between 0 and
        // the color's own alpha.
        return Color.argb(Color.alpha(color) - alpha, red, green, blue);
    }

    // Get theme color
    public static int getThemeColor(Context context, @AttrRes int attrResId, int defaultColor) {
        // Resolves a single theme attribute, read at index 0. The default is returned when the
        // attribute does not resolve to a color. The TypedArray is recycled even if getColor
        // throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attrResId});
        try {
            return typedArray.getColor(0, defaultColor);
        } finally {
            typedArray.recycle();
        }
    }

    // Style selected day
    public static void styleCalendarDay(final TextView textView, final CalendarView2 calendarView2) {
        // A label color of 0 falls back to white. setTextStyle sets the circle selector as
        // background before the tint is applied, because setBackgroundResource replaces the
        // drawable and would drop any filter set earlier.
        int labelColor = calendarView2.selectionLabelColor;
        setTextStyle(textView, labelColor == 0 ? ContextCompat.getColor(calendarView2.context, android.R.color.white) : labelColor, 0,
                CalendarThemeAttrs.background_color_circle_selector);
        int selectionColor = calendarView2.selectionColor;
        int color = selectionColor == 0 ? ContextCompat.getColor(calendarView2.context, CalendarColors.defaultColor) : selectionColor;
        textView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    // Style day
    public static void styleDay(final Calendar calendar, final Calendar calendar2, final TextView textView, final CalendarView2 calendarView2) {
        // Priority order: today, then a date with a colored event, then disabled dates, then
        // normal days. Today gets a bold label, and a nonzero todayColor then swaps in the tinted
        // circle with the selection label color.
        if (calendar2.equals(calendar)) {
            int todayLabelColor = calendarView2.todayLabelColor;
            setTextStyle(textView, (todayLabelColor != 0) ? todayLabelColor : ContextCompat.getColor(calendarView2.context, CalendarColors.defaultColor), 1, CalendarThemeAttrs.background_transparent);
            if (calendarView2.todayColor != 0) {
                setTextStyle(textView, calendarView2.selectionLabelColor, 0, CalendarThemeAttrs.background_color_circle_selector);
                setBackgroundTint(textView, calendarView2.todayColor);
            }
        } else if (isDateSelected(calendar, calendarView2)) {
            // Uses the first event on this exact date with a nonzero label color. Since
            // isDateSelected succeeded, such an event exists.
            LazyStream.of(calendarView2.events)
                    .filter((Predicate<CalendarEvent>) calendarDay -> calendarDay.calendar.equals(calendar) && calendarDay.labelColor != 0)
                    .findFirst()
                    .ifPresent(calendarDay2 -> setTextStyle(textView, calendarDay2.labelColor, 0, CalendarThemeAttrs.background_transparent));
        } else if (calendarView2.disabledDates.contains(calendar)) {
            int disabledLabelColor = calendarView2.disabledLabelColor;
            setTextStyle(textView, (disabledLabelColor != 0) ? disabledLabelColor : ContextCompat.getColor(calendarView2.context, CalendarColors.nextMonthDayColor), 0, CalendarThemeAttrs.background_transparent);
        } else {
            int dayLabelColor = calendarView2.dayLabelColor;
            setTextStyle(textView, (dayLabelColor != 0) ? dayLabelColor : ContextCompat.getColor(calendarView2.context, CalendarColors.currentMonthDayColor), 0, CalendarThemeAttrs.background_transparent);
        }
    }

    // Set text style
    public static void setTextStyle(final TextView textView, final int textColor, final int style, final int selectableItemBackground) {
        // A null view is ignored. style goes to setTypeface, where 0 is normal and 1 is bold. The
        // background is replaced by the given drawable resource.
        if (textView == null) {
            return;
        }
        textView.setTypeface((Typeface) null, style);
        textView.setTextColor(textColor);
        textView.setBackgroundResource(selectableItemBackground);
    }

    // Set background tint
    public static void setBackgroundTint(final TextView textView, final int color) {
        // MULTIPLY tints the current background drawable, so this must run after any call that
        // replaces the background.
        textView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    // Clear time from calendar
    public static void clearTime(final Calendar calendar) {
        if (calendar != null) {
            // Fields 11 to 14 of java.util.Calendar are HOUR_OF_DAY, MINUTE, SECOND and
            // MILLISECOND. Zeroing them moves the instant to local midnight of the same date.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
        }
    }

    // Get today calendar
    public static Calendar getTodayCalendar() {
        final Calendar instance = Calendar.getInstance();
        clearTime(instance);
        return instance;
    }

    // Get days between two calendars
    public static ArrayList<Calendar> getDaysBetween(final Calendar calendar, final Calendar calendar2) {
        // Orders the two calendars so the earlier one comes first. The result does not depend on
        // argument order.
        if (calendar2.before(calendar)) {
            return getDaysBetweenDates(calendar2.getTime(), calendar.getTime());
        }
        return getDaysBetweenDates(calendar.getTime(), calendar2.getTime());
    }

    // Get days between two dates
    public static ArrayList<Calendar> getDaysBetweenDates(final Date date, final Date date2) {
        final ArrayList<Calendar> list = new ArrayList<Calendar>();
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        final Calendar instance2 = Calendar.getInstance();
        instance2.setTime(date2);
        // Counts whole days, truncating any part day. Both ends are excluded. For example,
        // midnight on the 1st to midnight on the 5th gives 4 days and the list holds the 2nd, 3rd
        // and 4th. Field 5 is the day of the month, and each clone is shifted after it has been
        // added to the list.
        final long days = TimeUnit.MILLISECONDS.toDays(instance2.getTimeInMillis() - instance.getTimeInMillis());
        for (int i = 1; i < days; ++i) {
            final Calendar calendar = (Calendar) instance.clone();
            list.add(calendar);
            calendar.add(5, i);
        }
        return list;
    }

    // Check date selected
    public static boolean isDateSelected(final Calendar calendar, final CalendarView2 calendarView2) {
        // Returns false when there are no events and week numbers are off. Otherwise the method
        // looks for an event on this date with a nonzero label color, the same test styleDay uses.
        if (calendarView2.events == null && !calendarView2.showWeekNumbers) {
            return false;
        }
        LazyStream stream = LazyStream.of(calendarView2.events);
        Predicate predicate = (Predicate<CalendarEvent>) calendarDay -> calendarDay.calendar.equals(calendar) && calendarDay.labelColor != 0;
        boolean found = false;
        while (stream.iterator.hasNext()) {
            if (predicate.test(stream.iterator.next())) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Get task manager font size
    public static float getTaskManagerFontSize(Context context) {
        // The preference stores an index as a string. -1, the default, uses the app-wide font
        // size. Index 2 and any unlisted index give 16.
        int size = Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(StringIds.PREFSKEY_TM_FONT_SIZE), "-1"));
        switch (size) {
            case -1:
                return AppPrefs.getFontSize();
            case 0:
                return 12.0F;
            case 1:
                return 14.0F;
            case 3:
                return 18.0F;
            case 4:
                return 20.0F;
            case 5:
                return 25.0F;
            case 6:
                return 30.0F;
            default:
                return 16.0F;
        }
    }

    // Set up the search view of a menu item
    public static lib3c_search_view setupSearchView(Activity activity, String searchKey, int hintResId, String query, MenuItem item,
            SearchView.OnQueryTextListener queryListener, SearchView.OnCloseListener closeListener,
            SearchView.OnSuggestionListener suggestionListener) {
        lib3c_search_view searchView = new lib3c_search_view(activity);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(closeListener);
        String hint;
        // A hint resource of 0 falls back to the generic search text. The searchable info is taken
        // from the activity's own component.
        if (hintResId != 0) {
            hint = activity.getString(hintResId);
        } else {
            hint = null;
        }
        if (hint == null) {
            hint = activity.getString(StringIds.menu_text_search);
        }
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
        searchView.setInputType(524433);
        searchView.setQueryHint(hint);
        searchView.setOnSuggestionListener(suggestionListener);
        searchView.setImeOptions(0x10000000 | searchView.getImeOptions());
        // An activity that implements TitleProvider supplies the search key, replacing the
        // argument. A null group leaves the view's key unset.
        if (activity instanceof TitleProvider) {
            searchKey = ((TitleProvider) activity).getSearchGroup();
        }
        if (searchKey != null) {
            searchView.setSearchKey(searchKey);
        }
        // The inner text field, when present, gets the default typeface and the app-wide font
        // size, so the search text matches the rest of the interface.
        AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(ResourceIds.search_src_text);
        if (textView != null) {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextSize(AppPrefs.getFontSize());
        }
        item.setActionView(searchView);
        item.setShowAsAction(2);
        // With a saved query, the view opens expanded and refilled without submitting, and focus
        // is cleared so the keyboard stays closed. Without one, the view is collapsed and emptied.
        if (query != null) {
            item.expandActionView();
            searchView.setIconified(false);
            searchView.setQuery(query, false);
            searchView.clearFocus();
        } else {
            item.collapseActionView();
            item.setShowAsAction(10);
            item.setShowAsAction(2);
            searchView.setIconified(true);
            searchView.setQuery(null, false);
            searchView.clearFocus();
        }
        // The search and close icons are swapped for the light or dark theme. A missing view is
        // only logged.
        AppCompatImageView searchButton = (AppCompatImageView) searchView.findViewById(ResourceIds.search_button);
        if (searchButton != null) {
            if (AppPrefs.isLightTheme()) {
                searchButton.setImageResource(DrawableRes.action_search_light);
            } else {
                searchButton.setImageResource(DrawableRes.action_search);
            }
        } else {
            Log.w("3c.ui", "Cannot set search icon, view not found");
        }
        AppCompatImageView closeButton = (AppCompatImageView) searchView.findViewById(ResourceIds.search_close_btn);
        if (closeButton != null) {
            if (AppPrefs.isLightTheme()) {
                closeButton.setImageResource(DrawableRes.navigation_cancel_light);
            } else {
                closeButton.setImageResource(DrawableRes.navigation_cancel);
            }
        } else {
            Log.w("3c.ui", "Cannot set search close icon, view not found");
        }
        return searchView;
    }

    /**
     * Opens a fixed store page through AppUtils.openLink, and only when the flag is true.
     */
    public static void openPlayStorePage(Activity paramActivity, boolean paramBoolean) {
        if (paramBoolean)
            AppUtils.openLink(paramActivity, "http://play.google.com/store/apps/details?id=ccc71.lr");
    }

    public static void openPlayStorePageTm(Activity paramActivity, boolean paramBoolean) {
        if (paramBoolean)
            AppUtils.openLink(paramActivity, "http://play.google.com/store/apps/details?id=ccc71.tm");
    }

    // Check the owned purchases bundle returned by the billing service
    public static BillingResult checkPurchasesBundle(Bundle paramBundle, String paramString1, String paramString2) {
        // A null bundle returns ERROR. A nonzero response code returns a result carrying that code
        // and debug message. Any of the three list keys missing, or a null list, returns ERROR.
        // Only a bundle with all three lists returns OK.
        BillingResult billingResult1 = BillingConstants.ERROR;
        if (paramBundle == null) {
            Logger.warn(paramString1, String.format("%s got null owned items list", paramString2));
            return billingResult1;
        }
        // The first string is passed to Logger as its first argument, and the second is inserted
        // into each warning text.
        int i = Logger.getResponseCode(paramBundle, paramString1);
        String str = Logger.getDebugMessage(paramBundle, paramString1);
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.responseCode = i;
        builder.debugMessage = str;
        BillingResult billingResult2 = builder.build();
        if (i != 0) {
            Logger.warn(paramString1, String.format("%s failed. Response code: %s", paramString2, Integer.valueOf(i)));
            return billingResult2;
        }
        if (!(paramBundle.containsKey("INAPP_PURCHASE_ITEM_LIST") && paramBundle.containsKey("INAPP_PURCHASE_DATA_LIST") && paramBundle.containsKey("INAPP_DATA_SIGNATURE_LIST"))) {
            Logger.warn(paramString1, String.format("Bundle returned from %s doesn't contain required fields.", paramString2));
            return billingResult1;
        }
        ArrayList<String> arrayList1 = paramBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> arrayList2 = paramBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> arrayList3 = paramBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (arrayList1 == null) {
            Logger.warn(paramString1, String.format("Bundle returned from %s contains null SKUs list.", paramString2));
            return billingResult1;
        }
        if (arrayList2 == null) {
            Logger.warn(paramString1, String.format("Bundle returned from %s contains null purchases list.", paramString2));
            return billingResult1;
        }
        if (arrayList3 == null) {
            Logger.warn(paramString1, String.format("Bundle returned from %s contains null signatures list.", paramString2));
            return billingResult1;
        }
        return BillingConstants.OK;
    }

    /**
     * Resolves the string resource and delegates to showMessage.
     */
    public static void showMessageRes(final Context context, final int n, final boolean b) {
        showMessage(context, context.getString(n), b);
    }

    public static void showMessage(final Context context, final String s, final boolean b) {
        // An activity that is not finishing gets a snackbar on the first view found of three
        // candidates. In every other case a toast is shown on the application context, which
        // outlives the caller.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                View view = activity.findViewById(ResourceIds.layoutMain);
                if (view == null) {
                    view = activity.findViewById(ResourceIds.layoutMainNoAds);
                }
                if (view == null) {
                    view = activity.findViewById(ResourceIds.action_bar);
                }
                if (view != null) {
                    // b selects the long display: Snackbar's LENGTH_LONG is 0 and LENGTH_SHORT is
                    // -1, and the toast below uses 1 and 0 the same way.
                    Snackbar.make(view, s, b ? 0 : -1).show();
                    return;
                }
            }
        }
        Toast.makeText(context.getApplicationContext(), s, b ? 1 : 0).show();
    }

    public static void showSnackbarForView(final View view, final int n, final boolean b) {
        // Same duration rule as showMessage, for a caller that already has a view.
        Snackbar.make(view, n, b ? 0 : -1).show();
    }

    @Deprecated
    public static void makePrefsReadable(final Context context, final SharedPreferences.Editor editor, final String str) {
        // Marks the data directory and its shared_prefs folder as executable for all users. The
        // edit is then committed synchronously, so the XML file exists before it is marked
        // readable for all users.
        final File file = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File parentFile;
        if ((parentFile = file.getParentFile()) != null) {
            parentFile.setExecutable(true, false);
        }
        file.setExecutable(true, false);
        editor.commit();
        new File(file, String.valueOf(str).concat(".xml")).setReadable(true, false);
    }

    public static void openDocumentTree(final Activity activity, final int n, final boolean b) {
        // Launches the system folder picker only when b is true. The result arrives in
        // onActivityResult with request code n.
        if (b) {
            activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), n);
        }
    }

    public static void openInExplorer(final Activity activity, final FileEntry fileEntry) {
        // Uses the explorer activity inside this app when its class loads. Otherwise the activity
        // is addressed by package and class name.
        final Intent intent = new Intent("lib3c.explore");
        try {
            intent.setClass(activity, Class.forName("lib3c.app.explorer.explorer"));
        } catch (ClassNotFoundException ex) {
            intent.setClassName("ccc71.explorer", "lib3c.app.explorer.explorer");
        }
        final Uri uri = fileEntry.getUri();
        intent.setData((uri.getScheme() != null && uri.getScheme().equals("file")) ? Uri.parse("elif://" + fileEntry.getPath()) : uri);
        try {
            activity.startActivity(intent);
        } catch (Exception ex2) {
            // If the first launch fails, a second package name is tried. If that also fails, a
            // dialog offers to open a store page.
            try {
                intent.setClassName("ccc71.at.free", "lib3c.app.explorer.explorer");
                activity.startActivity(intent);
            } catch (Exception ex3) {
                intent.setClassName("ccc71.explorer", "lib3c.app.explorer.explorer");
                new ConfirmDialog(activity, activity.getString(StringIds.text_install_feature, "3C Explorer"), aBoolean -> {
                    if (aBoolean) {
                        AppUtils.openLink(activity, "http://play.google.com/store/apps/details?id=ccc71.explorer");
                    }
                }, true, false);
            }
        }
    }

    // Build the file entry of a network connection
    public static FileEntry getConnectionFile(final ConnectionInfo connectionInfo) {
        // The scheme comes from the enum ordinal: 0 is smb, 2 is smb2, 3 is ftps, and every other
        // ordinal, including 1, is ftp.
        String url;
        switch (connectionInfo.type.ordinal()) {
            case 0:
                url = "smb://";
                break;
            case 2:
                url = "smb2://";
                break;
            case 3:
                url = "ftps://";
                break;
            default:
                url = "ftp://";
                break;
        }
        String user = connectionInfo.user;
        // Credentials are added only with a non-empty user. The domain, if any, is followed by
        // ';', then the user, then ':' and the password with '@' escaped as %40, then '@' before
        // the server.
        if (user != null && user.length() != 0) {
            String domain = connectionInfo.domain;
            if (domain != null && domain.length() != 0) {
                url = url + connectionInfo.domain + ";";
            }
            String credentials = url + connectionInfo.user;
            String password = connectionInfo.password;
            if (password != null && password.length() != 0) {
                if (connectionInfo.password.contains("@")) {
                    credentials = credentials + ":" + connectionInfo.password.replace("@", "%40");
                } else {
                    credentials = credentials + ":" + connectionInfo.password;
                }
            }
            url = credentials + "@";
        }
        String hostUrl = url + connectionInfo.server;
        String path = (!connectionInfo.path.startsWith("/") ? hostUrl + "/" : hostUrl) + connectionInfo.path;
        return resolveFile(!path.endsWith("/") ? path + "/" : path);
    }

    public static void launchShortcutById(final Context context, final int n) {
        // Looks up the shortcut by id and launches it without the fixed flags that
        // launchShortcutSilently applies.
        launchShortcut(context, AppUtils.getShortcut(n), false, null, null);
    }

    @SuppressLint("InlinedApi")
    public static void launchShortcutSilently(final Context context, final int n) {
        // Passes true so launchShortcut sets its fixed intent flags on the launched activity
        // intent.
        launchShortcut(context, AppUtils.getShortcut(n), true, null, null);
    }

    public static void launchShortcutByName(final Context context, final String s) {
        // The shortcut list is loaded lazily the first time it is empty. Afterwards the same array
        // is reused.
        if (AppUtils.shortcuts.length == 0) {
            AppUtils.shortcuts = AppUtils.getShortcutProvider().getAllShortcuts();
        }
        final ItemInfo[] shortcuts = AppUtils.shortcuts;
        final int length = shortcuts.length;
        int i = 0;
        ItemInfo shortcut;
        while (true) {
            // Without a match, the first shortcut is the default unless its type is 0 and a second
            // one exists, in which case the second is used. The list must not be empty here.
            if (i >= length) {
                Log.w("3c.ui.utils", "Could not find shortcut class " + s + " - returning default shortcut");
                final ItemInfo[] all = AppUtils.shortcuts;
                if (all[0].type == 0 && all.length > 1) {
                    shortcut = all[1];
                } else {
                    shortcut = AppUtils.shortcuts[0];
                }
                break;
            }
            shortcut = shortcuts[i];
            final Class targetClass = shortcut.targetClass;
            // Matches by name suffix, first on the target class and then on className. The first
            // match in list order wins.
            if (targetClass != null && targetClass.getName().endsWith(s)) {
                break;
            }
            final String className = shortcut.className;
            if (className != null && className.endsWith(s)) {
                break;
            }
            i++;
        }
        launchShortcut(context, shortcut, false, null, null);
    }

    public static void launchShortcut(final Context context, final ItemInfo shortcut, final boolean b, final String s, final String s2) {
        try {
            // Service targets are started as services with the shortcut's action. Everything else
            // goes through an activity intent.
            if (shortcut.targetClass != null && Service.class.isAssignableFrom(shortcut.targetClass)) {
                FileUtils.startServiceSafely(context, new Intent(context, shortcut.targetClass).setAction(shortcut.action));
            } else {
                final Intent intent = AppUtils.getShortcutIntent(context, shortcut);
                // The extra is added only when both the key and the value are non-null.
                if (s != null && s2 != null) {
                    intent.putExtra(s, s2);
                }
                if (b) {
                    intent.setFlags(872480768);
                }
                try {
                    // From API 24, a TileService context uses startActivityAndCollapse, so the
                    // quick-settings panel closes when the activity opens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof TileService) {
                        ((TileService) context).startActivityAndCollapse(intent);
                    } else {
                        context.startActivity(intent);
                    }
                } catch (Exception ex) {
                    // A className containing '/' marks a component that lives in another package.
                    // When its launch fails and a label and an Activity are available, the user is
                    // offered a store page.
                    final String className = shortcut.className;
                    if (className != null && className.indexOf(47) != -1) {
                        final String label = shortcut.label;
                        if (label != null && context instanceof Activity) {
                            new ConfirmDialog((Activity) context, context.getString(StringIds.text_install_feature, label), aBoolean -> {
                                if (aBoolean) {
                                    AppUtils.openLink(context, "http://play.google.com/store/apps/details?id=ccc71.tm");
                                }
                            }, true, false);
                        }
                    }
                }
            }
        } catch (Exception ex2) {
            Log.w("3c.ui.utils", "Failed to show activity for shortcut " + shortcut.label, ex2);
        }
    }

    public static boolean startZipTask(final Activity activity, TransferTask task) {
        // The ZIP work runs on a parallel executor, and this method returns false at once, before
        // the archive is complete.
        new ZipTask(activity, activity.getString(StringIds.text_zipping), DrawableRes.backup, activity, task).executeParallel(new Void[0]);
        return false;
    }

    public static boolean bindSafely(final Context context, final Intent intent, final ServiceConnection serviceConnection) {
        try {
            // Binds through the application context so the binding does not depend on the caller's
            // lifecycle. Any exception returns false.
            return context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            return false;
        }
    }

    // Copy a file or create a directory, falling back to root when direct access fails
    public static boolean copyFile(Context context, FileEntry source, FileEntry target, ProgressTask task, byte[] buffer) {
        // A directory source only needs its target created: mkdirs first, then root makeDirs with
        // chmod 777, and finally a shell mkdir and chmod with a 15-second limit. Files are
        // streamed, with root as the fallback.
        Log.w("3c.ui", "Copying file " + source.getDisplayPath() + " to " + target.getDisplayPath());
        String displayPath = source.getDisplayPath();
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                Log.w("3c.ui", "Failed to create directories for " + target.getPath());
                if (!lib3c_root.makeDirs(target.getPath()) || !lib3c_root.chmod(true, false, "777", target.getPath())) {
                    new CommandRunner("mkdir " + FileUtils.escapeShell(target.getPath()) + "\nchmod 777 "
                            + FileUtils.escapeShell(target.getPath()) + "\n", true).run(15000);
                }
            }
        } else {
            InputStream input = source.getInputStream();
            OutputStream output = target.getOutputStream();
            FileEntry tempFile;
            // A non-local source whose target gives no output stream is written to a temporary
            // file first. That file is moved to the target at the end.
            if (!source.isLocal() && output == null) {
                tempFile = StorageUtils.getTempFile(context, target, target);
                output = tempFile.getOutputStream();
            } else {
                tempFile = null;
            }
            boolean needsRoot = false;
            if (input != null && output != null) {
                BufferedInputStream bufferedInput = null;
                BufferedOutputStream bufferedOutput = null;
                try {
                    // The 64 KB buffered streams wrap the raw streams. The caller's buffer
                    // controls the size of each read.
                    bufferedInput = new BufferedInputStream(input, 65536);
                    bufferedOutput = new BufferedOutputStream(output, 65536);
                    long length = source.length();
                    long copied = 0L;
                    while (true) {
                        int read = bufferedInput.read(buffer, 0, buffer.length);
                        if (read == -1) {
                            break;
                        }
                        // Cancelling closes both streams, deletes the partial target and returns
                        // true. Cancellation is not reported as a failure.
                        if (task != null && task.isCancelled()) {
                            bufferedInput.close();
                            bufferedInput = null;
                            bufferedOutput.close();
                            bufferedOutput = null;
                            target.delete();
                            return true;
                        }
                        bufferedOutput.write(buffer, 0, read);
                        copied = read + copied;
                        // Files over 1 MB report progress in kilobytes with style 3, so the counts
                        // fit in an int. For example, 3 GB is 3145728 KB, while 3221225472 bytes
                        // would overflow. Smaller files report bytes with style 2.
                        if (length > 1048576L) {
                            int total = (int) (length / 1024L);
                            int done = (int) (copied / 1024L);
                            if (task != null) {
                                task.style = 3;
                                task.publishFirstProgress(done, total, displayPath);
                            }
                        } else if (task != null) {
                            task.style = 2;
                            task.publishFirstProgress((int) copied, (int) length, displayPath);
                        }
                    }
                } catch (Exception e) {
                    Log.w("3c.ui", "Failed to copy: " + source.getDisplayPath() + " - " + source.isLocal() + " / " + target.isLocal(), e);
                    // After a stream failure, root is tried only when both sides are local paths
                    // the root copy can reach.
                    needsRoot = source.isLocal() && target.isLocal();
                } finally {
                    if (bufferedInput != null) {
                        try {
                            bufferedInput.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (bufferedOutput != null) {
                        try {
                            bufferedOutput.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                // A missing stream on either side also hands the copy to root. Whichever stream
                // was opened is closed first.
                Log.w("3c.ui", "Cannot copy without root: " + source.getDisplayPath() + " with files " + input + " / " + output);
                needsRoot = true;
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (task != null && task.isCancelled()) {
                return true;
            }
            // Without root, a copy that needs it returns false. With root, lib3c_root.copy runs on
            // the canonical paths.
            if (needsRoot) {
                if (!CommandRunner.suAvailable) {
                    Log.w("3c.ui", "No root to copy file requiring root (" + source.getCanonicalPath() + ")");
                    return false;
                }
                lib3c_root.copy(false, source.getCanonicalPath(), target.getCanonicalPath());
            }
            if (tempFile != null) {
                Log.w("3c.ui", "Moving file " + tempFile.getDisplayPath() + " to " + target.getDisplayPath());
                // The temporary file is moved with root. If the move fails, it is copied and then
                // deleted instead.
                if (!lib3c_root.move(tempFile.getPath(), target.getCanonicalPath())) {
                    lib3c_root.copy(false, tempFile.getPath(), target.getCanonicalPath());
                    lib3c_root.delete(false, tempFile.getPath());
                }
            }
        }
        return true;
    }

    // Create a ZIP file from the transfer entries, optionally merging an existing archive
    public static boolean createZipArchive(Context context, TransferTask transfer, ProgressTask task) {
        // Progress starts at 0 of 100 with the destination name, and a cancelled task returns
        // false before any work.
        if (task != null) {
            task.publishFirstProgress(0, 100, "Creating " + transfer.destination.getName());
            if (task.isCancelled()) {
                return false;
            }
        }
        // transfer.source, when set, is an existing archive whose entries are copied into the new
        // one first. With verifyBase, an archive that fails FileUtils.verifyArchive aborts with
        // false.
        FileEntry baseArchive = transfer.source;
        String basePath;
        if (baseArchive != null) {
            basePath = baseArchive.getAbsolutePath();
        } else {
            basePath = null;
        }
        if (transfer.verifyBase) {
            FileEntry base = transfer.source;
            if (base != null && !FileUtils.verifyArchive(context, base.getName(), basePath)) {
                return false;
            }
        }
        if (task != null && task.isCancelled()) {
            return false;
        }
        try {
            ZipArchive archive;
            if (basePath != null) {
                archive = new ZipArchive(basePath);
            } else {
                archive = null;
            }
            ZipOutputStream zip = null;
            try {
                FileEntry parent = resolveFile(transfer.destination.getParent().getPath());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // With no direct output stream and root available, the ZIP is written to a
                // temporary file and moved into place at the end.
                OutputStream output = resolveFile(transfer.destination.getPath()).getOutputStream();
                FileEntry tempZip;
                if (output == null) {
                    if (CommandRunner.suAvailable) {
                        tempZip = StorageUtils.getTempFile(context, resolveFile(transfer.destination.getPath()));
                        output = tempZip.getOutputStream();
                    } else {
                        tempZip = null;
                    }
                } else {
                    tempZip = null;
                }
                zip = new ZipOutputStream(new BufferedOutputStream(output, 10240));
                byte[] buffer = new byte[65536];
                // transfer.pending holds entries to leave out. Children that isSame one of them
                // are skipped during expansion.
                int excludedCount = transfer.pending.size();

                // Expand directories, appending their children to the entry list
                for (int i = 0; i < transfer.entries.size(); i++) {
                    TransferEntry entry = transfer.entries.get(i);
                    String entryName = entry.name;
                    FileEntry file = entry.file;
                    String path = file.getPath();
                    FileEntry node = file;
                    if (!node.isDirectory()) {
                        continue;
                    }
                    if (!transfer.followLinks && !file.getCanonicalPath().equals(file.getAbsolutePath())) {
                        continue;
                    }
                    FileEntry[] children = node.listChildren();
                    if (children == null) {
                        continue;
                    }
                    for (FileEntry child : children) {
                        if (excludedCount != 0) {
                            boolean excluded = false;
                            for (int j = 0; j < excludedCount; j++) {
                                if (child.isSame(transfer.pending.get(j))) {
                                    excluded = true;
                                    break;
                                }
                            }
                            if (excluded) {
                                continue;
                            }
                        }
                        FileEntry childNode = child;
                        if ((childNode.isDirectory() || childNode.isFile()) && (!childNode.isDirectory()
                                || (transfer.followLinks || childNode.getCanonicalPath().equals(childNode.getAbsolutePath())))) {
                            if (entryName != null) {
                                // A named entry gives its children that name plus their path
                                // relative to the entry. For example, entry "backup" for /sdcard/a
                                // makes child /sdcard/a/b.txt "backup/b.txt".
                                String childName = entryName + childNode.getPath().substring(path.length());
                                transfer.entries.add(new TransferEntry(childName, childNode));
                            } else {
                                transfer.entries.add(new TransferEntry(null, childNode));
                            }
                        }
                    }
                }

                int fileCount = transfer.entries.size();
                int archiveCount;
                int totalCount;
                // Existing archive entries are copied first under their own names, and directories
                // get an empty entry. An IOException on one entry is logged and that entry
                // skipped. The second progress bar counts across both phases out of totalCount.
                if (archive != null) {
                    // Copy the content of the existing archive first
                    ArrayList<ZipEntryRecord> archiveEntries = archive.getEntries();
                    archiveCount = archiveEntries.size();
                    totalCount = archiveCount + fileCount;
                    for (int i = 0; i < archiveCount; i++) {
                        if (task != null && task.isCancelled()) {
                            return false;
                        }
                        ZipEntryRecord record = archiveEntries.get(i);
                        BufferedInputStream recordInput = null;
                        try {
                            recordInput = new BufferedInputStream(archive.getInputStream(record), 65536);
                            zip.putNextEntry(new ZipEntry(record.getName()));
                            if (record.isDirectory()) {
                                zip.closeEntry();
                                continue;
                            }
                            long size = record.getSize();
                            long written = 0L;
                            int read;
                            while ((read = recordInput.read(buffer, 0, 65536)) != -1) {
                                written += read;
                                zip.write(buffer, 0, read);
                                if (task != null) {
                                    if (size > 1048576L) {
                                        task.setStyle(3);
                                        task.publishFirstProgress((int) (written / 1024L), (int) (size / 1024L), record.getName());
                                        task.publishSecondProgress(i, totalCount, null);
                                    } else {
                                        task.setStyle(2);
                                        task.publishFirstProgress((int) written, (int) size, record.getName());
                                        task.publishSecondProgress(i, totalCount, null);
                                    }
                                }
                            }
                            zip.closeEntry();
                            recordInput.close();
                        } catch (IOException e) {
                            Log.e("3c.ui", "Failed to add ZIP content " + record.getName(), e);
                        } finally {
                            if (recordInput != null) {
                                try {
                                    recordInput.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                } else {
                    archiveCount = 0;
                    totalCount = fileCount;
                }

                BufferedInputStream input = null;
                FileEntry tempCopy = null;
                boolean complete = true;
                try {
                    int prefixLength;
                    // Without fullPaths, names are cut just after the last '/' of the first
                    // entry's path. For example, /sdcard/dir gives prefix 8, so /sdcard/dir/x
                    // becomes "dir/x". With fullPaths, only the leading slash is removed.
                    if (!transfer.fullPaths && fileCount != 0) {
                        prefixLength = transfer.entries.get(0).file.getPath().lastIndexOf(47) + 1;
                        if (prefixLength == -1) {
                            prefixLength = 0;
                        }
                    } else {
                        prefixLength = 1;
                    }
                    for (int i = 0; i < fileCount; i++) {
                        if (task != null && task.isCancelled()) {
                            return false;
                        }
                        TransferEntry entry = transfer.entries.get(i);
                        FileEntry file = entry.file;
                        // The destination itself is skipped, so an archive built inside a folder
                        // it is zipping does not contain itself.
                        if (file.isSame(transfer.destination)) {
                            continue;
                        }
                        FileEntry node = file;
                        // Directories become entries ending in '/'. Failures are ignored, and the
                        // loop moves on.
                        if (node.isDirectory()) {
                            try {
                                String entryName = entry.name;
                                ZipEntry dirEntry;
                                if (entryName != null) {
                                    if (entryName.endsWith("/")) {
                                        dirEntry = new ZipEntry(entry.name);
                                    } else {
                                        dirEntry = new ZipEntry(entry.name + "/");
                                    }
                                } else {
                                    dirEntry = new ZipEntry(file.getPath().substring(prefixLength) + "/");
                                }
                                zip.putNextEntry(dirEntry);
                                zip.closeEntry();
                            } catch (Exception ignored) {
                            }
                            continue;
                        }
                        if (!node.isFile()) {
                            continue;
                        }
                        long length = file.length();
                        if (task != null) {
                            task.publishFirstProgress(0, 100, file.getDisplayPath());
                            task.publishSecondProgress(i + archiveCount, totalCount, null);
                        }
                        // Without a direct stream, the file is copied to a temporary path first.
                        // ':' and '\\' in that path are replaced by '_'.
                        InputStream rawInput = file.getInputStream();
                        if (rawInput != null) {
                            input = new BufferedInputStream(rawInput, 65536);
                        } else {
                            // No direct access: go through a temporary copy
                            tempCopy = StorageUtils.getTempFile(context, file, resolveFile(transfer.destination.getPath()));
                            if (tempCopy.getPath().contains(":") || tempCopy.getPath().contains("\\")) {
                                String tempPath = tempCopy.getPath().replace(":", "_");
                                tempCopy = resolveFile(tempPath.replace("\\", "_"));
                            }
                            // Files that need root are copied by root, chowned to the app's uid
                            // and made world-accessible. Under /data on KitKat and later their
                            // security context is also restored, so the app can open the copy.
                            if (file.needsRoot()) {
                                String tempPath = tempCopy.getAbsolutePath();
                                String uid = String.valueOf(context.getApplicationInfo().uid);
                                lib3c_root.copy(false, file.getAbsolutePath(), tempPath);
                                lib3c_root.chown(true, false, uid, uid, tempPath);
                                lib3c_root.chmod(true, false, "777", tempPath);
                                if (tempCopy.getPath().startsWith("/data") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    lib3c_root.restorecon(false, tempPath);
                                }
                            }
                            // When no temporary copy exists, a node that is neither a file nor a
                            // directory still gets a directory-style entry. A broken link is
                            // skipped with a warning. Other files are logged to the crash log and
                            // mark the archive incomplete unless the path contains "cache/".
                            if (!tempCopy.exists()) {
                                if (!node.isDirectory() && !node.isFile()) {
                                    ZipEntry dirEntry;
                                    String entryName = entry.name;
                                    if (entryName != null) {
                                        dirEntry = entryName.endsWith("/") ? new ZipEntry(entry.name)
                                                : new ZipEntry(entry.name + "/");
                                    } else {
                                        dirEntry = new ZipEntry(file.getPath().substring(prefixLength) + "/");
                                    }
                                    try {
                                        zip.putNextEntry(dirEntry);
                                    } catch (Exception ignored) {
                                    }
                                    zip.closeEntry();
                                    continue;
                                }
                                if (node.isFile()) {
                                    if (node.isLink() && !file.getLinkTarget().exists()) {
                                        Log.w("3c.ui", "File " + tempCopy.getAbsolutePath() + " not stored - invalid link");
                                    } else {
                                        Log.e("3c.ui", "Failed to store " + tempCopy.getAbsolutePath() + " - link "
                                                + node.isLink() + " valid " + file.needsRoot()
                                                + " exists " + file.getLinkTarget().exists() + " path "
                                                + file.getCanonicalPath() + " temporary path " + tempCopy.getPath());
                                        logInfo("Failed to store " + tempCopy.getAbsolutePath() + " - link "
                                                + node.isLink() + " valid " + file.needsRoot()
                                                + " exists " + file.getLinkTarget().exists() + " path "
                                                + file.getCanonicalPath() + " temporary path " + tempCopy.getPath());
                                        if (!file.getPath().toLowerCase().contains("cache/")) {
                                            complete = false;
                                        }
                                    }
                                }
                                continue;
                            }
                            input = new BufferedInputStream(tempCopy.getInputStream(), 65536);
                        }
                        ZipEntry zipEntry;
                        String entryName = entry.name;
                        if (entryName == null) {
                            zipEntry = new ZipEntry(file.getPath().substring(prefixLength));
                        } else {
                            zipEntry = new ZipEntry(entryName);
                        }
                        // A write failure on one entry is logged, and the loop continues with the
                        // next file.
                        try {
                            zip.putNextEntry(zipEntry);
                            long written = 0L;
                            int read;
                            while ((read = input.read(buffer, 0, 65536)) != -1) {
                                written += read;
                                zip.write(buffer, 0, read);
                                if (task != null) {
                                    if (length <= 1048576L) {
                                        task.setStyle(2);
                                        task.publishFirstProgress((int) written, (int) length, file.getDisplayPath());
                                    } else {
                                        task.setStyle(3);
                                        task.publishFirstProgress((int) (written / 1024L), (int) (length / 1024L), file.getDisplayPath());
                                    }
                                }
                            }
                            zip.closeEntry();
                        } catch (Exception e) {
                            Log.e("3c.ui", "Failed to add content file " + zipEntry.getName(), e);
                        }
                        // The input is closed and any temporary copy deleted after each file, so
                        // at most one temporary copy exists at a time.
                        input.close();
                        input = null;
                        if (tempCopy != null) {
                            tempCopy.delete();
                            tempCopy = null;
                        }
                    }
                } catch (Exception e) {
                    Log.e("3c.ui", "Failed to add ZIP content ", e);
                    return false;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    try {
                        zip.close();
                    } catch (IOException ignored) {
                    }
                    zip = null;
                    if (tempCopy != null) {
                        tempCopy.delete();
                    }
                }
                // The finished temporary ZIP reaches the destination through copyFile for
                // non-local targets, or through a root move for local ones.
                if (tempZip != null) {
                    if (!transfer.destination.isLocal()) {
                        copyFile(context, tempZip, transfer.destination, null, new byte[65536]);
                    } else {
                        lib3c_root.move(tempZip.getPath(), transfer.destination.getPath());
                    }
                }
                // True only when every required file was stored. An incomplete archive is still
                // written and kept.
                return complete;
            } catch (Exception e) {
                // Retry inside the private data folder, then copy the result with root
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat and later with root, a failed attempt is retried in the app's
                    // private data directory, then copied to the original path and deleted. The
                    // retry's destination equals privatePath, so it cannot recurse again.
                    // transfer.destination keeps the private path afterwards.
                    String zipPath = transfer.destination.getPath();
                    String privatePath = context.getApplicationInfo().dataDir + "/" + transfer.destination.getName();
                    if (!zipPath.equals(privatePath) && CommandRunner.suAvailable) {
                        transfer.destination = resolveFile(privatePath);
                        if (createZipArchive(context, transfer, task)) {
                            FileEntry privateZip = resolveFile(privatePath);
                            copyFile(context, privateZip, resolveFile(zipPath), task, new byte[65536]);
                            privateZip.delete();
                            return true;
                        }
                    }
                }
                Log.e("3c.ui", "Failed to create ZIP content", e);
                return false;
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException ignored) {
                    }
                }
                if (archive != null) {
                    archive.close();
                }
            }
        } catch (Exception e) {
            Log.e("3c.ui", "Failed to create ZIP file", e);
            return false;
        }
    }

    public static boolean killProcess(Context context, AppStats appStats, boolean forceStop) {
        // At least one of processName, pid or name must be set. Otherwise the call is logged and
        // returns false.
        if (appStats != null && (appStats.processName != null || appStats.pid != 0 || appStats.name != null)) {
            lib3c_root.checkRoot();
            boolean nativeProcess = appStats.nativeProcess;
            boolean success = true;
            if (!nativeProcess) {
                String packageName = appStats.processName;
                if (packageName != null) {
                    // The part after ':' names a sub-process, so "com.x:remote" becomes the
                    // package "com.x".
                    final int index = packageName.indexOf(58);
                    if (index != -1) {
                        packageName = packageName.substring(0, index);
                    }
                    // A plain kill is used instead of a force-stop when there is no root before
                    // API 16, when forceStop is false, or for this app's own packages. Without
                    // root the kill goes through the ActivityManager, and with root the pid is
                    // killed.
                    if ((!CommandRunner.suAvailable && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) || !forceStop || packageName.startsWith(context.getPackageName())) {
                        if (!CommandRunner.suAvailable) {
                            success = killBackgroundProcess(packageName);
                        } else {
                            lib3c_root.killPid(appStats.pid);
                        }
                    } else {
                        forceStopProcess(context, packageName);
                    }
                    // Only killBackgroundProcess can make success false. The force-stop and
                    // root-kill branches always report success.
                    if (success) {
                        Log.w("3c.processes", (forceStop ? "Force-stopped" : "Killed") + " process " + packageName + " (" + appStats.label + " - " + appStats.name + ")");
                    } else {
                        Log.w("3c.processes", "Failed to kill process " + packageName + " (" + appStats.label + " - " + appStats.name + ")");
                    }
                    if (CommandRunner.suAvailable) {
                        new KillEvent(success, appStats, forceStop);
                    }
                    return success;
                }
            }
            // Native processes and processes without a process name end here. Without root and
            // with a process name, killBackgroundProcess is tried. Otherwise the pid is killed
            // through root, and true is returned.
            if (!CommandRunner.suAvailable) {
                String processName = appStats.processName;
                if (processName != null) {
                    return killBackgroundProcess(processName);
                }
            }
            lib3c_root.killPid(appStats.pid);
            return true;
        }
        Log.w("3c.processes", "Couldn't kill unknown process");
        return false;
    }

    public static void forceStopProcess(final Context context, String str) {
        // Without root, the accessibility service is tried, but only when it is enabled. With
        // root, only packages the package manager knows are force-stopped.
        if (!CommandRunner.suAvailable) {
            if (lib3c_force_stop_service.isAccessibilityServiceEnabled(context)) {
                Log.w("3c.auto_kill", "Trying to force-stop " + str + " using accessibility service!");
                try {
                    final Intent intent = new Intent(context, lib3c_force_stop_service.class);
                    intent.putExtra("package_name", str);
                    final lib3c.service.auto_kill.ServiceConnectionImpl serviceConnectionImpl = new lib3c.service.auto_kill.ServiceConnectionImpl();
                    // The service is both bound and started, with the package name in the intent
                    // extra. The binding delivers the reply flag that is polled below.
                    boolean bound = context.bindService(intent, serviceConnectionImpl, Context.BIND_AUTO_CREATE);
                    FileUtils.startServiceSafely(context, intent);
                    Log.w("3c.auto_kill", "Bound to Accessibility service: " + bound);
                    // Wait up to 3 seconds for the service to reply
                    int remaining = 30;
                    int next;
                    while (true) {
                        next = remaining - 1;
                        if (remaining <= 0 || serviceConnectionImpl.replied) {
                            break;
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException ignored) {
                        }
                        remaining = next;
                    }
                    if (next <= 0) {
                        Log.e("3c.auto_kill", "Accessibility service time-out (client)");
                    } else {
                        Log.e("3c.auto_kill", "Accessibility service completed (client)");
                    }
                    // The service is unbound and the shared clientMessenger cleared on the normal
                    // path. A Throwable is instead logged as an internal crash report.
                    context.unbindService(serviceConnectionImpl);
                    lib3c_force_stop_service.clientMessenger = null;
                    return;
                } catch (Throwable t) {
                    Log.e("3c.auto_kill", "Accessibility service failed", t);
                    logCrash(t, true);
                }
            }
        } else if (PackageUtils.findApplicationInfo(context, str) != null) {
            lib3c_root.forceStop(str);
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean killBackgroundProcess(final String str) {
        // Uses the context held by lib3c_root rather than a parameter. Any exception from the
        // ActivityManager is logged and returns false.
        ActivityManager activityManager = (ActivityManager) lib3c_root.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        Log.w("3c.processes", "Trying to kill process " + str);
        try {
            activityManager.killBackgroundProcesses(str);
            return true;
        } catch (Exception e) {
            Log.w("3c.processes", "Failed to kill background process " + str, e);
            return false;
        }
    }

    @SuppressLint("BatteryLife")
    public static void requestBatteryOptimizationExemption(Context mContext) {
        // Acts only on API 23 and later, and only when the app is not already exempt or no
        // PowerManager is available. It tries the direct request screen first, then the exemption
        // list, then battery saver settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            String packageName = mContext.getPackageName();
            if (powerManager == null || !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. The flag is added again before each fallback launch.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    mContext.startActivity(intent);
                } catch (Exception e1) {
                    Log.e("3c.ui", "Cannot start doze request white-listing activity");
                    intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.setData(Uri.parse("package:" + packageName));
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e2) {
                        Log.e("3c.ui", "Cannot start doze white-listing activity");
                        intent.setAction("android.settings.BATTERY_SAVER_SETTINGS");
                        if (!(mContext instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.setData(Uri.parse("package:" + packageName));
                        try {
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Log.e("3c.ui", "Cannot start battery saver activity");
                        }
                    }
                }
            }
        }
    }

    // Check auto-kill method preference
    public static boolean isAutoKillMethodEnabled(Context context) {
        // Without root on API 24 or later this method always returns true. Otherwise the stored
        // preference decides, with false as the default.
        if (!CommandRunner.suAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return AppPrefs.getPrefs().getBoolean(context.getString(StringIds.PREFSKEY_AUTOKILL_METHOD), false);
    }

    // Check kill method preference
    public static boolean isKillMethodEnabled(Context context) {
        if (!CommandRunner.suAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return AppPrefs.getPrefs().getBoolean(context.getString(StringIds.PREFSKEY_KILL_METHOD), false);
    }

    public static boolean isAutoKillScreenOffEnabled(Context context) {
        // Without root on API 24 or later, screen-off auto-kill is reported as off whatever the
        // stored preference says. The answer is logged with the root state and the SDK level.
        if (!CommandRunner.suAvailable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w("3c.ui", "No auto-kill screen-off on non-rooted Android N or above");
            return false;
        }
        boolean enabled = AppPrefs.getPrefs().getBoolean(context.getString(StringIds.PREFSKEY_AUTOKILL_SCREENOFF), false);
        Log.w("3c.ui", "Auto-kill screen-off :" + enabled + " root: " + CommandRunner.suAvailable + ", SDK: " + Build.VERSION.SDK_INT);
        return enabled;
    }

    public static FileEntry resolveFile(final String s) {
        if (s != null) {
            if (!s.startsWith("zip://") && !s.startsWith("tar://") && !s.startsWith("gzip://") && !s.startsWith("gz://")) {
                if (s.startsWith("content://")) {
                    return new ContentFile(s);
                }
                return new LocalFile(s);
            } else {
                return new ArchiveFile(s);
            }
        } else {
            return new LocalFile((File) null);
        }
    }
}
