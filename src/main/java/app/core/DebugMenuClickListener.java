/*
 * Handles a choice in a debug dialog by matching the clicked index against five configured
 * positions. Each match launches a dramerex.df0 job with its own code, 2 to 6, on the owner's
 * TaskScope through dramerex.zi3.a. An index that matches none is logged and the owner's flag k is
 * reset to false.
 */
package app.core;

import android.content.DialogInterface;

public final class DebugMenuClickListener implements DialogInterface.OnClickListener {
    public final int firstOption;
    public final dramerex.rf0 owner;
    public final MenuOption first;
    public final MenuOption second;
    public final int third;
    public final int fourth;

    public DebugMenuClickListener(int firstOption, dramerex.rf0 menuOwner, MenuOption firstMenuOption, MenuOption secondMenuOption, int thirdOption, int fourthOption) {
        this.firstOption = firstOption;
        this.owner = menuOwner;
        this.first = firstMenuOption;
        this.second = secondMenuOption;
        this.third = thirdOption;
        this.fourth = fourthOption;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dramerex.rf0 menuOwner = this.owner;
        // These getClass calls fail with NullPointerException if the owner or either option is
        // null, before any job is launched.
        menuOwner.getClass();
        TaskScope scope = menuOwner.b;
        this.first.getClass();
        this.second.getClass();
        // The positions are checked in order, so if two coincide the earlier branch wins. For
        // example, firstOption 0 and third 0 give code 2 for index 0.
        if(which == this.firstOption) {
            dramerex.zi3.a(scope, new dramerex.df0(menuOwner, null, 2));
        } else if(which == this.first.position) {
            dramerex.zi3.a(scope, new dramerex.df0(menuOwner, null, 3));
        } else if(which == this.second.position) {
            dramerex.zi3.a(scope, new dramerex.df0(menuOwner, null, 4));
        } else if(which == this.third){
            dramerex.zi3.a(scope, new dramerex.df0(menuOwner, null, 5));
        } else if(which == this.fourth) {
            dramerex.zi3.a(scope, new dramerex.df0(menuOwner, null, 6));
        } else {
            // An unknown index launches nothing, and clearing k puts the owner's flag back to
            // false.
            dramerex.xv.c("Unsupported debug menu option: " + which, null);
            menuOwner.k.set(false);
        }
    }
}
