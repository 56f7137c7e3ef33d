/*
 * Feeds a ViewPager with fragments from a list of tab entries, showing only the entries not marked
 * hidden. populateTabs fills the visible list and a map from pager position to index in the full
 * list. instantiateItem and destroyItem queue attach, add and detach steps on one shared
 * transaction, and finishUpdate commits it. setPrimaryItem raises the current page's fragment to
 * RESUMED while capping the others at STARTED, then restores the new page's query and hides the
 * previous page's search.
 */
package app.core;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TabPagerAdapter extends PagerAdapter {
	public final FragmentManager fragmentManager;
	/**
	 * Fixed at 1, so the setMaxLifecycle branches are the ones that run.
	 */
	public final int behavior = 1;

	/**
	 * Begun lazily by whichever call first needs it; finishUpdate commits and clears it.
	 */
	public FragmentTransaction currentTransaction = null;
	public Fragment currentPrimaryItem = null;

	public final WeakReference<BaseActivity2> activityRef;
	public final ArrayList<app.core.ShortcutEntry2> tabInfos = new ArrayList<>();
	public final ArrayList<app.core.ShortcutEntry2> visibleTabs = new ArrayList<>();
	/**
	 * For each visible position, the index of that entry in tabInfos; with tabs 0 to 2 and tab 1
	 * hidden, this holds [0, 2].
	 */
	public final ArrayList<Integer> visibleIndices = new ArrayList<>();
	public BaseFragment primaryFragment = null;
	/**
	 * Position of primaryFragment, or -1 until setPrimaryItem first switches pages;
	 * instantiateItem compares against it to run deferred restores.
	 */
	public int currentPosition = -1;
	/**
	 * Set while the commit runs, so a nested finishUpdate skips committing again but still clears
	 * the transaction.
	 */
	public boolean committing;

	public TabPagerAdapter(final BaseActivity2 activity, final ArrayList<app.core.ShortcutEntry2> tabInfos) {
		fragmentManager = activity.getSupportFragmentManager();
		activityRef = new WeakReference<>(activity);
		// The entries are copied into this adapter's own list, and populateTabs runs at once so
		// getCount is valid from construction.
		this.tabInfos.addAll(tabInfos);
		populateTabs();
	}

	@Override
	public void destroyItem(@SuppressWarnings("unused") final ViewGroup container, final int position, final Object object) {
		final Fragment fragment = (Fragment) object;

		if (currentTransaction == null) currentTransaction = fragmentManager.beginTransaction();
		currentTransaction.detach(fragment);

		// Clearing it makes setPrimaryItem treat this fragment as new if it comes back.
		if (fragment.equals(currentPrimaryItem)) currentPrimaryItem = null;
	}

	@Override
	public void finishUpdate(final ViewGroup container) {
		if (currentTransaction != null) {
			if (!committing) {
				try {
					committing = true;
					// Runs synchronously, so the fragments are attached before the pager asks for
					// their views, and it does not throw after state has been saved.
					currentTransaction.commitNowAllowingStateLoss();
				} finally {
					committing = false;
				}
			}
			currentTransaction = null;
		}
	}

	@Override
	public int getCount() {
		return visibleTabs.size();
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		final CharSequence result;

		// A null entry or null title gives an empty title; an out-of-range position throws.
		final app.core.ShortcutEntry2 entry = visibleTabs.get(position);
		if ((entry != null) && (entry.title != null)) {
			result = entry.title;
		} else result = "";

		return result;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		if (currentTransaction == null) currentTransaction = fragmentManager.beginTransaction();
		// The tag uses the full-list index, so a tab keeps its tag when earlier tabs are hidden;
		// position 1 with indices [0, 2] gives 2.
		final long itemId = mapPosition(position);

		// Do we already have this fragment?
		final String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			// re-attach the existing fragment
			currentTransaction.attach(fragment);
		} else {
			final app.core.ShortcutEntry2 entry = visibleTabs.get(position);
			// A missing entry or fragment is logged and replaced by an empty BaseFragment so the
			// pager still gets a page.
			if ((entry == null) || ((fragment = entry.fragment) == null)) {
				Log.e("3c.ui", "getItem() = No fragment!!!");
				fragment = new BaseFragment();
			}

			currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
		}
		// Pages that are not primary get their menu hidden and are capped at STARTED until
		// setPrimaryItem raises them.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			if (behavior == 1) {
				currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
			} else {
				//noinspection deprecation
				fragment.setUserVisibleHint(false);
			}
		}

		// view-dependent
		@SuppressWarnings("UnnecessaryLocalVariable") final app.core.ShortcutEntry2 entry = visibleTabs.get(position);
		// The cast assumes that any fragment found by tag is a BaseFragment.
		if (entry.fragment != fragment) entry.fragment = (BaseFragment) fragment; // cache instance
		// A restore deferred because the view did not exist yet runs once this current page is
		// instantiated.
		if (currentPosition == position) {
			// Completes a restore that setPrimaryItem deferred because the view did not exist yet.
			if (entry.fragment.pendingRefresh) {
				entry.fragment.restoreQuery();
			}
		}
		return fragment;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
		// 1. Fragment primary
		final Fragment fragment = (Fragment) object;
		// The old primary item is capped at STARTED before the new one is raised to RESUMED, all
		// in the same pending transaction.
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				if (behavior == 1) {
					if (currentTransaction == null) {
						currentTransaction = fragmentManager.beginTransaction();
					}
					currentTransaction.setMaxLifecycle(currentPrimaryItem, Lifecycle.State.STARTED);
				} else {
					currentPrimaryItem.setUserVisibleHint(false);
				}
			}
			fragment.setMenuVisibility(true);
			if (behavior == 1) {
				if (currentTransaction == null) {
					currentTransaction = fragmentManager.beginTransaction();
				}
				currentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
			} else {
				//noinspection deprecation
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}

		// 2. View primary
		final BaseFragment frag = (BaseFragment) object;
		if (primaryFragment != frag) {
			final BaseFragment parent = (BaseFragment) frag.getParentFragment();
			// Restore only under an active parent or at top level; without a content view, defer
			// through pendingRefresh.
			if ((parent == null) || parent.isActive) {
				if (frag.contentView != null) {
					// An already active fragment is not restored a second time.
					if (!frag.isActive) frag.restoreQuery();
				} else frag.pendingRefresh = true;
			}

			// The previous page's search is hidden only after the new one has been restored or
			// marked pending.
			if ((primaryFragment != null) && primaryFragment.isActive) primaryFragment.hideSearch();
			primaryFragment = frag;
			currentPosition = position;
		}
	}

	@Override
	public void startUpdate(final ViewGroup container) {
		// Fragment tags include the container id, so a container without an id would give
		// ambiguous tags.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	static private String makeFragmentName(final int viewId, final long id) {
		// For example, container id 7 and item 2 give "android:switcher:7:2".
		return "android:switcher:" + viewId + ":" + id;
	}

	public void populateTabs() {
		// Needs the activity still alive, because the fragment manager and class loader come from
		// it.
		final BaseActivity2 activity = activityRef.get();

		visibleTabs.clear();
		visibleIndices.clear();

		final FragmentManager fm = activity.getSupportFragmentManager();
		for (int index = 0, size = tabInfos.size(); index < size; index++) {
			final app.core.ShortcutEntry2 entry = tabInfos.get(index);
			// A fragment is resolved in order: the one already cached on the entry, then one found
			// by the entry's tag, then a new instance from the fragment factory with the entry's
			// arguments.
			if (entry.fragment == null) {
				final Fragment fragment = fm.findFragmentByTag(entry.tag);
				if (fragment != null) {
					entry.fragment = (BaseFragment) fragment;
				} else {
					final FragmentFactory fi = fm.getFragmentFactory();

					entry.fragment = (BaseFragment) fi.instantiate(activity.getClassLoader(), entry.fragmentClass.getName());
					if (entry.arguments != null) entry.fragment.setArguments(entry.arguments);
				}
			}
			// Hidden entries still get a fragment but stay out of the visible lists, so they have
			// no pager position.
			if (!entry.hidden) {
				visibleIndices.add(index);
				visibleTabs.add(entry);
			}
		}
	}

	public int mapPosition(final int position) {
		// Out-of-range positions pass through unchanged; for example, -1 stays -1.
		return (position < 0 || position >= visibleIndices.size()) ? position : visibleIndices.get(position);
	}
}
