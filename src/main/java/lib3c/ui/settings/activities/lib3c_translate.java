package lib3c.ui.settings.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.core.TaskRunner;
import app.support.DialogClickListener;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

/**
 * Lets the user translate the app's texts into the current language. Each row shows the English
 * text and its translation; a tap edits the translation. Translations are saved to
 * translations.txt.<language>-<country>.txt in the app's data folder when leaving.
 */
public class lib3c_translate extends AppCompatActivity {
    public Locale locale;
    public TranslationAdapter adapter;

    /**
     * The texts to translate: string names, English texts and translations, by the same index.
     */
    public static class TranslationAdapter extends BaseAdapter {
        public final WeakReference<lib3c_translate> activityRef;
        public final String[] keys;
        public final String[] originals;
        public final String[] values;
        public final int textColor;

        public TranslationAdapter(lib3c_translate activity, String[] keys, String[] originals, String[] values) {
            this.activityRef = new WeakReference<>(activity);
            this.keys = keys;
            this.originals = originals;
            this.values = values;
            this.textColor = new TextView(activity).getCurrentTextColor();
        }

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int position) {
            return keys[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(new TextView(context));
                EditText translated = new EditText(context);
                translated.setFocusable(false);
                translated.setOnClickListener(this::editTranslation);
                row.addView(translated);
            }
            ((TextView) row.getChildAt(0)).setText(originals[position]);
            EditText translated = (EditText) row.getChildAt(1);
            translated.setTag(position);
            translated.setText(values[position]);
            translated.setTextColor(values[position].length() == 0 ? Color.GRAY : textColor);
            return row;
        }

        private void editTranslation(View view) {
            lib3c_translate activity = activityRef.get();
            if (activity == null) return;
            int index = (int) view.getTag();
            EditText input = new EditText(activity);
            input.setText(values[index].length() == 0 ? originals[index] : values[index]);
            new AlertDialog.Builder(activity, AppUtils.getDialogTheme())
                    .setTitle(originals[index])
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this, view, input, 3))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(AppUtils.getActivityTheme());
        super.onCreate(savedInstanceState);
        locale = getResources().getConfiguration().locale;

        // English texts come from the default resources
        Configuration english = new Configuration(getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        Context englishContext = createConfigurationContext(english);

        HashMap<String, String> saved = loadTranslations();
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> originals = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (Field field : R.string.class.getFields()) {
            String name = field.getName();
            // AppCompat's own texts and preference keys are not the app's to translate
            if (name.startsWith("abc_") || name.startsWith("PREFSKEY_")) continue;
            try {
                String original = englishContext.getString(field.getInt(null));
                if (original.length() == 0) continue;
                keys.add(name);
                originals.add(original);
                String value = saved.get(name);
                values.add(value != null ? value : "");
            } catch (Exception e) {
                Log.w("3c.ui", "Cannot read string " + name, e);
            }
        }
        adapter = new TranslationAdapter(this, keys.toArray(new String[0]), originals.toArray(new String[0]), values.toArray(new String[0]));
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            new TaskRunner(8, this, new Object[]{adapter.keys, adapter.values});
        }
    }

    /**
     * The translations saved before, by string name; the first line holds the app version.
     */
    private HashMap<String, String> loadTranslations() {
        HashMap<String, String> saved = new HashMap<>();
        String file = getApplicationInfo().dataDir + "/translations.txt." + locale.getLanguage() + "-" + locale.getCountry() + ".txt";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int sep = line.indexOf(':');
                if (sep > 0 && !line.startsWith("version:")) {
                    saved.put(line.substring(0, sep), line.substring(sep + 1).replace("\\n", "\n"));
                }
            }
        } catch (Exception e) {
            Log.d("3c.ui", "No saved translations in " + file);
        }
        return saved;
    }
}
