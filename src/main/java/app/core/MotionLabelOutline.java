/*
 * Supplies a rounded-rectangle view outline covering a MotionLabel's full current size. The kind
 * fixed at construction picks the corner radius: kind 0 scales the label's f by the shorter side,
 * and any other kind uses g directly as the radius.
 */
package app.core;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.constraintlayout.utils.widget.MotionLabel;

public final class MotionLabelOutline extends ViewOutlineProvider {
    public final int kind;
    public final MotionLabel label;

    public MotionLabelOutline(MotionLabel motionLabel, int n) {
        this.kind = n;
        this.label = motionLabel;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 0: {
                // corner radius is a fraction of the smaller side
                MotionLabel motionLabel = this.label;
                int n = motionLabel.getWidth();
                int n2 = motionLabel.getHeight();
                // Example: width 200, height 80 and f 0.5 give a radius of 80 * 0.5 / 2 = 20, and
                // f 1 rounds the short side into a half circle.
                outline.setRoundRect(0, 0, n, n2, Math.min(n, n2) * motionLabel.f / 2.0f);
                return;
            }
            default: {
                MotionLabel motionLabel = this.label;
                // Width and height are read on every call, so the outline follows the label after
                // it is resized.
                outline.setRoundRect(0, 0, motionLabel.getWidth(), motionLabel.getHeight(), motionLabel.g);
                return;
            }
        }
    }
}
