package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.core.SwitchChangeListener;

/**
 * A switch showing its own on and off texts, that reports changes to a SwitchChangeListener.
 */
public class lib3c_switch_button extends lib3c_switch {

    public lib3c_switch_button(Context context) {
        this(context, null);
    }

    public lib3c_switch_button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextOnOff(String on, String off) {
        setTextOn(on);
        setTextOff(off);
        setShowText(true);
    }

    public void setOnCheckedChangeListener(final SwitchChangeListener listener) {
        if (listener == null) {
            setOnCheckedChangeListener((OnCheckedChangeListener) null);
        } else {
            setOnCheckedChangeListener((OnCheckedChangeListener) (buttonView, isChecked) -> listener.onCheckedChanged2(lib3c_switch_button.this, isChecked));
        }
    }
}
