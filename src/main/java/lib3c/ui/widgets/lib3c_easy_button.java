/*
 * Builds a composite tile: a full-size inner button at the bottom of a frame, with a row above it
 * holding an icon, a bold title, a separator, a text line and an optional settings button. A
 * translucent layer covering the frame is shown while the tile is disabled. The constructor reads
 * text, title, src and action from the android namespace of the XML attributes. It picks text
 * colors and backgrounds from the theme index and the app preferences. Clicks on the inner button
 * go through onClick to the listener given to setOnClickListener, which receives this tile rather
 * than the inner button. setBackgroundResource sends backgrounds to the inner button and the
 * settings button instead of this layout.
 */
package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.util.FileUtils;
import app.util.CommonUtils;
import ccc71.ui2.DrawableUtils;
import ccc71.ui2.HueIconCache;
import ccc71.ui2.AppUtils;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.resources.StringIds;

public class lib3c_easy_button extends LinearLayout implements View.OnClickListener {
    public OnClickListener clickListener;
    public TextView title;
    public TextView text;
    public lib3c_button button;
    public AppCompatImageView icon;
    public AppCompatImageButton settings;
    public ColorStateList textColors;

    public lib3c_easy_button(Context context) {
        this(context, null);
    }

    public lib3c_easy_button(final Context context, AttributeSet set) {
        super(context, set);

        // light is 1 only outside edit mode with a light theme preference, and it is later
        // compared with theme_type to decide whether a theme text color applies.
        int light = (isInEditMode() || !AppPrefs.isLightTheme()) ? 0 : 1;

        // dp holds 5 dip in pixels, so pad is 10 dip and padinside is 5 dip; at density 2, dp is
        // 10, pad is 20 px and padinside is 10 px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());

        int pad = (int) (2 * dp);
        int padinside = (int) (dp);

        FrameLayout frame = new FrameLayout(context);
        // The frame must be added before the casts below, because only then does getLayoutParams
        // return the LinearLayout params they edit; its top margin is 3 * dp, which is 15 dip.
        this.addView(frame);

        // margin
        ((LayoutParams)frame.getLayoutParams()).setMargins(0, (int) (dp*3), 0, 0);
        ((LayoutParams)frame.getLayoutParams()).width = LayoutParams.MATCH_PARENT;
        ((LayoutParams)frame.getLayoutParams()).height = LayoutParams.MATCH_PARENT;

        this.button = new lib3c_button(context);
        this.button.setId(ViewIds.button);
        frame.addView(button, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The inner button's default colors are kept so the labels can fall back to them when the
        // theme gives no explicit text color.
        textColors = this.button.getTextColors();
        
        LinearLayout inside = new LinearLayout(context);
        inside.setOrientation(HORIZONTAL);
        frame.addView(inside, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inside.setPadding(pad, pad, pad, pad);

        // The content row shares the frame with the inner button, and the maximum elevation keeps
        // it drawn above that button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            inside.setZ(Float.MAX_VALUE);

        this.icon = new AppCompatImageView(context);
        this.icon.setId(ViewIds.src);
        inside.addView(this.icon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // margin
        ((LayoutParams)icon.getLayoutParams()).setMargins(0, 0, pad, 0);
        ((LayoutParams)icon.getLayoutParams()).gravity = android.view.Gravity.CENTER;

        LinearLayout text_zone = new LinearLayout(context);
        text_zone.setOrientation(VERTICAL);
        // A weight of 1 lets the text column take all width left between the icon and the settings
        // button.
        inside.addView(text_zone, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ((LayoutParams)text_zone.getLayoutParams()).setMargins(padinside, 0, padinside, 0);
        ((LayoutParams)text_zone.getLayoutParams()).weight = 1f;

        this.title = new lib3c_text_view(context);
        this.title.setId(ViewIds.title);
        this.title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        this.title.setGravity(android.view.Gravity.CENTER);
        text_zone.addView(title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        View separator = new lib3c_separator_view(context);
        text_zone.addView(separator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        ((LayoutParams)separator.getLayoutParams()).setMargins(0,  padinside,  0, padinside);

        this.text = new lib3c_text_view(context);
        this.text.setGravity(android.view.Gravity.CENTER);
        this.text.setId(ViewIds.text);
        this.text.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // A weight of 1 gives the text line whatever height remains in the column after the title
        // and separator.
        text_zone.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));

        this.settings = new AppCompatImageButton(context);
        this.settings.setId(ViewIds.settings);
        // The settings icon is the plain drawable in edit mode or when icon set 1 is off;
        // otherwise a light or dark action icon is chosen by theme.
        if (isInEditMode() || !AppPrefs.isIconThemeSet1()) {
            settings.setImageResource(DrawableRes.settings);
        }
        else if (light != 0) {
            settings.setImageResource(DrawableRes.ic_action_settings_light);
        }
        else {
            settings.setImageResource(DrawableRes.ic_action_settings);
        }
        inside.addView(settings, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ((LayoutParams)settings.getLayoutParams()).gravity = android.view.Gravity.CENTER;
        // The settings button stays hidden unless the action attribute qualifies further down.
        settings.setVisibility(View.GONE);

        // Looked up by ViewIds.disabler in setEnabled. As the last child, it covers the whole frame
        // with a translucent black layer.
        View filler = new View(context);
        filler.setId(ViewIds.disabler);
        // The alpha byte 0x70 is 112 of 255, so about 44% black is laid over the tile.
        filler.setBackgroundColor(0x70000000);
        filler.setVisibility(View.GONE);
        frame.addView(filler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        this.requestLayout();

        // Edit mode forces index 0. A negative index leaves the background unchanged below, and
        // index n above 0 selects backgrounds[n - 1].
        int tint_index = (isInEditMode()) ? 0 : AppUtils.getThemeIndex(context);
        int
                color_text = 0,
                theme_type = 0;

        if (tint_index > 0) {
            // Odd indices give theme_type 0 and even indices give 1; for example, 1 gives (0 % 2)
            // = 0 and 2 gives (1 % 2) = 1. color_text is set only when this matches light, and
            // otherwise stays 0 so textColors is used.
            theme_type = ((tint_index - 1) % 2 != 0) ? 1 : 0;
            if (theme_type == light) {
                color_text = (theme_type != 0) ? CommonUtils.getColorCompat(context, android.R.color.primary_text_light) : CommonUtils.getColorCompat(context, android.R.color.primary_text_dark);
            }
        }

        if (tint_index == 0) {
            // This goes through the override below, so it reaches the inner button and settings
            // button, not this layout.
            setBackgroundResource(DrawableRes.empty);
        }
        else if (tint_index > 0) {
            setBackgroundResource(AppUtils.backgrounds[tint_index - 1]);
        }

        String titleValue = null, action = null;
        int iconValue = 0;
        int textValue = 0;

        if (set != null) {
            textValue = set.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", StringIds.text_n_a);
            // titleValue is non-null whenever attributes were given. A tile built without
            // attributes therefore skips all label, icon and settings setup.
            titleValue = context.getString(set.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "title", StringIds.text_n_a));

            iconValue = set.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", DrawableRes.icon);
            // A src written as a theme attribute reference such as "?123" does not resolve to a
            // resource here, so the default comes back. The raw string's number is then resolved
            // through the theme. A number that does not parse becomes -1, and getResourceId then
            // falls back to 0.
            if (iconValue == DrawableRes.icon) {
                String tmp = set.getAttributeValue("http://schemas.android.com/apk/res/android", "src");
                if (tmp != null && tmp.startsWith("?")) {
                    String tmp2 = tmp.substring(1);
                    int iconid = FileUtils.parseIntOr(tmp2, -1);
                    TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{iconid});
                    iconValue = a.getResourceId(0,0);
                    a.recycle();
                }
            }
            action = set.getAttributeValue("http://schemas.android.com/apk/res/android", "action");
        }

        if (titleValue != null) {
            boolean iconTheme = !isInEditMode() && AppPrefs.isIconThemeOff(context);
            // The settings button is shown only for actions containing '$' or ending in "_prefs".
            if (action != null && (action.indexOf('$') != -1 || action.endsWith("_prefs"))) {
                settings.setVisibility(View.VISIBLE);
                settings.getLayoutParams().width = (int) (32 * getResources().getDisplayMetrics().density);
                settings.getLayoutParams().height = (int) (32 * getResources().getDisplayMetrics().density);
                final String actionActivity = action;
                settings.setOnClickListener(view -> {
                    Context context1 = getContext();
                    // With '$', the part before it is loaded as the activity class; for
                    // "a.b.Prefs$Page" that is a.b.Prefs. The whole string is passed as the
                    // fragment extra in both branches.
                    int dollarPos = actionActivity.indexOf('$');
                    if (dollarPos != -1) {
                        try {
                            Intent dialogIntent = new Intent(context1, Class.forName(actionActivity.substring(0, dollarPos)));
                            dialogIntent.putExtra(":android:show_fragment", actionActivity);
                            // Starting an activity from a non-Activity context needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            if (!(context1 instanceof Activity))
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context1.startActivity(dialogIntent);
                        }
                        catch (Exception ex) {
                            // A missing class or a failed start is only logged, so tapping
                            // settings then does nothing.
                            Log.e("3c.ui", "Failed to load settings for " + actionActivity);
                        }
                    }
                    else {
                        try {
                            Class<?> settingsActivity = AppUtils.getHelper().getSettingsActivity();
                            Intent dialogIntent = new Intent(context1, settingsActivity);
                            dialogIntent.putExtra(":android:show_fragment", actionActivity);
                            if (!(context1 instanceof Activity))
                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context1.startActivity(dialogIntent);
                        }
                        catch (Exception ex) {
                            Log.e("3c.ui", "Failed to load settings for " + actionActivity);
                        }
                    }
                });
            }

            float fontSize = (isInEditMode()) ? 12f : AppPrefs.getFontSize();

            if (textValue > 0) text.setText(textValue);
            else text.setText("");
            // Text uses 70% and title 80% of the preference size; in edit mode 12 gives 8.4 and
            // 9.6.
            text.setTextSize(fontSize * 0.7f);
            if (color_text != 0) text.setTextColor(color_text);
            else text.setTextColor(textColors);

            title.setText(titleValue);
            title.setTextSize(fontSize * 0.8f);
            if (color_text != 0) title.setTextColor(color_text);
            else title.setTextColor(textColors);

            if (iconTheme) {
                // INVISIBLE rather than GONE keeps the icon's slot and right margin in the row.
                icon.setVisibility(View.INVISIBLE);
            }
            else {
                // Icon set 2 tints the icon when set 1 is also on, and otherwise uses a
                // hue-shifted cached icon; without set 2 the raw resource is shown.
                if (!isInEditMode() && AppPrefs.isIconThemeSet2()) {
                    if (AppPrefs.isIconThemeSet1()) {
                        DrawableUtils.setTintedResource(icon, iconValue);
                    }
                    else {
                        HueIconCache.setHueIcon(context, icon, iconValue, Color.TRANSPARENT);
                    }
                }
                else {
                    icon.setImageResource(iconValue);
                }
                // The icon is forced to 32 dip square whatever the drawable's own size.
                icon.getLayoutParams().width = (int) (32 * getResources().getDisplayMetrics().density);
                icon.getLayoutParams().height = (int) (32 * getResources().getDisplayMetrics().density);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setZ(5 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View view) {
        // The registered listener receives this tile, not the inner button that was clicked.
        if (clickListener != null)
            clickListener.onClick(this);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The fields are null until the constructor creates them, so earlier calls change nothing.
        // This layout itself never receives the resource.
        if (button!=null)
            button.setBackgroundResource(resId);
        if (settings!=null)
            settings.setBackgroundResource(resId);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        // The disabler layer is shown exactly when the tile is disabled, dimming and covering it.
        findViewById(ViewIds.disabler).setVisibility((enabled) ? View.GONE : View.VISIBLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // The inner button gets this tile as its listener so clicks are re-dispatched through
        // onClick.
        button.setOnClickListener(this);
    }
}
