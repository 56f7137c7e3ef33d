/*
 * Dialog click handler that saves the typed text as the translation for one key and restyles the
 * field showing it. The key index comes from the tag on translatedField. The text goes into
 * settings.translations and back into that field. Its color then follows a comparison with the
 * stored original and the app's current string resource.
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;

import lib3c.ui.settings.activities.lib3c_translate;

public final class TranslationResetListener implements DialogInterface.OnClickListener {
    public final TranslationData settings;
    public final EditText translatedField;
    public final EditText inputField;

    public TranslationResetListener(final TranslationData settings, final EditText translatedField, final EditText inputField) {
        this.settings = settings;
        this.translatedField = translatedField;
        this.inputField = inputField;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // set value
        final String[] strings = settings.translations;
        final int key = (Integer) translatedField.getTag();
        // An index outside the translations array is ignored, leaving both the data and the field
        // unchanged.
        if (key >= 0 && key < strings.length) {
            strings[key] = inputField.getText().toString();
            translatedField.setText(strings[key]);
            final lib3c_translate activity = (lib3c_translate) settings.activity.get();
            // If no activity is returned, the text is still saved and shown, but the color is left
            // as it was.
            if (activity != null) {
                final int id = activity.getResources().getIdentifier(settings.keys[key], "string", activity.getPackageName());
                // getIdentifier returns 0 when no string resource has this key name, and such keys
                // get the normal text color.
                if (id != 0) {
                    if (strings[key].length() == 0) {
                        translatedField.setTextColor(Color.GRAY);
                    } else if (strings[key].equals(settings.originals[key])) {
                        translatedField.setTextColor(Color.GRAY);
                        translatedField.setText("");
                    } else if (strings[key].equals(activity.getString(id))) {
                        translatedField.setTextColor(Color.GRAY);
                    } else {
                        translatedField.setTextColor(settings.textColor);
                    }
                } else {
                    translatedField.setTextColor(settings.textColor);
                }
            }
        }
    }
}
