package lib3c.ui.browse.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ccc71.favsui.NetFolderAdapter;
import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Row with a "new" button, which opens an empty network folder, and a drop-down of the saved
 * folders, which opens a copy of the chosen one.
 */
public class lib3c_browse_new_net_item extends LinearLayout implements View.OnClickListener, lib3c_drop_down.OnItemSelectedListener {
    /**
     * Opens the edit dialog of a new network folder, a copy of the named one, or an empty one when
     * name is null.
     */
    public interface OnNewListener {
        void editFolderNamed(View view, String name);
    }

    public OnNewListener newListener = null;
    public final lib3c_button newButton;
    public final lib3c_drop_down copyDropDown;

    public lib3c_browse_new_net_item(Context context, NetFolderAdapter.FolderData data, int icon) {
        super(context);
        int dpAsPixels = (int) (5 * getResources().getDisplayMetrics().density);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

        newButton = new lib3c_button(context);
        newButton.setId(R.id.menu_new);
        newButton.setText(R.string.text_new);
        newButton.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        newButton.setOnClickListener(this);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparams.gravity = Gravity.CENTER_VERTICAL;
        addView(newButton, lparams);

        // the saved folders, to start a new one from a copy
        copyDropDown = new lib3c_drop_down(context);
        copyDropDown.setId(R.id.dd_sds);
        copyDropDown.setEntries(data.names);
        copyDropDown.setOnItemSelectedListener(this);
        lparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lparams.gravity = Gravity.CENTER_VERTICAL;
        lparams.setMargins(dpAsPixels, 0, 0, 0);
        addView(copyDropDown, lparams);
        if (data.names == null || data.names.length == 0) {
            copyDropDown.setVisibility(View.GONE);
        }
    }

    public void setOnNewListener(OnNewListener listener) {
        this.newListener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (newListener != null) {
            newListener.editFolderNamed(v, null);
        }
    }

    @Override
    public void onItemSelected(lib3c_drop_down dropDown, int position) {
        if (newListener != null) {
            newListener.editFolderNamed(dropDown, dropDown.getSelectedEntry());
        }
    }
}
