/*
 * Bundles many unrelated callbacks into one immutable object: a kind number plus two untyped
 * slots, target and payload, which each interface method casts to the types its branch expects.
 * Methods with several branches switch on kind; the rest ignore kind and assume one fixed pairing
 * of types. The work covered includes checking package signatures against embedded certificates,
 * loading stored events with their metadata from SQLite, merging purchase query results, opening
 * color pickers from preference clicks, acting on confirm-dialog answers, deleting events or
 * recording dropped ones, and driving a channel-based network read. The dispatcher itself holds
 * only its three final fields, so each call depends on the creator having paired the kind with the
 * right target and payload types.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.http.UrlResponseInfo;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;

import app.resourceids.WidgetPrefs;
import app.support.ConfirmDialog.ConfirmListener;

import ccc71.dialog.ColorPicker;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import com.google.android.play.core.review.ReviewInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.util.encoders.Hex;

import lib3c.app.task_manager.activities.auto_kill;
import lib3c.app.task_manager.auto_kill_prefs;
import lib3c.controls.xposed.XposedCheckTask;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_colors_prefs;

/**
 * One class implements every callback interface, so a single constructor call can stand in for any
 * of them. Which method is invoked, together with the kind value, decides how target and payload
 * are read.
 */
public final class TaskDispatcher implements InsetsListener, IoRunnable, DatabaseFunction, OnCompleteHandler, QueryResultListener, Preference.OnPreferenceClickListener, ConfirmListener, IoSupplier, GuardedWork
{
	/**
	 * Selects the branch inside methods that switch on it, such as onPreferenceClick, onResult and
	 * execute; methods without a switch never read it.
	 */
	public final int kind;
	/**
	 * This slot and payload are cast on use; the type each one must have depends on kind and on
	 * which interface method is called.
	 */
	public final Object target;
	public final Object payload;

	/**
	 * Stores the three values without any checks, so a kind paired with the wrong object types
	 * fails only later, as a ClassCastException inside the invoked method.
	 */
	public TaskDispatcher(int kind, Object target, Object payload) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}

    /**
     * Reports an empty string to the callback below API level S and on any lookup or
     * certificate-parsing failure. Otherwise it hands the package manager, the package name and
     * the parsed certificates to CertificateChecks.verifyPackage, which reports back through a
     * SignatureCheckCallback that wraps the callback.
     */
    public void checkSignature(StringCallback callback) {
        Context context = (Context) target;
        dramerex.j7 adsConfig = (dramerex.j7) payload;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            callback.onResult("");
            return;
        }
        try {
            String packageName = context.getPackageName();
            CertificateFactory instance = CertificateFactory.getInstance("X.509");
            // Hex-encoded certificate candidates; the first non-empty one is used
            String[] releaseCerts = {adsConfig.K(),
                    "308204433082032ba003020102020900c2e08746644a308d300d06092a864886f70d01010405003074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964301e170d3038303832313233313333345a170d3336303130373233313333345a3074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f696430820120300d06092a864886f70d01010105000382010d00308201080282010100ab562e00d83ba208ae0a966f124e29da11f2ab56d08f58e2cca91303e9b754d372f640a71b1dcb130967624e4656a7776a92193db2e5bfb724a91e77188b0e6a47a43b33d9609b77183145ccdf7b2e586674c9e1565b1f4c6a5955bff251a63dabf9c55c27222252e875e4f8154a645f897168c0b1bfc612eabf785769bb34aa7984dc7e2ea2764cae8307d8c17154d7ee5f64a51a44a602c249054157dc02cd5f5c0e55fbef8519fbe327f0b1511692c5a06f19d18385f5c4dbc2d6b93f68cc2979c70e18ab93866b3bd5db8999552a0e3b4c99df58fb918bedc182ba35e003c1b4b10dd244a8ee24fffd333872ab5221985edab0fc0d0b145b6aa192858e79020103a381d93081d6301d0603551d0e04160414c77d8cc2211756259a7fd382df6be398e4d786a53081a60603551d2304819e30819b8014c77d8cc2211756259a7fd382df6be398e4d786a5a178a4763074310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e205669657731143012060355040a130b476f6f676c6520496e632e3110300e060355040b1307416e64726f69643110300e06035504031307416e64726f6964820900c2e08746644a308d300c0603551d13040530030101ff300d06092a864886f70d010104050003820101006dd252ceef85302c360aaace939bcff2cca904bb5d7a1661f8ae46b2994204d0ff4a68c7ed1a531ec4595a623ce60763b167297a7ae35712c407f208f0cb109429124d7b106219c084ca3eb3f9ad5fb871ef92269a8be28bf16d44c8d9a08e6cb2f005bb3fe2cb96447e868e731076ad45b33f6009ea19c161e62641aa99271dfd5228c5c587875ddb7f452758d661f6cc0cccb7352e424cc4365c523532f7325137593c4ae341f4db41edda0d0b1071a7c440f0fe9ea01cb627ca674369d084bd2fd911ff06cdbf2cfa10dc0f893ae35762919048c7efc64c7144178342f70581c9de573af55b390dd7fdb9418631895d5f759f30112687ff621410c069308a"};
            // Takes the first non-empty entry of the two candidates, so a non-empty value from
            // adsConfig.K() wins over the embedded string; the loop bound of 2 matches the array
            // length.
            int index = 0;
            String str = "";
            while (true) {
                if (index >= 2) {
                    break;
                }
                String candidate = releaseCerts[index];
                if (!TextUtils.isEmpty(candidate)) {
                    str = candidate;
                    break;
                }
                index++;
            }
            // Hex.decode turns the chosen hex text into raw bytes for generateCertificate; bytes
            // that do not parse raise a CertificateException, which the catch below handles.
            byte[] certBytes = Hex.decode(str);
            ArrayList certificates = new ArrayList();
            certificates.add(instance.generateCertificate(new ByteArrayInputStream(certBytes)));
            // On any build type other than user, a second certificate is added, chosen from
            // adsConfig.u() or the embedded fallback by the same first-non-empty rule, so two
            // certificates go to the check.
            if (!Build.TYPE.equals("user")) {
                String[] debugCerts = {adsConfig.u(),
                        "308204a830820390a003020102020900d585b86c7dd34ef5300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353233333635365a170d3335303930313233333635365a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d00308201080282010100d6ce2e080abfe2314dd18db3cfd3185cb43d33fa0c74e1bdb6d1db8913f62c5c39df56f846813d65bec0f3ca426b07c5a8ed5a3990c167e76bc999b927894b8f0b22001994a92915e572c56d2a301ba36fc5fc113ad6cb9e7435a16d23ab7dfaeee165e4df1f0a8dbda70a869d516c4e9d051196ca7c0c557f175bc375f948c56aae86089ba44f8aa6a4dd9a7dbf2c0a352282ad06b8cc185eb15579eef86d080b1d6189c0f9af98b1c2ebd107ea45abdb68a3c7838a5e5488c76c53d40b121de7bbd30e620c188ae1aa61dbbc87dd3c645f2f55f3d4c375ec4070a93f7151d83670c16a971abe5ef2d11890e1b8aef3298cf066bf9e6ce144ac9ae86d1c1b0f020103a381fc3081f9301d0603551d0e041604148d1cc5be954c433c61863a15b04cbc03f24fe0b23081c90603551d230481c13081be80148d1cc5be954c433c61863a15b04cbc03f24fe0b2a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900d585b86c7dd34ef5300c0603551d13040530030101ff300d06092a864886f70d0101040500038201010019d30cf105fb78923f4c0d7dd223233d40967acfce00081d5bd7c6e9d6ed206b0e11209506416ca244939913d26b4aa0e0f524cad2bb5c6e4ca1016a15916ea1ec5dc95a5e3a010036f49248d5109bbf2e1e618186673a3be56daf0b77b1c229e3c255e3e84c905d2387efba09cbf13b202b4e5a22c93263484a23d2fc29fa9f1939759733afd8aa160f4296c2d0163e8182859c6643e9c1962fa0c18333335bc090ff9a6b22ded1ad444229a539a94eefadabd065ced24b3e51e5dd7b66787bef12fe97fba484c423fb4ff8cc494c02f0f5051612ff6529393e8e46eac5bb21f277c151aa5f2aa627d1e89da70ab6033569de3b9897bfff7ca9da3e1243f60b"};
                str = "";
                for (int i = 0; i < 2; i++) {
                    if (!TextUtils.isEmpty(debugCerts[i])) {
                        str = debugCerts[i];
                        break;
                    }
                }
                byte[] debugCertBytes = Hex.decode(str);
                certificates.add(instance.generateCertificate(new ByteArrayInputStream(debugCertBytes)));
            }
            CertificateChecks.verifyPackage(context.getPackageManager(), packageName, certificates, new SignatureCheckCallback(callback));
        } catch (PackageManager.NameNotFoundException | CertificateException | NoClassDefFoundError e) {
            callback.onResult("");
        }
    }

    /**
     * Runs against an open database. It loads up to maxLoadCount events for the requested
     * priority, tops the list up from the other priorities in enum declaration order, and then
     * attaches each event's rows from event_metadata.
     */
    @Override
    public Object apply(Object obj) {
        LocalEventStore store = (LocalEventStore) target;
        DeliveryContext deliveryContext = (DeliveryContext) payload;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventStoreSettings settings = store.config;
        ArrayList events = store.loadEvents(database, deliveryContext, settings.maxLoadCount);
        int limit = settings.maxLoadCount;
        EventPriority[] values = EventPriority.values();
        for (EventPriority priority : values) {
            if (priority != deliveryContext.priority) {
                // Example: with a limit of 10 and 4 events already loaded, remaining is 6 for the
                // next priority; once the list reaches 10, the loop stops early.
                int remaining = limit - events.size();
                if (remaining <= 0) {
                    break;
                }
                // Each extra query keeps the backend name and extras of the original context and
                // swaps in only the other priority.
                DeliveryContextBuilder builder = DeliveryContext.builder();
                builder.setBackendName(deliveryContext.backendName);
                if (priority != null) {
                    builder.priority = priority;
                    builder.extras = deliveryContext.extras;
                    events.addAll(store.loadEvents(database, builder.build(), remaining));
                } else {
                    // A null priority is reported through GraphDebug.failNull, and the method
                    // returns null instead of a list.
                    GraphDebug.failNull("Null priority");
                    return null;
                }
            }
        }
        HashMap hashMap = new HashMap();
        StringBuilder sb = new StringBuilder();
        // Builds an IN clause from the loaded ids: ids 3, 7 and 9 give event_id IN (3,7,9), with
        // commas only between ids.
        sb.append("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(((StoredEvent) events.get(i)).id);
            if (i < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // The selected columns are event_id, name and value, in that order, which is why the loop
        // reads indexes 0, 1 and 2; the finally block closes the cursor even if reading fails.
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), (String[]) null, (String) null, (String) null, (String) null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                Set set = (Set) hashMap.get(Long.valueOf(eventId));
                // Groups metadata by event id, creating each id's set when its first row arrives.
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(Long.valueOf(eventId), set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        // Rewrites matching events in place through the iterator; events with no metadata rows
        // stay exactly as loaded.
        ListIterator<StoredEvent> listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = listIterator.next();
            long eventId = storedEvent.id;
            if (hashMap.containsKey(Long.valueOf(eventId))) {
                EventRecordBuilder recordBuilder = storedEvent.event.toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) hashMap.get(Long.valueOf(eventId))) {
                    recordBuilder.addMetadata(entry.name, entry.value);
                }
                // The replacement keeps the original id and context and swaps in only the event
                // rebuilt with the added metadata.
                listIterator.set(new StoredEvent(eventId, storedEvent.context, recordBuilder.build()));
            }
        }
        return events;
    }

    /**
     * Kind 12 merges an earlier purchase list with this result. Every other kind forwards the
     * query result to the owner's dispatch queue.
     */
    @Override
    public void onQueryResult(QueryResult queryResult, List list) {
        int i = this.kind;
        Object obj = this.target;
        Object obj2 = this.payload;
        switch (i) {
            case 12:
                List previous = (List) obj;
                PurchaseListCallback purchaseCallback = (PurchaseListCallback) obj2;
                // Example: if previous and list are both null, the callback gets an empty list and
                // false. If either one is non-null, it gets their concatenation, previous first,
                // and true. This branch never reads queryResult.
                boolean z = previous != null || list != null;
                ArrayList arrayList = new ArrayList();
                if (z) {
                    if (previous != null) {
                        arrayList.addAll(previous);
                    }
                    if (list != null) {
                        arrayList.addAll(list);
                    }
                }
                purchaseCallback.onPurchases(arrayList, z);
                return;
            default:
                QueryOwner owner = (QueryOwner) obj;
                PurchaseListener listener = (PurchaseListener) obj2;
                // Wraps the result, the list and the listener in a GraphChangeListener of kind 12
                // and hands it to the shared CallbackDispatcher for the owner.
                CallbackDispatcher.shared.dispatch(owner, new GraphChangeListener(12, queryResult, list, listener));
                return;
        }
    }

    /**
     * Every branch opens an activity or a dialog and returns true to mark the click as handled;
     * the default branch takes every kind not listed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        int i = this.kind;
        Object target = this.target;
        Object payload = this.payload;
        switch (i) {
            case 8:
                auto_kill_prefs auto_kill_prefs = (auto_kill_prefs) target;
                lib3c_ui_settings lib3c_ui_settings = (lib3c_ui_settings) payload;
                try {
                    // Starts the auto_kill activity with the settings object as the Intent
                    // context; if the launch fails, the error is logged and the click is still
                    // reported as handled.
                    auto_kill_prefs.startActivity(new Intent(lib3c_ui_settings, auto_kill.class));
                } catch (Exception e) {
                    Log.e("3c.ui", "Cannot start auto-kill configuration", e);
                }
                return true;
            // Cases 14 to 17 each open a ColorPicker seeded with the stored color and then set a
            // middle reset button to a fixed value; cases 14 to 16 choose that value by light or
            // dark theme.
            case 14:
                lib3c_ui_settings lib3c_ui_settings2 = (lib3c_ui_settings) target;
                ColorChoiceListener colorListener = (ColorChoiceListener) payload;
                ColorPicker dialog = new ColorPicker(lib3c_ui_settings2, colorListener, AppPrefs.getBlueColor());
                dialog.show();
                dialog.setMiddleButton(R.string.button_reset, AppPrefs.isLightTheme() ? -16758529 : -11297281);
                return true;
            case 15:
                lib3c_ui_settings lib3c_ui_settings3 = (lib3c_ui_settings) target;
                ColorChoiceListener colorListener2 = (ColorChoiceListener) payload;
                ColorPicker dialog2 = new ColorPicker(lib3c_ui_settings3, colorListener2, AppPrefs.getRedColor());
                dialog2.show();
                dialog2.setMiddleButton(R.string.button_reset, AppPrefs.isLightTheme() ? -40350 : -50859);
                return true;
            case 16:
                lib3c_ui_settings lib3c_ui_settings4 = (lib3c_ui_settings) target;
                ColorChoiceListener colorListener3 = (ColorChoiceListener) payload;
                ColorPicker dialog3 = new ColorPicker(lib3c_ui_settings4, colorListener3, AppPrefs.getGreenColor());
                dialog3.show();
                dialog3.setMiddleButton(R.string.button_reset, AppPrefs.isLightTheme() ? -13783808 : -16711936);
                return true;
            case 17:
                lib3c_ui_settings lib3c_ui_settings5 = (lib3c_ui_settings) target;
                HighlightChoiceListener highlightListener = (HighlightChoiceListener) payload;
                ColorPicker dialog4 = new ColorPicker(lib3c_ui_settings5, highlightListener, AppPrefs.getHighlightColor());
                dialog4.show();
                dialog4.setMiddleButton(R.string.button_reset, -13388315);
                return true;
            // Cases 24 to 27 open a picker seeded with the stored widget color for the current
            // widgetId and add no middle button.
            case 24:
                lib3c_widget_colors_prefs colorPrefs = (lib3c_widget_colors_prefs) target;
                lib3c_ui_settings settings = colorPrefs.settings;
                new ColorPicker(settings, (PreferenceHolder) payload, WidgetPrefs.getWidgetEstAvgColor(settings, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 25:
                lib3c_widget_colors_prefs colorPrefs2 = (lib3c_widget_colors_prefs) target;
                lib3c_ui_settings settings2 = colorPrefs2.settings;
                new ColorPicker(settings2, (PreferenceHolder) payload, WidgetPrefs.getWidgetTextColor(settings2, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 26:
                lib3c_widget_colors_prefs colorPrefs3 = (lib3c_widget_colors_prefs) target;
                lib3c_ui_settings settings3 = colorPrefs3.settings;
                new ColorPicker(settings3, (PreferenceHolder) payload, WidgetPrefs.getWidgetChargeColor(settings3, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 27:
                lib3c_widget_colors_prefs colorPrefs4 = (lib3c_widget_colors_prefs) target;
                lib3c_ui_settings settings4 = colorPrefs4.settings;
                new ColorPicker(settings4, (PreferenceHolder) payload, WidgetPrefs.getWidgetDischargeColor(settings4, lib3c_widget_base_prefs.widgetId)).show();
                return true;
            case 28:
                lib3c_widget_colors_prefs colorPrefs5 = (lib3c_widget_colors_prefs) target;
                PreferenceHolder preferenceHolder = (PreferenceHolder) payload;
                int widgetGraphColor = WidgetPrefs.getWidgetGraphColor(colorPrefs5.settings, lib3c_widget_base_prefs.widgetId);
                // A stored 0 is replaced by -1 before it seeds the picker, while the text_dual
                // middle button passes 0; the default branch does the same for the second graph
                // color.
                if (widgetGraphColor == 0) {
                    widgetGraphColor = -1;
                }
                ColorPicker dialog5 = new ColorPicker(colorPrefs5.settings, preferenceHolder, widgetGraphColor);
                dialog5.show();
                dialog5.setMiddleButton(R.string.text_dual, 0);
                return true;
            default:
                lib3c_widget_colors_prefs colorPrefs6 = (lib3c_widget_colors_prefs) target;
                PreferenceHolder preferenceHolder2 = (PreferenceHolder) payload;
                int widgetGraph2Color = WidgetPrefs.getWidgetGraph2Color(colorPrefs6.settings, lib3c_widget_base_prefs.widgetId);
                if (widgetGraph2Color == 0) {
                    widgetGraph2Color = -1;
                }
                ColorPicker dialog6 = new ColorPicker(colorPrefs6.settings, preferenceHolder2, widgetGraph2Color);
                dialog6.show();
                dialog6.setMiddleButton(R.string.text_dual, 0);
                return true;
        }
    }

    /**
     * Picks a component class from spec.kind and builds it through the factory, using the
     * FileUtils taken from scope. For example, kind 2 gives KindTwoComponent, and any value
     * outside 0 to 3 falls back to DefaultKindComponent.
     */
    public Object createComponent(ComponentScope scope) {
        ComponentFactory factory = (ComponentFactory) target;
        ComponentSpec spec = (ComponentSpec) payload;
        FileUtils utils = scope.get();
        int i = spec.kind;
        Class cls = DefaultKindComponent.class;
        if (i == 0) {
            cls = KindZeroComponent.class;
        } else if (i == 1) {
            cls = KindOneComponent.class;
        } else if (i == 2) {
            cls = KindTwoComponent.class;
        } else if (i == 3) {
            cls = KindThreeComponent.class;
        }
        return factory.create(utils, cls);
    }

    @Override
    public WindowInsetsHolder onApplyInsets(View view, WindowInsetsHolder insets) {
        // A one-element array serves as a flag that the creator can change after this listener
        // exists; padding is applied only while handled[0] is false.
        boolean[] handled = (boolean[]) target;
        Activity activity = (Activity) payload;
        if (!handled[0]) {
            IconRegistry.applyInsetsPadding(activity, view, insets.impl.getInsets(527));
        }
        // Returns CONSUMED whether or not padding was applied.
        return WindowInsetsHolder.CONSUMED;
    }

    /**
     * Kind 6 deletes events by id; every other kind records dropped events from a map.
     */
    @Override
    public Object execute() {
        int i = this.kind;
        Object obj = target;
        switch (i) {
            case 6:
                EventUploader uploader = (EventUploader) obj;
                Iterable iterable = (Iterable) payload;
                LocalEventStore store = (LocalEventStore) uploader.eventStore;
                // An empty iterable skips the statement, so no DELETE is built from an empty id
                // list; otherwise joinIds supplies the text appended after "in".
                if (iterable.iterator().hasNext()) {
                    String ids = LocalEventStore.joinIds(iterable);
                    StringBuilder sb = new StringBuilder();
                    sb.append("DELETE FROM events WHERE _id in ");
                    sb.append(ids);
                    store.getDatabase().compileStatement(sb.toString()).execute();
                }
                return null;
            default:
                EventUploader uploader2 = (EventUploader) obj;
                // Each map entry becomes one recordDroppedEvent call, with the integer value as
                // the first argument, reason INVALID_PAYLOD, and the string key as the last
                // argument.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) payload).entrySet()) {
                    ((LocalEventStore) uploader2.healthStore).recordDroppedEvent(((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    /**
     * Kind 11 delegates to XposedCheckTask, and kind 18 asks for a document-tree grant. Kinds 19
     * to 21 and the default each open a store page, appending a different store id to
     * text_store_url.
     */
    @Override
    public void onResult(boolean confirmed) {
        int i = this.kind;
        Object payload2 = this.payload;
        Object target2 = this.target;
        switch (i) {
            case 11:
                XposedCheckTask.dispatch((XposedCheckTask) target2, (ResultCallback) payload2, confirmed);
                return;
            case 18:
                String str = (String) target2;
                Activity activity = (Activity) payload2;
                if (confirmed) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent.setFlags(66);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From API O the picker starts at a document built from the path. For
                        // example, /storage/emulated/0/Download becomes primary:Download, and
                        // /storage/ABCD-1234/Android/data becomes ABCD-1234:Android/data.
                        intent.putExtra("android.provider.extra.INITIAL_URI", DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", str.replace("/storage/emulated/0/", "primary:").replace("/storage/", "").replace("/Android", ":Android")));
                    }
                    try {
                        // Request code 10001 lets the activity match the result. If no activity
                        // can handle the intent, the error is logged and a failure toast is shown.
                        activity.startActivityForResult(intent, 10001);
                        return;
                    } catch (Exception e) {
                        Log.e("3c.ui", "Cannot grant URI on this device", e);
                        FileUtils.showToast(activity, R.string.text_op_failed);
                        return;
                    }
                } else {
                    return;
                }
            case 19:
                Activity activity2 = (Activity) target2;
                CompletionCallback completionCallback = (CompletionCallback) payload2;
                if (confirmed) {
                    AppUtils.openLink(activity2, activity2.getString(R.string.text_store_url) + PackType.firstStoreId);
                }
                // The completion callback runs with false whether or not the user confirmed, so
                // the caller is notified after either answer.
                completionCallback.onDone(false);
                return;
            case 20:
                Activity activity3 = (Activity) target2;
                CompletionCallback completionCallback2 = (CompletionCallback) payload2;
                if (confirmed) {
                    AppUtils.openLink(activity3, activity3.getString(R.string.text_store_url) + PackType.secondStoreId);
                }
                completionCallback2.onDone(false);
                return;
            case 21:
                Activity activity4 = (Activity) target2;
                ResultCallback resultCallback = (ResultCallback) payload2;
                if (confirmed) {
                    AppUtils.openLink(activity4, activity4.getString(R.string.text_store_url) + PackType.thirdStoreId);
                }
                // Kind 21 allows a null callback; kinds 19 and 20 and the default call theirs
                // without a check.
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                    return;
                }
                return;
            default:
                Activity activity5 = (Activity) target2;
                CompletionCallback completionCallback3 = (CompletionCallback) payload2;
                if (confirmed) {
                    AppUtils.openLink(activity5, activity5.getString(R.string.text_store_url) + PackType.fourthStoreId);
                }
                completionCallback3.onDone(false);
                return;
        }
    }

    /**
     * Kind 9 unregisters a listener; every other kind continues a review request.
     */
    @Override
    public void onComplete(ValueType valueType) {
        int i = this.kind;
        Object obj = this.target;
        Object obj2 = this.payload;
        switch (i) {
            case 9:
                dramerex.k33 registry = (dramerex.k33) obj;
                CompletionListener listener = (CompletionListener) obj2;
                // The removal from registry.e runs while holding the monitor of registry.f, so it
                // is serialized against any other code that locks registry.f.
                synchronized (registry.f) {
                    registry.e.remove(listener);
                }
                return;
            default:
                ReviewHostActivity activity = (ReviewHostActivity) obj;
                com.google.android.play.core.review.b reviewManager = (com.google.android.play.core.review.b) obj2;
                // On success, the ReviewInfo result is passed with the activity to
                // reviewManager.a, and a GraphDebug completion listener is attached. A
                // ResolvableError failure is resolved; any other failure is ignored.
                if (valueType.isSuccessful()) {
                    reviewManager.a(activity, (ReviewInfo) valueType.getResult()).addCompletionListener(new GraphDebug());
                } else if (valueType.getException() instanceof ResolvableError) {
                    ((ResolvableError) valueType.getException()).resolve();
                }
                return;
        }
    }

    /**
     * Kind 1 opens a connection for the URL through the source's engine. Other kinds forward a
     * response-started event with wrapped info and return null.
     */
    @Override
    public Object runForResult() throws IOException {
        int i = this.kind;
        Object payload2 = this.payload;
        Object target2 = this.target;
        try {
            switch (i) {
                case 1:
                    return ((ConnectionSource) target2).engine.openConnection((URL) payload2);
                default:
                    ResponseStartedForwarder forwarder = (ResponseStartedForwarder) target2;
                    ResponseInfoWrapper info = ResponseInfoWrapper.wrap((UrlResponseInfo) payload2);
                    forwarder.callback.onResponseStarted(forwarder.request, info);
                    return null;
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged, so callers may see exceptions
            // beyond the declared IOException; the outer throw exists only for the compiler, since
            // sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Performs one read step. A read that does not return -1, including one that reads zero bytes,
     * posts onReadCompleted with the buffer. End of stream or a missing channel instead closes the
     * channel and finishes the request as succeeded, at most once.
     */
    @Override
    public void run() throws IOException {
        int read;
        ChannelRequest request = (ChannelRequest) target;
        ByteBuffer byteBuffer = (ByteBuffer) payload;
        ReadableByteChannel readableByteChannel = request.channel;
        if (readableByteChannel != null) {
            // readCount goes up before the read, so it counts attempts even when the read throws.
            request.readCount++;
            read = readableByteChannel.read(byteBuffer);
        } else {
            // A missing channel is treated the same as end of stream.
            read = -1;
        }
        CallbackWrapper dispatcher = request.dispatcher;
        if (read != -1) {
            org.chromium.net.UrlResponseInfo details = request.responseInfo;
            dispatcher.post(new GraphChangeListener(4, dispatcher, details, byteBuffer), "onReadCompleted");
            return;
        }
        Channel channel = request.channel;
        if (channel != null) {
            channel.close();
        }
        // compareAndSet(5, 7) lets only one caller leave state 5, so the disconnect step and
        // onSucceeded fire at most once; if the state is not 5, the channel is still closed but
        // nothing is posted.
        if (request.state.compareAndSet(5, 7)) {
            request.runStep(new DisconnectStep(request, 2), "fireDisconnect");
            org.chromium.net.UrlResponseInfo finalDetails = request.responseInfo;
            dispatcher.postTerminal(new CallbackRunnable(dispatcher, finalDetails, 1), "onSucceeded");
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked, so the throwable leaves with its own runtime
        // type and the compiler asks for no throws clause for checked types.
        throw (T) thrown;
    }
}
