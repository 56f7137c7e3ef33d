/*
 * Gets the text classifier for a text view from its context's classification service. Falls back
 * to the no-op classifier when that service is unavailable.
 */
package app.core;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class TextClassifiers {
    public static TextClassifier getTextClassifier(final TextView textView) {
        final TextClassificationManager textClassificationManager = textView.getContext().getSystemService(TextClassificationManager.class);
        if (textClassificationManager != null) {
            return textClassificationManager.getTextClassifier();
        }
        // NO_OP stands in so callers always receive a classifier and never null.
        return TextClassifier.NO_OP;
    }
}
