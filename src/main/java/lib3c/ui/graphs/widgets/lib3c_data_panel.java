/*
 * Shows a header with previous and next arrows, a time label and a close button above a two-column
 * grid of items from a FileGridAdapter. setParams attaches a GraphDataProvider, and refresh reads
 * it; refresh does nothing until a provider is set. refresh casts the provider to
 * lib3c_multi_graph_view to get the sample date and the sort settings, so any provider that is not
 * that view throws ClassCastException. Each refresh stores the history size, and each grid rebuild
 * stores the selected pid, so the next call can tell whether a plain redraw is enough. The arrows
 * hand -1 and +1 to NavTouchListener.
 */
package lib3c.ui.graphs.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ClickListener2;
import app.core.DataPanelListener;
import app.core.FileGridAdapter;
import app.core.FormatUtils;
import app.core.GraphDataProvider;
import app.core.GraphDebug;
import app.core.NavTouchListener;
import app.core.PanelComparator;
import app.core.Prefs;
import app.core.SortComparator;

import ccc71.tm.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import lib3c.ui.widgets.lib3c_full_size_grid_view;

public class lib3c_data_panel extends LinearLayout {
    public GraphDataProvider dataSource;
    public FileGridAdapter adapter;
    public lib3c_full_size_grid_view gridView;
    public TextView timeLabel;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView closeButton;
    /**
     * Index of the sample being shown; stays -1 until the first refresh, which makes the label
     * blank through dateAt if that call is made with it.
     */
    public int currentIndex = -1;
    /**
     * Starts at -1, which no non-negative history size equals, so the first refresh always counts
     * as updated and builds the grid.
     */
    public int lastHistorySize = -1;
    public long lastUpdate = 0;
    /**
     * Pid the grid was last built for; a different pid from the provider forces a rebuild even
     * when the history size is unchanged.
     */
    public int selectedPid = NONE;
    public float textSize;
    public DataPanelListener listener;
    public boolean customDateFormat = false;

    public static final int NONE = 0;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread that owns
     * these views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public lib3c_data_panel(Context context) {
        super(context);
        initViews(context);
    }

    public lib3c_data_panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);

        // TextView.setTextSize takes scaled pixels, so a font scale of 20 gives 14sp for the
        // label.
        textSize = Prefs.getFontScale() * 0.7f;
        // Converts 8dp to pixels: at density 2.0 this is 16 px, and the header's top padding is
        // half of it, 8 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding / 2, padding, 0);

        timeLabel = new TextView(context);
        timeLabel.setGravity(Gravity.CENTER);
        timeLabel.setTextSize(textSize);
        timeLabel.setSingleLine(true);
        timeLabel.setPadding(padding, padding, padding, padding);

        prevButton = new ImageView(context);
        prevButton.setImageResource(Prefs.isLightTheme() ? R.drawable.av_previous_light : R.drawable.av_previous);
        prevButton.setOnTouchListener(new NavTouchListener(this, -1));
        header.addView(prevButton);

        // A zero width with weight 1 lets the label take all the space left between the arrows and
        // the close button.
        header.addView(timeLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        nextButton = new ImageView(context);
        nextButton.setImageResource(Prefs.isLightTheme() ? R.drawable.av_next_light : R.drawable.av_next);
        nextButton.setOnTouchListener(new NavTouchListener(this, 1));
        header.addView(nextButton);

        closeButton = new ImageView(context);
        closeButton.setImageResource(Prefs.isLightTheme() ? R.drawable.ic_close_light : R.drawable.ic_close);
        closeButton.setPadding(padding, 0, padding, 0);
        closeButton.setOnClickListener(new ClickListener2(4, this));
        header.addView(closeButton);

        addView(header);

        gridView = new lib3c_full_size_grid_view(context);
        gridView.setNumColumns(2);
        adapter = new FileGridAdapter(this);
        gridView.setAdapter(adapter);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Must be called before refresh, which returns at once while dataSource is null; showClose
     * hides the close button with GONE, so it takes no room in the header.
     */
    public void setParams(GraphDataProvider dataSource, boolean customDateFormat, boolean showClose, int textColor) {
        this.dataSource = dataSource;
        this.customDateFormat = customDateFormat;
        setShowClose(showClose);
        timeLabel.setTextColor(textColor);
    }

    public void setShowClose(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Shows sample index in the header and either redraws the grid or rebuilds its item list,
     * depending on whether the history size or the selected pid changed since the last call.
     */
    public final void refresh(int index) {
        if (dataSource == null) return;
        this.currentIndex = index;
        
        int history = dataSource.getHistorySize();
        int pid = dataSource.getSelectedPid();
        boolean updated = history != lastHistorySize;
        boolean forced = pid != selectedPid;
        lastHistorySize = history;

        // Dims an arrow to 30% at either end: with 5 samples, previous is dim at index 0 and next
        // is dim at index 4 or above.
        prevButton.setAlpha(currentIndex > 0 ? 1.0f : 0.3f);
        nextButton.setAlpha(currentIndex < history - 1 ? 1.0f : 0.3f);

        Context ctx = getContext();
        Date date = ((lib3c_multi_graph_view) dataSource).dateAt(currentIndex);
        if (date == null) {
            timeLabel.setText("");
        } else {
            long time = date.getTime();
            String timeString;
            if (customDateFormat) {
                DateFormat timeFormat24 = FormatUtils.timeFormat24;
                DateFormat timeFormat12 = FormatUtils.timeFormat12;
                try {
                    // With no context the 24-hour format is used.
                    if (ctx == null || android.text.format.DateFormat.is24HourFormat(ctx)) {
                        timeString = timeFormat24.format(date);
                    } else {
                        timeString = timeFormat12.format(date);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Date d = new Date();
                    if (ctx == null || android.text.format.DateFormat.is24HourFormat(ctx)) {
                        timeString = timeFormat24.format(d);
                    } else {
                        timeString = timeFormat12.format(d);
                    }
                }
            } else {
                timeString = FormatUtils.formatTime(ctx, date);
            }

            // Samples from today show only the time; other days get an abbreviated date before the
            // time, with a space between them.
            if (DateUtils.isToday(time)) {
                timeLabel.setText(timeString);
            } else {
                String dateStr = DateUtils.formatDateTime(ctx, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                timeLabel.setText(dateStr + " " + timeString);
            }
        }

        // Redraws in place only when neither the history size nor the pid changed and the grid
        // already holds items; an empty grid is always rebuilt.
        if (!updated && !forced && adapter.items.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            List datas = dataSource.getDataList();
            dataSource.getHiddenProcesses();
            
            ArrayList sortable1 = new ArrayList<>();
            ArrayList sortable2 = new ArrayList<>();
            new HashSet<>();
            
            if (datas != null) {
                for (Object data : datas) {
                    if (data == null) continue;
                    GraphDebug.report();
                    return;
                }
            }
            
            // Which comparators sort the two groups depends on sortPopupEnabled together with
            // graphMode being neither 2 nor 3.
            if (((lib3c_multi_graph_view)dataSource).sortPopupEnabled && ((lib3c_multi_graph_view)dataSource).graphMode != 2 && ((lib3c_multi_graph_view)dataSource).graphMode != 3) {
                Collections.sort(sortable1, new SortComparator(3));
                Collections.sort(sortable2, new PanelComparator(this));
            } else {
                Collections.sort(sortable1, new SortComparator(4));
                Collections.sort(sortable2, new SortComparator(5));
            }

            // Recorded before the adapter is updated, so the next refresh with the same pid does
            // not force another rebuild.
            this.selectedPid = pid;
            ArrayList all = new ArrayList();
            all.addAll(sortable1);
            all.addAll(sortable2);

            ctx.getPackageManager();
            
            for (Object item : all) {
                if (item == null) continue;
                GraphDebug.report();
                return;
            }
            
            // The adapter gets the first group followed by the second, and the grid height is set
            // only after the new items are in place.
            adapter.items = all;
            adapter.notifyDataSetChanged();
            gridView.setGridViewHeight();
        }
    }
}
