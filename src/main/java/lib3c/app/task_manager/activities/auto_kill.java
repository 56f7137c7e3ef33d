package lib3c.app.task_manager.activities;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.core.BaseFragment;
import app.core.BaseSettingsActivity;
import app.core.GridFragment;
import app.core.SettingsHost;

import app.core.lc0;

import ccc71.tm.R;

public class auto_kill extends BaseSettingsActivity implements SettingsHost {

    @Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=329";
    }

    @Override
    public String getActivityId() {
        return "auto_kill";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* set content view */
        setContentView(R.layout.at_auto_kill_config);

        lc0 manager = getSupportFragmentManager().H();
        ClassLoader.getSystemClassLoader();
        BaseFragment fragment = (BaseFragment) manager.a(GridFragment.class.getName());
        
        FragmentManager fm = getSupportFragmentManager();
        BackStackRecord ft = new BackStackRecord(fm);
        
        // The fragment goes into R.id.configuration with no tag, so a tag lookup will not find it
        // later.
        ft.doAddOp(R.id.configuration, fragment, null, 1);
        ft.f(true, true);
    }
}
