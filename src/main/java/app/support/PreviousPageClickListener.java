/*
 * Click listener that steps the calendar's ViewPager back to the previous item, whatever the value
 * of kind.
 */
package app.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.applandeo.materialcalendarview.CalendarView;

final public class PreviousPageClickListener implements View.OnClickListener {
    public final CalendarView calendar;
    public final int kind;

    public PreviousPageClickListener(CalendarView calendar, int kind) {
        this.kind = kind;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                ViewPager viewPager = calendar.m;
                // At item 0 this requests item -1, which ViewPager clamps to 0, so the page stays
                // where it is.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return;
            default:
                ViewPager viewPager2 = calendar.m;
                viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
                return;
        }
    }
}
