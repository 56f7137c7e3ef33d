package app.core;

import android.os.Bundle;

import ccc71.searchlist.SearchFragment;

/**
 * One pager tab: its tag, title, fragment class and arguments, and the fragment once made.
 */
public final class ShortcutEntry2 {
	public final String tag;
	public String title;
	public final Class<?> fragmentClass;
	public final Bundle arguments;
	public SearchFragment fragment;
	public boolean hidden;

	public ShortcutEntry2(String tag, String title, Class<?> fragmentClass, Bundle arguments) {
		this.tag = tag;
		this.title = title;
		this.fragmentClass = fragmentClass;
		this.arguments = arguments;
	}
}
