/*
 * Lets a framework PreferenceActivity use AppCompat features, such as the support action bar, by
 * forwarding lifecycle callbacks, content-view calls and menu handling to an AppCompatDelegate.
 * The delegate is created on first use and then reused. In onCreate the delegate runs before
 * super, while the other callbacks call super first and then the delegate.
 */
package ccc71.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Read it through getDelegate, which creates it while it is still null.
     */
    public AppCompatDelegate delegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().addContentView(view, params);
    }

    public final AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            // Passing null as the callback means no AppCompatCallback gets action-mode events.
            this.delegate = AppCompatDelegate.create(this, null);
        }

        return this.delegate;
    }

    public ActionBar getSupportActionBar2() {
        return this.getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return this.getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates views, so that
        // AppCompat versions of widgets are used.
        this.getDelegate().installViewFactory();
        this.getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        this.getDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the AppCompat action bar title in step with the activity title.
        this.getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Content goes through the delegate so that it sits inside AppCompat's decor under the
        // support action bar.
        this.getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
    }
}
