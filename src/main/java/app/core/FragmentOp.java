/*
 * Holds one fragment operation: a command code, the fragment, enter, exit and pop animation ids,
 * current and old lifecycle states and an added flag.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentOp {
    public int cmd;
    public Fragment fragment;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public LifecycleState currentState;
    public LifecycleState oldState;
    public boolean added;

    public FragmentOp() {
    }

    /**
     * Marks the operation as added and ignores the third argument; both states start at RESUMED.
     */
    public FragmentOp(int cmd, Fragment fragment, int unused) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.added = true;
        this.currentState = this.oldState = LifecycleState.RESUMED;
    }

    /**
     * Takes its arguments in the opposite order and leaves added false.
     */
    public FragmentOp(Fragment fragment, int cmd) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.added = false;
        this.currentState = this.oldState = LifecycleState.RESUMED;
    }
}
