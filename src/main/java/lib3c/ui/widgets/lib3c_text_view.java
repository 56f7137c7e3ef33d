package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the app's screens and dialogs.
 */
public class lib3c_text_view extends AppCompatTextView {
    public lib3c_text_view(@NonNull Context context) {
        super(context);
    }

    public lib3c_text_view(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_text_view(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
