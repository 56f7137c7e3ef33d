/*
 * One object serves four callback interfaces, and the final kind field picks the behaviour for the
 * interpolation and Calendar mapping. Corner-size mapping and the confirm result ignore kind.
 */
package app.support;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Calendar;

public final class CalendarFunction implements Interpolator, Mapper, ShapeAppearanceModel.CornerSizeUnaryOperator, ConfirmDialog.ConfirmListener {
	public final int kind;
	@Override
	public final float getInterpolation(float input) {
		// Kinds 0, 1 and 2 pick their own Transition function. Every other kind, including 4 and
		// 5, falls to Transition.e.
		switch (this.kind) {
			case 0:
				return Transition.c(input);
			case 1:
				return Transition.a(input);
			case 2:
				return Transition.g(input);
			default:
				return Transition.e(input);
		}
	}
	@Override
	public final Object apply(Object object) {
		switch (this.kind) {
			// Kind 4 returns the calendar untouched. Kind 5 normalizes it in place and wraps it.
			// Any other kind normalizes in place and returns the same instance.
			case 4:
				Calendar calendar2 = (Calendar) object;
				int n = CalendarView.r;
				return calendar2;
			case 5:
				Calendar calendar1 = (Calendar) object;
				CalendarUtil.normalize(calendar1);
				return new CalendarWrapper(calendar1);
			default:
				Calendar calendar = (Calendar) object;
				CalendarUtil.normalize(calendar);
				return calendar;
		}
	}
	@Override
	public final CornerSize apply(CornerSize cornerSize) {
		return MaskableFrameLayout.b(cornerSize);
	}
	@Override
	public final void onResult(boolean bl) {
		// Exits the process with status 0 whether bl is true or false.
		int value = AppConstants.exitStatus;
		System.exit(0);
	}
	public CalendarFunction(int kind) {
		this.kind = kind;
	}
}
