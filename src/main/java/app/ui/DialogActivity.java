/*
 * Runs an activity as a dialog by putting the caller's view inside a shared dialog layout with up
 * to three buttons. The button setters only store caption ids and listeners, and setContentView
 * reads them when it builds the layout, so they must be called first. A button click runs its
 * listener and then finishes the activity. After each layout, and again on configuration changes,
 * prepareAdjustDialog centers the window at WRAP_CONTENT and then adjustDialog caps it at 90% of
 * the display.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.helpers.ActivityHelper;
import ccc71.ids.ResourceIds;
import ccc71.res.LayoutIds;
import ccc71.ui2.AppUtils;

import lib3c.ui.widgets.lib3c_text_view;

@SuppressLint("Registered")
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Caption string ids; 0 hides the matching button when setContentView builds the layout.
     */
    public int positive_id = 0;
    public int negative_id = 0;
    public int neutral_id = 0;
    /**
     * Run by onClick before the activity finishes.
     */
    public View.OnClickListener positiveOnClick = null;
    public View.OnClickListener negativeOnClick = null;
    public View.OnClickListener neutralOnClick = null;
    /**
     * Root of the inflated dialog layout; it is null until setContentView runs, and
     * prepareAdjustDialog does nothing while it is null.
     */
    public ViewGroup dialogView = null;
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#attachBaseContext(android.content.Context)
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppUtils.wrapContext(newBase));
        // The locale is applied after the wrapped context is attached.
        ActivityHelper.applyLocale(this);
    }

    /**
     * Called after layout so the decor view has real dimensions; width and height are capped
     * separately, e.g. a 1000 px wide decor on a 1080 px display becomes 972 px, while sizes under
     * the cap keep WRAP_CONTENT.
     */
    private void adjustDialog() {
        Window window = getWindow();
        int w = window.getDecorView().getWidth();
        int h = window.getDecorView().getHeight();

        WindowManager.LayoutParams wmlp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max_w = (int) (0.9 * dm.widthPixels);
        int max_h = (int) (0.9 * dm.heightPixels);
        if (w > max_w) wmlp.width = max_w;
        if (h > max_h) wmlp.height = max_h;
        window.setAttributes(wmlp);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        int res = view.getId();
        // When the matching listener is null the click does nothing and the dialog stays open;
        // otherwise the listener runs first and then the activity finishes.
        if (res == ResourceIds.button_cancel) {
            // Cancel button
            if (negativeOnClick != null) {
                negativeOnClick.onClick(view);
                finish();
            }
        } else if (res == ResourceIds.button_ok) {
            // OK button
            if (positiveOnClick != null) {
                positiveOnClick.onClick(view);
                finish();
            }
        } else if (res == ResourceIds.button_middle) {
            // Middle button
            if (neutralOnClick != null) {
                neutralOnClick.onClick(view);
                finish();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Registers the sizing listener again so the window is re-measured and re-capped for the
        // new screen size.
        prepareAdjustDialog();

        // pass to activity
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog theme must be set before super.onCreate.
        setTheme(AppUtils.getDialogTheme());

        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the window to a centered WRAP_CONTENT size, then waits for the next global layout to
     * apply the caps; the listener detaches itself through dialogView's observer before calling
     * adjustDialog, using the older method name below Jelly Bean.
     */
    public void prepareAdjustDialog() {
        if (dialogView != null) {
            // Set window size.
            Window window = DialogActivity.this.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Update the window layout
            ViewTreeObserver vto = window.getDecorView().getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    adjustDialog();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both single-argument overloads end in the three-argument version that builds the dialog.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false), null);
    }

    /*
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }
   
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Each call inflates a new dialog layout and reads the button settings at that moment, so
        // setters called afterwards have no effect until setContentView runs again.
        dialogView = (ViewGroup) LayoutInflater.from(this).inflate(LayoutIds.at_dialog_activity, null, false);
        ViewGroup custom = dialogView.findViewById(ResourceIds.custom);
        custom.addView(view);
        // Subclasses of SimpleDialogActivity get the title row hidden.
        if (this instanceof SimpleDialogActivity) {
            // hide title
            dialogView.findViewById(ResourceIds.gv_title).setVisibility(View.GONE);
        }
        Button b_ok = dialogView.findViewById(ResourceIds.button_ok);
        // A button gets its caption and is routed to onClick only when its caption id is nonzero;
        // otherwise it is GONE and takes no space.
        if (positive_id != 0) {
            b_ok.setText(positive_id);
            b_ok.setOnClickListener(this);
        } else {
            b_ok.setVisibility(View.GONE);
        }
        final Button b_cancel = dialogView.findViewById(ResourceIds.button_cancel);
        if (negative_id != 0) {
            b_cancel.setText(negative_id);
            b_cancel.setOnClickListener(this);
        } else {
            b_cancel.setVisibility(View.GONE);
        }
        final Button b_middle = dialogView.findViewById(ResourceIds.button_middle);
        if (neutral_id != 0) {
            b_middle.setText(neutral_id);
            b_middle.setOnClickListener(this);
            // The middle button is made visible explicitly when it has a caption.
            b_middle.setVisibility(View.VISIBLE);
        } else {
            b_middle.setVisibility(View.GONE);
        }

        // Set view.
        if (params != null) {
            super.setContentView(dialogView, params);
        } else {
            super.setContentView(dialogView);
        }
        
        // Layout styling, the title-divider hiding and the sizing listener all need the dialog
        // already attached to the window.
        AppUtils.applyLayout(this, dialogView);
        setTitleBackground();

        prepareAdjustDialog();
    }

    /*
     * @see android.app.Activity#setTitle(int)
     */
    @Override
    public void setTitle(int title_id) {
        // Resolves the resource to a string before calling the String overload.
        setTitle(getString(title_id));
    }

    private void setTitleBackground() {
        try {
            // The platform's titleDivider view is looked up by name at runtime; when no such view
            // is found nothing changes, and any exception is only logged.
            int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View view = getWindow().getDecorView().findViewById(titleDividerId);
            if (view != null) {
                // Made transparent and zero-height so no divider line shows under the title.
                view.setBackgroundColor(0x00000000);
                view.getLayoutParams().height = 0;
            }
        } catch (Exception ex) {
            Log.w("3c.ui", "Failed to set title divider", ex);
        }
    }

    /**
     * Set dialog message
     * 
     * @param msg
     *            String id of the message to display.
     */
    public void setMessage(int msg) {
        // Uses setContentView, so it rebuilds the whole dialog with the button settings current at
        // the time of the call.
        TextView text = new lib3c_text_view(getApplicationContext());
        text.setText(msg);
        setContentView(text, null);
    }

    /**
     * Set negative button caption and action (note: the button automatically dismisses the dialog)
     * 
     * @param text_id
     *            String id of the action text
     * @param action
     *            OnClickListener
     */
    public void setNegativeButton(int text_id, View.OnClickListener action) {
        // Set properties for OnClickListener
        this.negative_id = text_id;
        // Only stored; the caption and listener take effect at the next setContentView.
        this.negativeOnClick = action;
    }
    
    /**
     * Set neutral button caption and action (note: the button automatically dismisses the dialog)
     * 
     * @param text_id
     *            String id of the action text
     * @param action
     *            OnClickListener
     */
    public void setNeutralButton(int text_id, View.OnClickListener action) {
        // Set properties for OnClickListener
        this.neutral_id = text_id;
        this.neutralOnClick = action;
    }

    /**
     * Set positive button caption and action (note: the button automatically dismisses the dialog)
     * 
     * @param text_id
     *            String id of the action text
     * @param action
     *            OnClickListener
     */
    public void setPositiveButton(int text_id, View.OnClickListener action) {
        // Set properties for OnClickListener
        this.positive_id = text_id;
        this.positiveOnClick = action;
    }

    /**
     * The title container is searched in the attached content, so setContentView must have run
     * first; if the container is missing, the inflated view is discarded. The title row is made
     * visible even for a SimpleDialogActivity.
     */
    public void setTitleView(int res) {
        View v = LayoutInflater.from(this).inflate(res, null, false);
        ViewGroup titleGroup = findViewById(ResourceIds.custom_title);
        if (titleGroup != null) {
            // add user title
            dialogView.findViewById(ResourceIds.gv_title).setVisibility(View.VISIBLE);
            titleGroup.setVisibility(View.VISIBLE);
            titleGroup.addView(v);
        }
    }

}
