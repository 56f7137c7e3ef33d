package app.support;

import androidx.fragment.app.Fragment;

/**
 * Holds the fragment whose context menu a group click opens.
 */
public interface GroupOwner {
    Fragment get_fragment();
}
