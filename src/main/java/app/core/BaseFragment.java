package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.HelpUrlProvider;
import ccc71.prefs.AppPrefs;

/**
 * Base of the tab fragments. The pager selects and deselects a fragment; a selected and resumed
 * fragment runs its updates. The layout sits in a frame kept in rootView, so reloadView can
 * inflate another layout into it after a configuration change.
 */
public class BaseFragment extends Fragment implements HelpUrlProvider {
    public View rootView;
    public View contentView;
    public LayoutInflater layoutInflater;
    public boolean selected;
    public boolean selectPending;
    public boolean needsInflate;
    public boolean updatesRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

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

    public Context getAppContext() {
        return getSafeContext().getApplicationContext();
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
    public String getHelpUrl() {
        return null;
    }

    public void select() {
        selected = true;
        selectPending = false;
        if (isResumed() && !updatesRunning) startUpdates();
    }

    public void deselect() {
        selected = false;
        if (updatesRunning) stopUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A select deferred while the view did not exist yet runs now
        if (selectPending && contentView != null) select();
        else if (selected && !updatesRunning) startUpdates();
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
        FragmentActivity activity = getActivity();
        if (activity != null) activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (!getUserVisibleHint()) return false;
        return onSortSelected(item);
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
