/*
 * Shows the auto-kill configuration screen. It is a tabbed activity whose layout holds a
 * configuration container, and on creation a grid fragment is added to that container.
 */
package lib3c.app.task_manager.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseFragment;
import app.core.GridFragment;
import app.ui.TabbedActivity;

import ccc71.tm.R;

public class auto_kill extends TabbedActivity {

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

        // The fragment is built by the manager's fragment factory from the class name, which is
        // the same way the framework recreates fragments. The cast requires that the grid fragment
        // is a BaseFragment.
        FragmentFactory manager = getSupportFragmentManager().getFragmentFactory();
        BaseFragment fragment = (BaseFragment) manager.instantiate(getClassLoader(), GridFragment.class.getName());
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        ft.add(R.id.configuration, fragment, null);
        // Committing while allowing state loss avoids an exception if the activity state has
        // already been saved, but the added fragment may then be missing after a restore.
        ft.commitAllowingStateLoss();
    }
}
