/*
 * Routes several preference and dialog callbacks through one object that holds a kind and three
 * untyped slots. onConfirm replays a confirmed preference change, and onChoice saves a usage color
 * and tints the summary. onResult turns a picked document Uri into a file path by provider
 * authority or scheme, copying remote drive documents into the cache folder, then opens the parent
 * folder in the explorer. onPreferenceChange uses kind to choose between the auto-kill switch, an
 * access-gated wrapper, the widget image-type switch and the widget refresh rate.
 */
package app.support;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import ccc71.tm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib3c.app.task_manager.auto_kill_prefs;
import lib3c.lib3c_core;
import lib3c.service.auto_kill.lib3c_force_stop_service;
import lib3c.ui.settings.fragments.lib3c_theme_fragment;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_switch_preference;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/**
 * Each callback casts the slots to its own types, so an instance must be built with the slot types
 * that the callback it will receive expects.
 */
public final class PrefActionListener implements Preference.OnPreferenceChangeListener, ConfirmDialog.ConfirmListener,
    ChoiceDialog.ChoiceListener, SettingsListener {
  public final int kind;
  public final Object target;
  public final Object extra;
  /**
   * The third slot holds different things per callback: a PreferenceScreen, a wrapped listener, a
   * switch preference, a Preference, an Activity, or the value replayed by onConfirm.
   */
  public final Object context;

  @Override
  public final void onConfirm(DialogEvent r) {
    final lib3c_ui_settings settings = (lib3c_ui_settings) target;
    final Preference pref = (Preference) extra;
    // On confirmation the stored change is replayed, with the second slot as the preference and
    // the third slot as its new value.
    settings.preferenceChangeListener.onPreferenceChange(pref, context);
  }

  @Override
  public final void onChoice(final int color) {
    final lib3c_theme_fragment self = (lib3c_theme_fragment) target;
    final lib3c_ui_settings settings = (lib3c_ui_settings) extra;
    final Preference pref = (Preference) context;
    final int prefsFrament = lib3c_theme_fragment.STABLE;
    self.getClass();
    AppPrefs.setUsageColor(settings, color);
    final SpannableString text = new SpannableString(
        self.getString(R.string.prefs_summary_usage_color));
    // The span covers the whole summary text, so all of it shows in the chosen color.
    text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
    pref.setSummary(text);
    // The change listener is called with a null preference and value after the color is stored.
    settings.preferenceChangeListener.onPreferenceChange(null, null);
  }

  @Override
  public final void onResult(boolean result) {
    final ExportSettingsTask self = (ExportSettingsTask) target;
    final Uri data = (Uri) extra;
    final Activity activity = (Activity) context;
    final int stable = ExportSettingsTask.STABLE;
    // Only a true result resolves the Uri and opens a folder; a false result does nothing further.
    if (result) {
      final Context context = self.context;
      NullChecks.checkNotNullParameter(context, "context");
      NullChecks.checkNotNullParameter(data, "uri");

      // resolve the picked document to a file system path
      String path = null;
      // Document Uris are resolved by their provider authority, and any other Uri by its scheme.
      if (DocumentsContract.isDocumentUri(context, data)) {
        if (NullChecks.areEqual("com.android.externalstorage.documents", data.getAuthority())) {
          final String docId = DocumentsContract.getDocumentId(data);
          NullChecks.checkNotNullExpressionValue(docId, "docId");
          // Splits the document id at ':', so the first chunk names the volume and the second
          // holds the path inside it.
          final String[] chunks = (String[]) ((Collection) StringSplitter.split(docId, new String[] { ":" }))
              .toArray(new String[0]);
          final String storageType = chunks[0];

          // For "primary:Download/a.zip" the path becomes the external storage directory plus
          // "/Download/a.zip"; a bare "primary" gives the directory with a trailing slash.
          if ("primary".equalsIgnoreCase(storageType)) {
            if (chunks.length > 1) {
              path = Environment.getExternalStorageDirectory().toString() + "/" + chunks[1];
            } else {
              path = Environment.getExternalStorageDirectory().toString() + "/";
            }
          } else path = "/storage/" + StringReplacer.replaceAll(docId, ":", "/");
        } else if (NullChecks.areEqual("com.android.providers.downloads.documents", data.getAuthority())) {
          final String[] projection = { "_display_name" };
          String fileName = null;
          Cursor cursor = null;
          try {
            // Only the display name is queried; when the first row has one, the file is taken to
            // be in the public Download folder under that name.
            cursor = context.getContentResolver()
                .query(data, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              final String column = "_display_name";
              final int index = cursor.getColumnIndexOrThrow(column);
              fileName = cursor.getString(index);
            }
          } finally {
            if (cursor != null) cursor.close();
          }
          if (fileName != null) path = Environment.getExternalStorageDirectory()
              .toString() + "/Download/" + fileName;
          else {
            String id = DocumentsContract.getDocumentId(data);
            // An id such as "raw:/sdcard/Download/a.zip" carries a path directly; the first "raw:"
            // is removed and the rest is used only if that file exists.
            if (id.startsWith("raw:")) {
              final String raw = "raw:";
              final Pattern nativePattern = Pattern.compile(raw);
              NullChecks.checkNotNullExpressionValue(nativePattern, "compile(pattern)");
              final Matcher nativeMatcher = nativePattern.matcher(id);
              final String replacement = "";
              id = nativeMatcher.replaceFirst(replacement);
              NullChecks.checkNotNullExpressionValue(id, "nativePattern.matcher(in\u2026replaceFirst(replacement)");
              if (new File(id).exists()) {
                path = id;
              }
            }
            if (path == null) {
              final Uri contentUri = Uri.parse("content://downloads/public_downloads");
              final Number idLong = Long.valueOf(id);
              NullChecks.checkNotNullExpressionValue(idLong, "valueOf(id)");
              final Uri value = ContentUris.withAppendedId(contentUri,
                  idLong.longValue());
              NullChecks.checkNotNullExpressionValue(value, "withAppendedId(Uri.parse\u2026va.lang.Long.valueOf(id))");
              path = UriPaths.getDataColumn(context, value, null, null);
            }
          }
        } else if (NullChecks.areEqual("com.android.providers.media.documents", data.getAuthority())) {
          final String docId = DocumentsContract.getDocumentId(data);
          NullChecks.checkNotNullExpressionValue(docId, "docId");
          // A media id such as "image:42" gives the type "image" and the row id "42", which
          // selects a row in the matching media collection.
          final String[] chunks = (String[]) ((Collection) StringSplitter.split(docId, new String[] { ":" }))
              .toArray(new String[0]);
          final String type = chunks[0];
          final Uri contentUri;
          path = null;
          switch (type) {
            case "image":
              contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
              String selectionA = "_id=?";
              final String[] selectionArgsA = new String[] { chunks[1] };
              path = UriPaths.getDataColumn(context, contentUri, selectionA, selectionArgsA);
              break;
            case "video":
              contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
              String selectionV = "_id=?";
              final String[] selectionArgsV = new String[] { chunks[1] };
              path = UriPaths.getDataColumn(context, contentUri, selectionV, selectionArgsV);
              break;
            case "audio":
              contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
              String selectionP = "_id=?";
              final String[] selectionArgsP = new String[] { chunks[1] };
              path = UriPaths.getDataColumn(context, contentUri, selectionP, selectionArgsP);
              break;
            default:
              Cursor filesCursor = null;
              // Types other than image, video and audio query the external files collection and
              // take the data column of the first row. From Android Q the selection matches
              // relative_path, and earlier versions match _id, with the documents directory name
              // as the argument in both cases.
              final Uri collections = MediaStore.Files.getContentUri("external");
              String cursorKey = "_id=?";
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                cursorKey = "relative_path=?";
              final String[] subDirectory = new String[] { Environment.DIRECTORY_DOCUMENTS };
              final String[] columns = { "_data" };
              if (collections != null) try {
                filesCursor = context.getContentResolver()
                    .query(collections, columns, cursorKey, subDirectory, null);
                if (filesCursor != null && filesCursor.moveToFirst()) {
                  final int index = filesCursor.getColumnIndexOrThrow("_data");
                  path = filesCursor.getString(index);
                }
              } finally {
                if (filesCursor != null) filesCursor.close();
              }
              break;
          }
        } else if (NullChecks.areEqual("com.google.android.apps.docs.storage", data.getAuthority())
            || NullChecks.areEqual("com.google.android.apps.docs.storage.legacy", data.getAuthority())) {
          // copy the Drive document into the cache folder
          Toast.makeText(context, "From Google Drive", Toast.LENGTH_SHORT).show();
          // Reads the display name and size from the first row of the provider's answer.
          Cursor driveCursor = context.getContentResolver()
              .query(data, null, null, null, null);
          NullChecks.checkNotNull(driveCursor);
          final int nameIndex = driveCursor.getColumnIndex("_display_name");
          final int sizeIndex = driveCursor.getColumnIndex("_size");
          driveCursor.moveToFirst();
          final String fileName = driveCursor.getString(nameIndex);
          final String fileSize = String.valueOf(driveCursor.getLong(sizeIndex));
          driveCursor.close();
          // getName keeps only the last segment of the display name, so the copy is written
          // directly in the cache folder.
          final File pdfFile = new File(context.getCacheDir(), new File(fileName).getName());
          try (final InputStream inputStream = context.getContentResolver()
                .openInputStream(data);
            final FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
            NullChecks.checkNotNull(inputStream);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();
            // The buffer is sized by available(), capped at 1 MiB, and falls back to 1 MiB when
            // that reports 0 or less; available() of 300000 gives a 300000-byte buffer.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            if (bufferSize <= 0) bufferSize = maxBufferSize;
            final byte[] buffers = new byte[bufferSize];
            byte[] bytes = buffers;
            // Copies until read returns -1; each write uses only the count actually read, so a
            // short final read adds no stale bytes.
            while ((read = inputStream.read(bytes)) != -1) {
              outputStream.write(bytes, 0, read);
            }
            Log.e("File Size", "Size " + pdfFile.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + pdfFile.getPath());

            Log.e("File Size", "Size " + pdfFile.length());
          } catch (Exception e) {
            final String msg = e.getMessage();
            Log.e("Exception", String.valueOf(msg), e);
            // A failed copy removes the partial file and returns before the explorer is opened.
            pdfFile.delete();
            return;
          }
          // The path points at the cache copy, which is only reached when copying succeeded.
          path = pdfFile.getPath();
        }
      } else {
        // For a content Uri the photos authority supplies its last path segment as the path, and
        // other authorities are resolved through the data column; file Uris use their path, and
        // other schemes leave path null.
        if ("content".equalsIgnoreCase(data.getScheme())) {
          if (NullChecks.areEqual("com.google.android.apps.photos.content", data.getAuthority())) {
            path = data.getLastPathSegment();
          } else path = UriPaths.getDataColumn(context, data, null, null);
        } else if ("file".equalsIgnoreCase(data.getScheme()))
          path = data.getPath();
      }
      // The explorer opens the folder that contains the resolved file, not the file itself.
      final FileEntry parent = FileFactory.fromPath(path).getParentFile();
      Log.i("3c.ui", "Exploring ZIP file @ " + parent.getPath());
      ExplorerLauncher.open(activity, parent, null);
    } else {
      self.getClass();
    }
  }

  /**
   * A return of true accepts the new value; the branches that return false leave the preference at
   * its old value.
   */
  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    final Object context = this.context;
    final Object extra = this.extra;
    final Object target = this.target;
    final int kind = this.kind;
    switch (kind) {
      case 1:
        final auto_kill_prefs self = (auto_kill_prefs) target;
        final lib3c_ui_settings settings = (lib3c_ui_settings) extra;
        final PreferenceScreen prefs = (PreferenceScreen) context;
        final int constant = auto_kill_prefs.DEFAULT_ZERO;
        self.getClass();
        // Turning auto-kill on when screen-off killing is not allowed first saves the screen-off
        // option as false, unchecks its checkbox if it is on this screen, and sets it up again.
        if ((Boolean) newValue) {
          if (!lib3c_core.screenOffAllowed) {
            final PrefsEditor editor = AppPrefs.edit();
            editor.putBoolean(settings.getString(R.string.PREFSKEY_AUTOKILL_SCREENOFF), false);
            AppPrefs.apply(editor);
            final TwoStatePreference cpushutdown = (CheckBoxPreference) prefs.findPreference(
                self.getResources().getText(R.string.PREFSKEY_AUTOKILL_SCREENOFF));
            if (cpushutdown != null) {
              cpushutdown.setChecked(false);
            }
            settings.setupPreference(prefs, R.string.PREFSKEY_AUTOKILL_SCREENOFF, null);
          }
          // Without the accessibility service the change is refused; the grant prompt is built
          // only when ConfirmDialog.isSavedNo returns true for GRANT_FORCE_STOP, and its handler
          // gets the same fragment and settings with kind 0.
          if (!lib3c_force_stop_service.isAccessibilityEnabled(settings)) {
            // Prompt user to enable Accessibility service.
            if (ConfirmDialog.isSavedNo(DialogAction.GRANT_FORCE_STOP)) {
              final ConfirmDialog confirmDialog = new ConfirmDialog(settings,
                  DialogAction.GRANT_FORCE_STOP,
                  self.getString(R.string.text_grant_accessibility_service,
                      self.getString(R.string.text_accessibility_description)),
                  new PrefsActionHandler(self, settings, 0), true, true);
              confirmDialog.handled = true;
            }
            return false;
          }
        } else settings.refreshPreference(R.string.PREFSKEY_AUTOKILL_SCREENOFF);
        break;
      case 4:
        final lib3c_ui_settings settings1 = (lib3c_ui_settings) target;
        final String key = (String) extra;
        final Preference.OnPreferenceChangeListener listener2 = (Preference.OnPreferenceChangeListener) context;
        final boolean boolean30 = lib3c_ui_settings.STATE_FLAG;
        settings1.getClass();
        // The value is accepted only when InAppDialog.hasAccess allows the key; the wrapped
        // listener then decides, and a missing listener means true.
        if (InAppDialog.hasAccess(settings1, key)) {
          boolean result = true;
          if (listener2 != null) {
            result = listener2.onPreferenceChange(preference, newValue);
          }
          return result;
        } else {
          return false;
        }
      case 6:
        final lib3c_widget_content_prefs prefs1 = (lib3c_widget_content_prefs) target;
        final lib3c_ui_settings settings2 = (lib3c_ui_settings) extra;
        final Preference titlePref = (lib3c_switch_preference) context;
        final int widgetPrefsId = lib3c_widget_content_prefs.STABLE;
        prefs1.getClass();
        // An image type of -1 or more is on, and off is stored as -2 minus the type, so type 3
        // becomes -5 and -5 turns back into 3. The mapping is its own inverse, and -1 maps to
        // itself and is never rewritten.
        boolean value = (Boolean) newValue;
        int lImageType = WidgetPrefs.getImageType(settings2, lib3c_widget_base_prefs.widgetId);
        if (value) {
          if (lImageType < -1) {
            WidgetPrefs.setImageType(settings2, lib3c_widget_base_prefs.widgetId,
                String.valueOf(-2 - lImageType));
          }
        } else {
          if (lImageType > -1) {
            WidgetPrefs.setImageType(settings2, lib3c_widget_base_prefs.widgetId,
                String.valueOf(-2 - lImageType));
          }
        }
        // The summary is read back from storage after the possible rewrite, so it reflects the
        // saved image type.
        titlePref.setSummary(
            WidgetPrefs.getValueSummary(settings2, WidgetPrefs.getImageType(settings2, lib3c_widget_base_prefs.widgetId)));
        prefs1.refreshPreview();
        break;
      default:
        final lib3c_widget_prefs prefs2 = (lib3c_widget_prefs) target;
        final lib3c_ui_settings settings3 = (lib3c_ui_settings) extra;
        final PreferenceScreen cat = (PreferenceScreen) context;
        final int constant1 = lib3c_widget_prefs.DEFAULT_ID;
        prefs2.getClass();
        // The new refresh value arrives as a string and is parsed as an int.
        int num = Integer.parseInt((String) newValue);
        settings3.refreshPreference(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
        String prefsKey = prefs2.getString(R.string.PREFSKEY_WIDGET_GFX_REFRESH_STANDBY);
        CheckBoxPreference gfx = (CheckBoxPreference) cat.findPreference(prefsKey);
        // Values under 60 disable and uncheck the standby graphics checkbox; 60 or more only
        // enable it again and leave its checked state as it was.
        if (num < 60) {
          if (gfx != null) {
            gfx.setEnabled(false);
            gfx.setChecked(false);
          }
        } else {
          if (gfx != null) {
            gfx.setEnabled(true);
          }
        }
        // lower the widget refresh rate to the new value
        if (num < WidgetPrefs.getRefreshRate(settings3)) {
          // modify saved preference value
          int id = lib3c_widget_base_prefs.widgetId;
          // The value is saved under the base refresh-rate key followed by the widget id, so
          // widget 5 uses that key with "5" appended, and a new value of 30 against a current rate
          // of 60 stores "30".
          PrefsEditor editor2 = AppPrefs.edit();
          String baseKey = settings3.getString(R.string.PREFSKEY_WIDGET_REFRESH_RATE);
          editor2.putValue(baseKey + id, String.valueOf(num));
          AppPrefs.apply(editor2);
        }
        // The widget update task runs for every accepted refresh value, whether or not the saved
        // rate changed.
        new WidgetUpdateTask(prefs2, settings3).execute(new Void[] {});
        break;
    }
    return true;
  }


  /**
   * The argument order is target, first extra, second extra and then kind; the two extras fill the
   * second and third slots.
   */
  public PrefActionListener(Object target, Object extra1, Object extra2, int kind) {
    this.kind = kind;
    this.target = target;
    this.extra = extra1;
    this.context = extra2;
  }
}
