// Stand-in for Material Components' CanvasCompat (material not served at a linkable version).
package com.google.android.material.canvas;

import android.graphics.Canvas;

public final class CanvasCompat {
    public interface CanvasOperation {
        void run(Canvas canvas);
    }
}
