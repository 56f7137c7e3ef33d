/*
 * Forwards each animation frame to one of two Material component callbacks, picked by kind. Kind 0
 * passes target as an AppBarLayout and extra as a MaterialShapeDrawable to AppBarLayout.a. Any
 * other kind passes target as an ExpandCollapseAnimationHelper and extra as a Rect to
 * ExpandCollapseAnimationHelper.a.
 */
package app.support;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    
    /**
     * Selects the callback. target and extra must have the types that kind implies, or the casts
     * in onAnimationUpdate throw ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    
    public AnimatorUpdateDispatcher(Object t, Object ex, int k) {
        kind = k;
        target = t;
        extra = ex;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            default:
                com.google.android.material.internal.ExpandCollapseAnimationHelper.a(((ExpandCollapseAnimationHelper)target), (Rect)extra, animation);
                break;
            case 0:
                com.google.android.material.appbar.AppBarLayout.a(((AppBarLayout)target), (MaterialShapeDrawable)extra, animation);
                break;
        }
    }
}
