/*
 * Supplies a SlidingPaneLayout's accessibility data and reports events and nodes under that
 * layout's class name. Node properties come from originalDelegate filling a copied node, while
 * children are rebuilt from the layout's visible children, skipping those for which
 * mSlidingPaneLayout.a returns true. Events that such children ask to send are dropped instead of
 * being forwarded.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * Decorates the {@link SlidingPaneLayout}'s actual {@link BaseAccessibilityDelegate}
 * to leave out the child views that the layout filters.
 */
public final class SlidingPaneAccessibilityDelegate extends BaseAccessibilityDelegate {
    /**
     * Scratch rectangle reused by every copy of node bounds, so the delegate must run on one
     * thread at a time.
     */
    public final Rect mTmpRect = new Rect();

    public final SlidingPaneLayout mSlidingPaneLayout;

    public SlidingPaneAccessibilityDelegate(SlidingPaneLayout slidingPaneLayout) {
        mSlidingPaneLayout = slidingPaneLayout;
    }

    @Override
    public final void onInitializeAccessibilityEvent(
            View host,
            AccessibilityEvent event
    ) {
        super.onInitializeAccessibilityEvent(host, event);
        // Set the class name to the SlidingPaneLayout.
        event.setClassName("androidx.slidingpanelayout.widget.SlidingPaneLayout");
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(
            View host,
            NodeInfoWrapper info
    ) {
        // originalDelegate fills a separate copied node, so only its properties and not its child
        // list reach info.
        final AccessibilityNodeInfo superNode = AccessibilityNodeInfo.obtain(info.nodeInfo);
        originalDelegate.onInitializeAccessibilityNodeInfo(host, superNode);
        copyNodeInfoNoChildren(info, superNode);
        // Set the class name to the SlidingPaneLayout.
        info.setClassName("androidx.slidingpanelayout.widget.SlidingPaneLayout");
        // Source and parent are set again after the property copy, because copyNodeInfoNoChildren
        // does not carry them over.
        info.nodeInfo.setSource(host);

        final ViewParent parent = host.getParentForAccessibility();
        if (parent instanceof View) {
            info.nodeInfo.setParent((View) parent);
        }

        // This is a best-approximation of addChildrenForAccessibility()
        // that accounts for filtering.
        final int childCount = mSlidingPaneLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = mSlidingPaneLayout.getChildAt(i);
            // A child is added only when mSlidingPaneLayout.a returns false for it and it is
            // VISIBLE; each added child is also forced to be important for accessibility.
            if (!mSlidingPaneLayout.a(child)
                    && (child.getVisibility() == View.VISIBLE)) {
                // Force importance to "yes".
                child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                info.nodeInfo.addChild(child);
            }
        }
    }


    @Override
    public final boolean onRequestSendAccessibilityEvent(
            ViewGroup host,
            View child,
            AccessibilityEvent event
    ) {
        // Returning false stops the event from going further for children that a marks; all other
        // events go to originalDelegate.
        if (mSlidingPaneLayout.a(child)) {
            return false;
        }

        return originalDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    /**
     * Copies the node properties, without the children, from the source node.
     */
    private void copyNodeInfoNoChildren(
            NodeInfoWrapper dest,
            AccessibilityNodeInfo src
    ) {
        // The bounds are copied through the shared mTmpRect, so no new Rect is allocated on each
        // call.
        final Rect rect = mTmpRect;

        src.getBoundsInScreen(rect);
        dest.nodeInfo.setBoundsInScreen(rect);
        dest.nodeInfo.setVisibleToUser(src.isVisibleToUser());
        dest.nodeInfo.setPackageName(src.getPackageName());
        dest.setClassName(src.getClassName());
        dest.nodeInfo.setContentDescription(src.getContentDescription());

        dest.nodeInfo.setEnabled(src.isEnabled());
        dest.nodeInfo.setClickable(src.isClickable());
        dest.nodeInfo.setFocusable(src.isFocusable());
        dest.nodeInfo.setFocused(src.isFocused());
        dest.nodeInfo.setAccessibilityFocused(src.isAccessibilityFocused());
        dest.nodeInfo.setSelected(src.isSelected());
        dest.nodeInfo.setLongClickable(src.isLongClickable());

        // The source's actions are copied as a single bitmask through addAction.
        dest.nodeInfo.addAction(src.getActions());
        dest.nodeInfo.setMovementGranularities(src.getMovementGranularities());
    }
}
