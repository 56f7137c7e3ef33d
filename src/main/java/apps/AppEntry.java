/*
 * Holds one installed app's info, label, icon, package name and enabled and system flags, and
 * orders entries by label for sorting. A null label sorts before any non-null label, and compareTo
 * returns -1 for a null argument.
 */
package apps;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class AppEntry
	implements Comparable
	{
		public ApplicationInfo info;
		public String label;
		public Drawable icon;
		public String packageName;
		public boolean enabled;
		public boolean system;
		
		public AppEntry()
		{
			ArrayList<String> perms = new ArrayList<String>();
			ArrayList<String> services = new ArrayList<String>();
		}

		@Override
		public int compareTo(Object another) {
			// An argument that is not an AppEntry makes this cast throw ClassCastException.
			AppEntry other = (AppEntry) another;

			if (other == null)
				return -1;
			if (label == null && other.label == null)
				return 0;
			if (label == null)
				return -1;
			if (other.label == null)
				return 1;

			return label.compareTo(other.label);
		}
	}
