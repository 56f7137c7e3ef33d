/*
 * Mutable record of optional header and footer view groups, their presence flags and indexes.
 */
package app.core;

import android.view.ViewGroup;

public final class HeaderFooterState {
    public ViewGroup header;
    public ViewGroup footer;
    public boolean hasHeader;
    public boolean hasFooter;
    public int headerIndex;
    public int footerIndex;
}
