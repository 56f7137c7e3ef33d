/*
 * A pager adapter that inflates one calendar grid per page. The page position is a month offset
 * from the calendar in c.v. Each page gets 42 consecutive dates, starting on the first day of the
 * week that holds the month's 1st. Fields b and d keep the grid and month index of the page built
 * last. a(day) adds the day to c.D, or removes it if it is already there.
 */
package app.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import ccc71.tm.R;

import com.applandeo.materialcalendarview.extensions.CalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class n2 extends PagerAdapter
{
	public CalendarGridView b;
	public int d;
	public final Context a;
	public final o2 c;

	public n2(Context context, o2 properties)
	{
		this.a = context;
		this.c = properties;
		properties.getClass();
	}

	public final void a(rj day)
	{
		o2 properties = this.c;
		if (!properties.D.contains(day)) {
			properties.D.add(day);
			properties.getClass();
		} else {
			properties.D.remove(day);
			properties.getClass();
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup view, int position)
	{
		b = (CalendarGridView) ((LayoutInflater) this.a.getSystemService("layout_inflater")).inflate(R.layout.calendar_view_grid, null);
		ArrayList<Date> cells = new ArrayList<>();
		o2 properties = this.c;
		Calendar calendar = (Calendar) properties.v.clone();
		calendar.add(2, position);
		calendar.set(5, 1);
		int dayOfWeek = calendar.get(7);
		int firstDayOfWeek = calendar.getFirstDayOfWeek();
		int offset = dayOfWeek >= firstDayOfWeek ? 0 : 7;
		// Wraps by 7 when the 1st comes before the first weekday. With Monday (2) first, a
		// Wednesday (4) 1st goes back 2 days, and a Sunday (1) 1st goes back 1 + 7 - 2 = 6.
		calendar.add(5, -(dayOfWeek + offset - firstDayOfWeek));
		calendar.set(14, 0);
		calendar.set(13, 0);
		calendar.set(12, 0);
		calendar.set(10, 0);
		// six rows of seven days
		while (cells.size() < 42) {
			cells.add(calendar.getTime());
			calendar.add(5, 1);
		}
		// The loop leaves the calendar in the next month, so subtracting one gives the shown
		// month. For example, a March grid ends in April (3), giving 2.
		int month = calendar.get(2) - 1;
		this.d = month;
		m2 monthAdapter = new m2(this, this.a, this.c, cells, month);
		this.b.setAdapter(monthAdapter);
		this.b.setOnItemClickListener(new i6(this, properties, this.d));
		view.addView(this.b);
		return this.b;
	}

	@Override
	public final void destroyItem(ViewGroup viewGroup, int position, Object object)
	{
		viewGroup.removeView((View) object);
	}

	@Override
	public final int getCount()
	{
		return 2401;
	}

	@Override
	public final int getItemPosition(Object object)
	{
		// -2 is POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
		return -2;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
