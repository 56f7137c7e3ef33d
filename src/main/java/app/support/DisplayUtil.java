package app.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import ccc71.tm.R;

/**
 * Small view helpers shared by the screens.
 */
public final class DisplayUtil {
    /**
     * A row of Cancel (android.R.id.button2) and OK (android.R.id.button1) buttons, with a
     * middle button (android.R.id.button3) when asked; each click goes to the listener.
     */
    public static LinearLayout createBottomBar(Context context, View.OnClickListener listener, boolean withMiddle) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        addButton(bar, android.R.id.button2, android.R.string.cancel, listener);
        if (withMiddle) addButton(bar, android.R.id.button3, android.R.string.untitled, listener);
        addButton(bar, android.R.id.button1, android.R.string.ok, listener);
        return bar;
    }

    /**
     * Tells the user that the app's background work is restricted, so the option cannot work.
     */
    public static void showRestrictedMessage(Activity activity) {
        Toast.makeText(activity, R.string.text_background_restricted, Toast.LENGTH_LONG).show();
    }

    private static void addButton(LinearLayout bar, int id, int text, View.OnClickListener listener) {
        Button b = new Button(bar.getContext());
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(listener);
        bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    }
}
