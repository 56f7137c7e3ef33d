/*
 * Passes a fragment and a name straight to the FragmentArgsBase constructor and adds nothing else.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentWrapper extends FragmentArgsBase {
    public FragmentWrapper(Fragment fragment, String name) {
        super(fragment, name);
    }
}
