/*
 * Stores named time periods in the "periods" table of the limits database and links them to
 * per-app limits. Rows are read into lib3c_period objects whose start and end are moved into the
 * current year on each read. getLimitAppsPeriods joins each period, plus a null key for the
 * all-time bucket, with the enabled limits from lib3c_limits_table, and the package-name helpers
 * flatten that map into unique names. insertPeriod acts as an update-or-insert keyed by id.
 */
package lib3c.controls.xposed.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lib3c.db.RefCountedDatabase;

public class lib3c_periods_table extends RefCountedDatabase {
	public lib3c_periods_table(Context _context) {
		super(_context, new lib3c_limits_db());
	}

	/**
	 * Keeps month, day and time of day but swaps in the current year through the deprecated Date
	 * year field; for example a period stored as 1 March to 31 May of an earlier year reads back
	 * as 1 March to 31 May of this year.
	 */
	private void adjustPeriod(lib3c_period period) {
		// update year to current
		int year = new Date().getYear();

		Date start = new Date(period.start);
		Date end = new Date(period.end);

		start.setYear(year);
		end.setYear(year);

		period.start = start.getTime();
		period.end = end.getTime();
	}

	public void deletePeriod(int id) {
		try {
			getDB().delete("periods", "id = " + id, null);
		} catch (Exception e) {
			Log.e("3c.xposed", "Failed to delete period " + id);
		}
	}

	/**
	 * Only counts unique app package names.
	 */
	public ArrayList<String> getAllPackageList() {
		ArrayList<String> appsList = new ArrayList<>();

		// Keys come from every period, including the null all-time one, so a package limited in
		// several periods is listed once; the contains check keeps first-seen order.
		HashMap<lib3c_period, HashMap<String, lib3c_limit>> limits = getLimitAppsPeriods();
		for (lib3c_period period : limits.keySet()) {
			HashMap<String, lib3c_limit> periodApps = limits.get(period);
			for (String key : periodApps.keySet()) {
				if (!appsList.contains(key))
					appsList.add(key);
			}
		}

		return appsList;
	}

	public String[] getAllPackageNames() {
		ArrayList<String> appsList = getAllPackageList();
		return appsList.toArray(new String[0]);
	}

	public HashMap<lib3c_period, HashMap<String, lib3c_limit>> getLimitAppsPeriods() {
		// we return a mapping from lib3c_period to a mapping of app names to lib3c_limit to support multi-apps
		HashMap<lib3c_period, HashMap<String, lib3c_limit>> periodAppsMapping = new HashMap<>();
		lib3c_limits_table limitsDB = new lib3c_limits_table(context);
		ArrayList<lib3c_period> periods = getPeriods();

		periods.add(null); // null is for all time period (forever)

		for (lib3c_period period : periods) {
			HashMap<String, lib3c_limit> appsMapping = new HashMap<>();

			periodAppsMapping.put(period, appsMapping);

			// -1 is the period id that all-time limits are stored with, matching the null key
			// added above.
			int period_id = period != null ? period.id : -1;

			ArrayList<lib3c_limit> limits = limitsDB.getLimits(period_id);

			for (lib3c_limit limit : limits) {
				int limit_period_id = limit.periodId;

				// if limit matches the currently processing period
				if (limit_period_id == -1 && period == null || period != null && period.id == limit_period_id) {
					// and it is enabled
					if (limit.enabled) {
						// Disabled limits are skipped, and if one package has more than one
						// enabled limit in the same period, the last one read wins.
						appsMapping.put(limit.packageName, limit);
					}
				}
			}
		}

		// Releases the lib3c_limits_table opened at the start of this method.
		limitsDB.close();

		return periodAppsMapping;
	}

	public lib3c_period getPeriod(int id) {
		ArrayList<lib3c_period> periods = getPeriods();

		for (lib3c_period period : periods) {
			if (period.id == id) {
				adjustPeriod(period);
				return period;
			}
		}
		return null;

	}

	public ArrayList<lib3c_period> getPeriods() {
		ArrayList<lib3c_period> periods = new ArrayList<>();

		Cursor c = getDB().query("periods",
				null, null, null, null, null, null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					lib3c_period period = new lib3c_period();

					period.id = c.getInt(c.getColumnIndex("id"));
					period.name = c.getString(c.getColumnIndex("name"));
					period.start = c.getLong(c.getColumnIndex("start"));
					period.end = c.getLong(c.getColumnIndex("end"));

					adjustPeriod(period);

					periods.add(period);
				} while (c.moveToNext());
			}
			c.close();
		}

		return periods;
	}

	public boolean insertPeriod(int id, String name, long start, long end) {
		long retVal = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("name", name);
			initialValues.put("start", start);
			initialValues.put("end", end);

			// Tries an update first and inserts the same values only when no row has that id, so
			// this serves both new and edited periods.
			retVal = getDB().update("periods", initialValues, "id = " + id, null);
			if (retVal == 0) {
				retVal = getDB().insert("periods", null, initialValues);
			}
		} catch (Exception e) {
			Log.e("3c.xposed", "Failed to update/insert period " + id, e);
			return false;
		}

		// SQLiteDatabase.insert returns -1 on failure, so a failed insert gives false; a
		// successful update returns its row count of at least 1.
		return retVal >= 0;
	}

	public boolean insertPeriod(lib3c_period period) {
		return insertPeriod(period.id, period.name, period.start, period.end);
	}
}
