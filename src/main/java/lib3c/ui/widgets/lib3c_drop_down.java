package lib3c.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

import app.support.DialogAction;
import ccc71.adapter.DropDownAdapter;

/**
 * A text showing the chosen entry; a tap opens the list of entries below it.
 */
public class lib3c_drop_down extends lib3c_text_view implements View.OnClickListener {
    /**
     * Told the position of the entry the user picked.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(lib3c_drop_down dropDown, int position);
    }

    public String[] entries = new String[0];
    public int selected = -1;
    public OnItemSelectedListener listener;
    // rows carry an image that excludes the entry, after this confirmation
    public boolean showExclude = false;
    public int excludeConfirmMessage;
    public DialogAction excludeConfirmKey = DialogAction.PERMANENT;

    public lib3c_drop_down(Context context) {
        this(context, null);
    }

    public lib3c_drop_down(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public String[] getEntries() {
        return entries;
    }

    public void setEntries(String[] entries) {
        this.entries = entries != null ? entries : new String[0];
        if (selected >= this.entries.length) selected = -1;
    }

    public void setEntries(int arrayRes) {
        setEntries(getResources().getStringArray(arrayRes));
    }

    /**
     * Shows the entry at this position; -1 or a position out of the list keeps the text.
     */
    public void setSelected(int position) {
        selected = position;
        if (position >= 0 && position < entries.length) setText(entries[position]);
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedEntry() {
        return selected >= 0 && selected < entries.length ? entries[selected] : String.valueOf(getText());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (entries.length == 0) return;
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        DropDownAdapter adapter = new DropDownAdapter(this, entries, null);
        adapter.selectedPosition = selected;
        popup.setAdapter(adapter);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelected(position);
            if (listener != null) listener.onItemSelected(this, position);
        });
        popup.show();
    }
}
