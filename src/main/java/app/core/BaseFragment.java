package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import ccc71.prefs.AppPrefs;
import ccc71.searchlist.SearchFragment;

/**
 * Base of the tab fragments. The pager restores the query of the page it shows and hides the
 * search of the page it leaves; an active and resumed fragment runs its updates. The layout sits
 * in a frame kept in rootView, so reloadView can inflate another layout into it after a
 * configuration change.
 */
public class BaseFragment extends SearchFragment {
    public View rootView;
    public LayoutInflater layoutInflater;
    public boolean updatesRunning;

    /**
     * True when the fragment is no longer attached to an activity, so onCreate builds nothing.
     */
    public boolean shouldAbortCreate() {
        return getActivity() == null;
    }

    public Context getSafeContext() {
        FragmentActivity activity = getActivity();
        if (activity != null) return activity;
        return Prefs.getContext();
    }

    public final View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        layoutInflater = inflater;
        FrameLayout frame = new FrameLayout(inflater.getContext());
        rootView = frame;
        contentView = frame;
        inflater.inflate(layoutId, frame, true);
        applyButtonDrawables();
        return rootView;
    }

    public final void reloadView(int layoutId) {
        if (rootView == null) return;
        ViewGroup frame = (ViewGroup) rootView;
        frame.removeAllViews();
        LayoutInflater inflater = layoutInflater != null ? layoutInflater : LayoutInflater.from(getSafeContext());
        inflater.inflate(layoutId, frame, true);
        applyButtonDrawables();
    }

    /**
     * Puts each button's icon from getButtonDrawables, {id, dark, light}, on top in portrait and
     * on the left in landscape. Text buttons keep no icon.
     */
    public final void applyButtonDrawables() {
        int[][] drawables = getButtonDrawables();
        if (drawables == null || rootView == null || Prefs.useTextButtons()) return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (int[] entry : drawables) {
            View view = rootView.findViewById(entry[0]);
            if (!(view instanceof Button)) continue;
            int icon = AppPrefs.isLightTheme() ? entry[2] : entry[1];
            if (landscape)
                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            else
                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public int[][] getButtonDrawables() {
        return null;
    }

    @Override
    public void restoreQuery() {
        super.restoreQuery();
        if (isActive && isResumed() && !updatesRunning) startUpdates();
    }

    @Override
    public void hideSearch() {
        super.hideSearch();
        if (updatesRunning) stopUpdates();
    }

    @Override
    public void onResume() {
        // A restore deferred while the view did not exist yet runs in super.onResume
        super.onResume();
        if (isActive && !updatesRunning) startUpdates();
    }

    @Override
    public void onPause() {
        if (updatesRunning) stopUpdates();
        super.onPause();
    }

    public void startUpdates() {
        updatesRunning = true;
    }

    public void stopUpdates() {
        updatesRunning = false;
    }

    public final void refreshMenu() {
        refreshOptionsMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // SearchFragment leaves the item to the active page, which sorts by it
        return super.onContextItemSelected(item) || isActive && onSortSelected(item);
    }

    public boolean onSortSelected(MenuItem item) {
        return false;
    }

    public void refreshGrid() {
    }

    /**
     * True once the fragment lost its activity or is being removed; results are then dropped.
     */
    public final boolean isDetachedState() {
        return getActivity() == null || isDetached() || isRemoving() || rootView == null;
    }

    public final boolean isClosed() {
        return isDetachedState();
    }
}
