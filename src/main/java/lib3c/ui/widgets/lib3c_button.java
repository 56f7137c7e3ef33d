/*
 * Themes a button from the theme settings: the constructor sets the text to 70% of the theme text
 * size, picks a background style, sets the padding, and may change the text color to suit that
 * background. In text-only mode a button with text shows no icons. Every compound-drawable setter
 * here routes to the plain setCompoundDrawables with nulls while drawablesHidden is set, and
 * setText sets that flag from whether the new text is empty.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import ccc71.helpers.ThemeResources;
import ccc71.settings.ThemeSettings;

/**
 * Button theming for lib3c
 *
 */
public class lib3c_button extends lib3c_raw_button {
    /**
     * Updated by setText; while it is true and text-only mode is on, every compound-drawable
     * setter clears the icons instead of applying them.
     */
    public boolean drawablesHidden = true;

    public lib3c_button(Context context) {
        this(context, null);
    }

    public lib3c_button(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Icons are dropped only when the button has text, so an icon-only button keeps its
        // drawable.
        if (ThemeSettings.isTextOnly(context)) {
            // hide drawables
            if (getText() != null && getText().length() != 0) {
                drawablesHidden = true;
                super.setCompoundDrawables(null, null, null, null);
            }
        }

        setTextSize(ThemeSettings.getTextSize() * 0.7f);

        // A negative style leaves the default look, 0 removes the background, and any other value
        // selects backgroundResources[current - 1].
        int current = ThemeResources.getButtonStyle(context);
        if (current >= 0) {
            if (current == 0) {
                // Remove background
                setBackgroundColor(0);
            } else {
                // Change to specific background
                Log.w("3c.ui", "Changing button background to " + (current - 1));
                setBackgroundResource(ThemeResources.backgroundResources[current - 1]);
                // Styles 13 and 14 are tinted with the accent color
                if (current >= 13 && current <= 14) {
                    // The MULTIPLY tint blends the accent color into the style 13 and 14
                    // backgrounds rather than painting over them.
                    setSupportBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                    setSupportBackgroundTintList(ColorStateList.valueOf(ThemeSettings.getAccentColor()));
                }
            }
            final float scale = getContext().getResources().getDisplayMetrics().density;
            // Padding is 6 dp at the sides and 8 dp at top and bottom; at density 2.0 this gives
            // 12 px and 16 px.
            int pixel = (int) (6 * scale);
            int pixelV = (int) (8 * scale);
            setPadding(pixel, pixelV, pixel, pixelV);
            // Odd resource indices count as dark backgrounds: style 2 gives index 1, so darkModel
            // is true, while style 1 gives index 0 and false. The text color changes only when the
            // background's darkness matches the app theme; for example, a dark theme with style 2
            // gets primary_text_light.
            boolean darkModel = (current - 1) % 2 != 0;
            if (darkModel == ThemeSettings.isDarkTheme()) {
                if (darkModel) {
                    setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_light));
                } else {
                    setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
                }
            }
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Clearing goes through super.setCompoundDrawables with nulls, so the same result follows
        // whichever of these setters a caller uses.
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawables(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawablesRelative(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (ThemeSettings.isTextOnly(getContext()) && drawablesHidden) {
            super.setCompoundDrawables(null, null, null, null);
        } else {
            super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Non-empty text in text-only mode hides the icons and sets the flag; any other text
        // clears the flag, so later drawable calls are applied.
        if (ThemeSettings.isTextOnly(getContext()) && text != null && text.length() != 0) {
            // this also removes the drawables
            drawablesHidden = true;
            super.setCompoundDrawables(null, null, null, null);
        } else {
            drawablesHidden = false;
        }
    }
}
