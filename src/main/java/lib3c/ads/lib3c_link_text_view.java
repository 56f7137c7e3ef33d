package lib3c.ads;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that registers to hyperlinking by default.
 */
public class lib3c_link_text_view extends TextView {

    /**
     * Construct the lib3c_link_text_view.
     *
     * @param context the context
     */
    public lib3c_link_text_view(Context context) {
        this(context,null);
    }

    /**
     * Construct the <code>lib3c_link_text_view</code>.
     */
    public lib3c_link_text_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construct the <code>lib3c_link_text_view</code>.
     */
    public lib3c_link_text_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning LinkMovementMethod makes links in the text clickable without each caller setting a
     * movement method. An explicit setMovementMethod call still replaces it.
     */
    @Override
    public MovementMethod getDefaultMovementMethod() {
        return LinkMovementMethod.getInstance();
    }
}
