package lib3c.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles above or below a pager. A click selects the page, a long click goes to the
 * long-click listener with the tab's view; the row scrolls to keep the current tab in sight.
 */
public class lib3c_pager_tab_strip extends HorizontalScrollView implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    public final LinearLayout tabsLayout;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageListener;
    public View.OnLongClickListener longClickListener;
    public boolean layoutPending;
    public boolean bottomStrip;

    public lib3c_pager_tab_strip(Context context) {
        this(context, null);
    }

    public lib3c_pager_tab_strip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBottomStrip(boolean bottom) {
        bottomStrip = bottom;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshTabs();
            }
        });
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
        for (int i = 0; i < tabsLayout.getChildCount(); i++)
            tabsLayout.getChildAt(i).setOnLongClickListener(listener);
    }

    /**
     * Index of a tab view in the row, -1 for other views.
     */
    @Override
    public int indexOfChild(View child) {
        return tabsLayout.indexOfChild(child);
    }

    /**
     * Lays the tabs out again on the next layout pass.
     */
    public void refreshLayout() {
        layoutPending = true;
        tabsLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Builds one title view per page of the adapter.
     */
    public void refreshTabs() {
        tabsLayout.removeAllViews();
        PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
        if (adapter == null) return;
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tab.setOnLongClickListener(longClickListener);
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(pager.getCurrentItem());
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View current = tabsLayout.getChildAt(position);
        if (current != null) smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
    }

    @Override
    public void onGlobalLayout() {
        tabsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (layoutPending) {
            layoutPending = false;
            refreshTabs();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageListener != null) pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) pageListener.onPageScrollStateChanged(state);
    }
}
