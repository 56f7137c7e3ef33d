package lib3c.ui.browse.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import support.AppPrefs;
import support.DeleteFavoriteCallback;
import app.support.DialogAction;
import support.EditCallback;
import app.support.FavoritesStore;
import app.support.FavoritesStore.Favorites;
import app.support.YesNoDialog;

import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_check_box;

/**
 * Browser row with an edit and a delete button after the label, both wired to this class's
 * onClick.
 */
public class lib3c_browse_edit_item extends lib3c_browse_item implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public interface CheckListener {
    }
    public interface EditListener {
    }
    public interface DeleteListener {
    }
    public EditListener editListener = null;
    public DeleteListener deleteListener = null;

    public lib3c_browse_edit_item(Activity activity, int icon, String text) {
        super(activity, icon, text);

        // make text occupy all horizontal space
        LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lparams.weight = 1;
        this.text.setLayoutParams(lparams);

        // added edit button
        int dip = 5;
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (dip * scale);
        int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        // Both buttons share this one square LayoutParams. At density 2.0 that is 84 by 84 px,
        // with 10 px of padding.
        LayoutParams limg = new LayoutParams(imgSize, imgSize);
        AppCompatImageView img_edit = new AppCompatImageView(activity);
        img_edit.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_edit.setContentDescription(activity.getString(R.string.menu_edit));
        if (AppPrefs.useThemedIcons()) {
            if (AppPrefs.isLightTheme())
                img_edit.setImageResource(R.drawable.ic_action_edit_light);
            else
                img_edit.setImageResource(R.drawable.ic_action_edit);
        }
        else
            img_edit.setImageResource(R.drawable.marker);
        img_edit.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        this.addView(img_edit, limg);
        // onClick tells the buttons apart by these ids, so each button needs its own id.
        img_edit.setId(R.id.cb_browser_edit);
        img_edit.setOnClickListener(this);

        // added delete button
        AppCompatImageView img_delete = new AppCompatImageView(activity);
        img_delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img_delete.setContentDescription(activity.getString(R.string.text_delete));
        if (AppPrefs.useThemedIcons()) {
            if (AppPrefs.isLightTheme())
                img_delete.setImageResource(R.drawable.navigation_cancel_light);
            else
                img_delete.setImageResource(R.drawable.navigation_cancel);
        }
        else
            img_delete.setImageResource(R.drawable.exclude_active);
        img_delete.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
        this.addView(img_delete, limg);
        img_delete.setId(R.id.cb_browser_delete);
        img_delete.setOnClickListener(this);

    }

    public void setOnCheckListener(CheckListener listener) {
        // check listener is ignored
    }

    public void setOnEditListener(EditListener listener) {
        this.editListener = listener;
    }

    public void setOnDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public lib3c_browse_edit_item(Context context) {
        super(context);
    }

    public lib3c_browse_edit_item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onClick(View v) {
        // The edit listener must be a FavoritesStore, or the cast throws ClassCastException. The
        // view tag must hold the Integer position of this row in favorites, or the unboxing fails.
        if (v.getId() == R.id.cb_browser_edit) {
            EditListener editListener = this.editListener;
            if (editListener != null) {
                FavoritesStore store = (FavoritesStore) editListener;
                int position = (Integer) getTag();
                Favorites favorites = store.favorites;
                // The position indexes paths and names in parallel, so both arrays must be at
                // least position + 1 long.
                String path = favorites.paths[position];
                String name = favorites.names[position];
                EditCallback callback = new EditCallback(store);
                FavoritesStore.showEditDialog(store.activity, path, name, callback);
            }
        }
        else if (v.getId() == R.id.cb_browser_delete) {
            DeleteListener deleteListener = this.deleteListener;
            if (deleteListener != null) {
                FavoritesStore store = (FavoritesStore) deleteListener;
                int position = (Integer) getTag();
                String path = store.favorites.paths[position];
                // "SD:" is stripped before the "URI:" test, so "SD:URI:x" is handled as a URI with
                // "x" shown. "SD:/a" shows "/a".
                if (path.startsWith("SD:")) {
                    path = path.substring(3);
                }
                boolean isUri = path.startsWith("URI:");
                String shown = isUri ? path.substring(4) : path;
                Activity activity = store.activity;
                // The URI flag picks the dialog action, the prompt text and the callback mode
                // together, so all three stay consistent.
                DialogAction action = isUri ? DialogAction.DELETE_FAVS_URI : DialogAction.DELETE_FAVS;
                StringBuilder builder = new StringBuilder();
                int messageId = isUri ? R.string.text_confirm_favs_uri_delete : R.string.text_confirm_favs_delete;
                // The confirmation text is the prompt, then a newline, then the path without its
                // prefixes.
                String message = builder.append(store.activity.getString(messageId)).append("\n").append(shown).toString();
                DeleteFavoriteCallback callback = new DeleteFavoriteCallback(store, position, isUri);
                new YesNoDialog(activity, action, message, callback, true, false, 0);
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    public void setChecked(boolean checked) {
        // The check box may not be in this row. When findViewById returns null, the call does
        // nothing.
        lib3c_check_box check = findViewById(R.id.cb_browser_check);
        if (check != null)
            check.setChecked(checked);
    }
}
