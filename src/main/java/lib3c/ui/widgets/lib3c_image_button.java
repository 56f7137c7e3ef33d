package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Image button of the app's screens.
 */
public class lib3c_image_button extends AppCompatImageButton {
    public lib3c_image_button(@NonNull Context context) {
        super(context);
    }

    public lib3c_image_button(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
