/*
 * Wraps the Material calendar view so that it follows the app theme and hides the month arrow
 * icons at the date limits. applyTheme runs from both constructors. It sets the background,
 * reaches the library's private layout object through reflection to overwrite its values and push
 * them to child views, and then registers this view as its own page-change listener. Each page
 * change calls a(), which compares the shown month with the minimum and maximum dates recorded by
 * the two setters.
 */
package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import app.util.ThemeColors;
import ccc71.helpers.ThemeResources;
import calendar.i;
import ccc71.calendarlistener.e;
import ccc71.resources.Attrs;
import ccc71.resources.Ids;
import ccc71.settings.ThemeSettings;

import com.applandeo.materialcalendarview.CalendarView;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Calendar theming for lib3c
 *
 */
public class lib3c_calendar extends CalendarView implements e {
    /**
     * Kept here because a() needs the limits; they stay null until the setters run.
     */
    public Calendar minimumDate;
    public Calendar maximumDate;

    public lib3c_calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public lib3c_calendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    /**
     * Runs after each forward or previous page change, through the listeners registered in
     * applyTheme.
     */
    @Override
    public void a() {
        // update the previous button
        Calendar copy = getCurrentPageDate();
        // Calendar.before and after return false for a null argument, so with no limit set both
        // arrows keep their icons; image resource 0 clears an icon.
        if (copy.before(minimumDate)) {
            ((ImageButton) getRootView().findViewById(Ids.previousButton)).setImageResource(0);
        } else {
            ((ImageButton) getRootView().findViewById(Ids.previousButton)).setImageResource(ThemeResources.resolveIcon(getContext(), Attrs.menu_previous));
        }
        // update the next button
        copy.add(Calendar.MONTH, 1);
        // The shown date has been moved one month ahead, so the forward arrow is cleared when the
        // next page would start after maximumDate.
        if (copy.after(maximumDate)) {
            ((ImageButton) getRootView().findViewById(Ids.forwardButton)).setImageResource(0);
        } else {
            ((ImageButton) getRootView().findViewById(Ids.forwardButton)).setImageResource(ThemeResources.resolveIcon(getContext(), Attrs.menu_next));
        }
    }

    public void applyTheme() {
        // Background color
        int[] attrs = new int[]{Attrs.elevatedBackground};
        // Resolves elevatedBackground in the current theme; getResourceId returns 0 when the
        // attribute is missing.
        TypedArray ta = getContext().obtainStyledAttributes(attrs);
        int background = ta.getResourceId(0, 0);
        ta.recycle();
        setBackgroundResource(background);

        try {
            // The private field "h" is read by reflection. If it is absent or of another type, the
            // catch below skips the rest of the theming, including the arrow icons, but the
            // listeners are still registered.
            Field h = CalendarView.class.getDeclaredField("h");
            h.setAccessible(true);
            ccc71.q.e calendarLayout = (ccc71.q.e) h.get(this);
            if (calendarLayout != null) {
                final boolean dark = ThemeSettings.isDarkTheme();

                // The masks keep part of the accent's bits. In a dark theme, 0xFF2196F3 &
                // 0x80FFFFFF gives 0x802196F3, which is half alpha. In a light theme, & 0xFF888888
                // gives 0xFF008080.
                calendarLayout.b = ThemeSettings.getAccentColor() & (dark ? 0x80FFFFFF : 0xFF888888);
                calendarLayout.k = ThemeSettings.getAccentColor() & (dark ? 0x40FFFFFF : 0xFFAAAAAA);
                calendarLayout.j = dark ? -1 : -16777216;
                calendarLayout.b = dark ? -1 : -16777216;
                calendarLayout.v = null;
                calendarLayout.e = ThemeSettings.getAccentColor();
                calendarLayout.m = dark ? -16777216 : -1;
                calendarLayout.c = dark ? -16777216 : -1;
                calendarLayout.o = -8355712;
                calendarLayout.l = !dark ? -1 : -16777216;
                calendarLayout.i = ThemeSettings.getAccentColor();

                ThemeColors.b(getRootView(), calendarLayout.a());
                ThemeColors.d(getRootView(), calendarLayout.p);
                ThemeColors.a(getRootView(), calendarLayout.r);

                // update the navigation buttons
                View rootView = getRootView();
                // Both arrow buttons take the visibility stored in the layout object.
                int visibility = calendarLayout.q;
                rootView.findViewById(i.previousButton).setVisibility(visibility);
                rootView.findViewById(i.forwardButton).setVisibility(visibility);
                ThemeColors.c(getRootView(), calendarLayout.b());
                View barRoot = getRootView();
                int barColor = calendarLayout.k;
                // A zero value is skipped, so the bar keeps its current background.
                if (barColor != 0) {
                    barRoot.findViewById(i.abbreviationsBar).setBackgroundColor(barColor);
                }

                ThemeColors.a(getRootView(), calendarLayout.l, calendarLayout.x.getFirstDayOfWeek());
                View pagerRoot = getRootView();
                int pagerColor = calendarLayout.j;
                // Same zero check as for the abbreviations bar: the pager keeps its background
                // when the value is 0.
                if (pagerColor != 0) {
                    pagerRoot.findViewById(i.calendarViewPager).setBackgroundColor(pagerColor);
                }
            }

            // update the navigation buttons
            ((ImageButton) getRootView().findViewById(Ids.previousButton)).setImageResource(ThemeResources.resolveIcon(getContext(), Attrs.menu_previous));
            ((ImageButton) getRootView().findViewById(Ids.forwardButton)).setImageResource(ThemeResources.resolveIcon(getContext(), Attrs.menu_next));
        } catch (Exception ignored) {
            // nothing if something fails
        }

        // for next / previous button
        setOnForwardPageChangeListener(this);
        // Registered after the try block, so paging updates the arrows even when reflection fails.
        setOnPreviousPageChangeListener(this);
    }

    @Override
    public void setMaximumDate(Calendar maximumDate) {
        // Stored before passing it on, so a() checks the same limit the library enforces.
        this.maximumDate = maximumDate;
        super.setMaximumDate(maximumDate);
    }

    @Override
    public void setMinimumDate(Calendar minimumDate) {
        this.minimumDate = minimumDate;
        super.setMinimumDate(minimumDate);
    }
}
