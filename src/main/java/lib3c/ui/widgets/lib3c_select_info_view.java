/*
 * Shows a panel that the user can hide permanently, with its shown state stored in the app
 * preferences under "info_view_show_" plus the view id. Both constructors run setup, which reads
 * that flag. If the flag is false, setup collapses the whole subtree to zero height. Otherwise it
 * inflates the panel layout and wires the hide image to onClick. A click stores false for the key,
 * then shrinks the height and fades the view out over 250 ms before hiding it. Once the flag is
 * false, setVisibility ignores callers, and onAttachedToWindow and onLayout keep the view
 * collapsed.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ccc71.prefs.AppPrefs;
import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;

/**
 * Displays an information panel that the user can hide for good.
 */
@SuppressWarnings("unused")
public class lib3c_select_info_view extends LinearLayout implements View.OnClickListener {

    /**
     * Defaults to true and is forced true in the layout editor. When false, setVisibility is
     * ignored and layout keeps the height at zero.
     */
    public boolean isVisibleSetting = true;

    public lib3c_text_view titleView;
    public lib3c_image_view hideButton;

    public lib3c_select_info_view(Context context) {
        super(context);
        setup(context);
    }

    public lib3c_select_info_view(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public final void setup(Context context) {
        if (isInEditMode()) {
            isVisibleSetting = true;
        } else {
            // The key depends on getId(), so panels that share an id share one hidden state.
            // Reading with a default of true means a panel that was never dismissed is shown.
            String key = "info_view_show_" + getId();
            isVisibleSetting = AppPrefs.getPrefs().getBoolean(key, true);
        }
        // A hidden panel returns before inflating its content, so titleView and hideButton stay
        // null, which is why onLayout checks titleView.
        if (!isVisibleSetting) {
            collapseView(this);
            return;
        }

        // setup layout
        setOrientation(LinearLayout.VERTICAL);

        // setup content
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.lib3c_select_info, null, false);
        titleView = new lib3c_text_view(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        hideButton = view.findViewById(ViewIds.img);
        hideButton.setOnClickListener(this);

        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides the view and every descendant and sets each layout height to 0. Layout params are
     * still null while the constructor runs, so this runs again on attach, when they exist.
     */
    public final void collapseView(View view) {
        view.setVisibility(GONE);
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        if (layout != null)
            layout.height = 0;
        if (view instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) view);
            for (int i = 0, j = vg.getChildCount(); i < j; i++) {
                collapseView(vg.getChildAt(i));
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isVisibleSetting) {
            collapseView(this);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isInEditMode()) {
            if (titleView != null)
                titleView.setTextSizeInternal(AppPrefs.getFontSize() * 0.7f);
        }
        super.onLayout(changed, left, top, right, bottom);

        // If a parent has laid out the hidden panel with a nonzero height, the height is pushed
        // back to zero.
        if (!isVisibleSetting) {
            if (getHeight() != 0) {
                if (getLayoutParams() != null) {
                    getLayoutParams().height = 0;
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (isVisibleSetting)
            super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Each animation frame scales this starting height by 1 minus the interpolated time, so
        // 200 px at time 0.25 gives 150 px.
        int initialHeight = getMeasuredHeight();

        // this click should mean the view has been hidden for good
        String key = "info_view_show_" + getId();
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        // The hide is saved before the animation starts, so the next setup keeps the panel hidden
        // even if the animation is cut short.
        editor.putBoolean(key, false);
        AppPrefs.applyEdits(editor);

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // isVisibleSetting is still true at this point, so the setVisibility override
                // passes GONE through.
                if (interpolatedTime >= 1) {
                    setVisibility(GONE);
                }
                getLayoutParams().height = (int) (initialHeight * (1-interpolatedTime));
                setAlpha(1-interpolatedTime);
                requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        a.setDuration(250);
        startAnimation(a);
    }
}
