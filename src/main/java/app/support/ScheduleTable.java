/*
 * Stores schedule entries as strings in a "schedule" table and reads them back as ScheduleEntry
 * objects. addSchedule writes the entry's toString form and sets its id from the insert.
 * loadSchedules parses each row's "schedule" column, copies its "id", and returns the list with a
 * type-5 entry placed first; on any exception it returns what was collected so far.
 */
package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public final class ScheduleTable extends DatabaseHelperBase
{
	// constructor
	public ScheduleTable(Context context)
	{
		super(context, new FileFactory());
	}

	public final void addSchedule(ScheduleEntry schedule)
	{
		try
		{
			Log.d("3c.tasker", "lib3c_schedule_table.addSchedule(" + schedule + ")");
			final ContentValues newValues = new ContentValues();
			newValues.put("schedule", schedule.toString());
			schedule.id = getDB().insert("schedule", null, newValues);
		}
		catch(Exception e)
		{
			Log.e("3c.tasker", "Failed to add schedule " + schedule, e);
		}
	}

	public final ArrayList<ScheduleEntry> loadSchedules()
	{
		ArrayList<ScheduleEntry> entries = new ArrayList<>();
		// One-slot holder for the type-5 entry; if several rows have type 5, each replaces the
		// previous one, so only the last one read is returned.
		final ScheduleEntry[] globalS = { null };
		try
		{
			final Cursor cursor;
			cursor = getDB().query("schedule", null, null, null, null, null, null);
			if (cursor != null)
			{
				try
				{
				if (cursor.moveToFirst()) do
				{
					ScheduleEntry entry = new ScheduleEntry(
						cursor.getString(cursor.getColumnIndex("schedule")));

					entry.id = cursor.getLong(cursor.getColumnIndex("id"));

					// entries of type 5 are moved to the front of the list
					if (entry.type == 5)
					{
						globalS[0] = entry;
					}
					else
					{
						entries.add(entry);
					}
				}
				while (cursor.moveToNext());
				}
				finally
				{
					cursor.close();
				}
			}
			if (globalS[0] != null) entries.add(0, globalS[0]);
		}
		catch (Exception e)
		{
		}
		return entries;
	}
}
