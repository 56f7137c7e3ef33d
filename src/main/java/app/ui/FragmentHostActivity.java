/*
 * Hosts a fragment in a LinearLayout created in onCreate and given the content_view id, styled
 * with the dialog theme when darkTheme is set and the popup theme otherwise. When contentFragment
 * is a SearchFragment, its search is hidden on pause and its query restored on resume.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.BaseActivity2;
import androidx.fragment.app.Fragment;

import app.resourceids.ViewIds;
import ccc71.searchlist.SearchFragment;
import ccc71.ui2.AppUtils;

@SuppressLint({"Registered", "InlinedApi"})
public class FragmentHostActivity extends BaseActivity2 {
	public Fragment contentFragment;
	public boolean darkTheme = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// darkTheme only matters if it is set before onCreate runs, since the theme is picked
		// before super.onCreate.
		if (darkTheme)
			setTheme(AppUtils.getDialogTheme());
		else
			setTheme(AppUtils.getPopupTheme());
		
		super.onCreate(savedInstanceState);
	
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setId(ViewIds.content_view);
		setContentView(linearLayout);
		
		// When setContentView produced layout params, they are widened so the container fills its
		// parent.
		ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
		if (lp != null) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
	
	@Override
    public void onPause() {
        super.onPause();
        if (contentFragment instanceof SearchFragment) {
            ((SearchFragment) contentFragment).hideSearch();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		
		if (contentFragment instanceof SearchFragment) {
		    ((SearchFragment) contentFragment).restoreQuery();
		}
	}
	
}
