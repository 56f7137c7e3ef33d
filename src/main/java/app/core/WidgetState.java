/*
 * Holds one widget's bounds, rotation, visibility, alpha and custom attributes at a point of a
 * motion, and converts interpolated value arrays into a widget center. setFromConstraint copies
 * settings and most custom attributes from a constraint, and setBounds sets the rectangle.
 * setupRelative rewrites x and y as a distance and angle from another state's center, and getPos
 * later maps them back around a MotionPath center. States sort by startY.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Set;

public final class WidgetState implements Comparable {
	public static final String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
	public Easing easing;
	public float height;
	public float rotation;
	public float startY;
	public double[] tempDelta;
	public double[] tempValues;
	public float width;
	public float x;
	public float y;
	public int visibility;
	public float alpha;
	public int rotationMode;
	public int pivotMode;
	public float pathRotate2;
	public MotionPath motion;
	public LinkedHashMap customs;
	public int motionMode;

	public WidgetState() {
		this.visibility = 0;
		// NaN marks alpha and path rotation as unset; differs compares NaN separately from
		// numbers.
		this.alpha = Float.NaN;
		this.rotationMode = -1;
		this.pivotMode = -1;
		this.pathRotate2 = Float.NaN;
		this.motion = null;
		this.customs = new LinkedHashMap();
		this.motionMode = 0;
		// Two 18-slot scratch arrays are allocated only here; the int constructor leaves them
		// null.
		this.tempValues = new double[18];
		this.tempDelta = new double[18];
	}

	public static boolean differs(float a, float b) {
		// Two NaNs count as equal, NaN against a number counts as different, and numbers differ
		// only beyond 1e-6, so 1.0 against 1.0000005 returns false.
		return (Float.isNaN(a) || Float.isNaN(b)) ? Float.isNaN(a) != Float.isNaN(b) : Math.abs(a - b) > 1.0E-6f;
	}

	// Value types: 1 = x, 2 = y, 3 = width, 4 = height.
	public static void interpolateCenter(
		float fractionX, float fractionY, float[] center, int[] types, double[] values, double[] velocities) {
		float centerX = 0.0f;
		float pathMotionArrayWidth = 0.0f;
		float centerY = 0.0f;
		float pathMotionArrayHeight = 0.0f;
		// A later entry of the same type overwrites an earlier one; type codes outside 1 to 4 are
		// ignored.
		for (int i = 0; i < types.length; i++) {
			float value = (float) values[i];
			double velocity = velocities[i];
			switch (types[i]) {
				case 1:
					centerX = value;
					break;
				case 2:
					centerY = value;
					break;
				case 3:
					pathMotionArrayWidth = value;
					break;
				case 4:
					pathMotionArrayHeight = value;
					break;
			}
		}
		// The zero factor makes these equal centerX and centerY, so center = x + width * fraction:
		// x 10, width 20 and fraction 0.5 give 20.
		float pathMotionArrayWidthHalf = centerX - ((0.0f * pathMotionArrayWidth) / 2.0f);
		float pathMotionArrayHeightHalf = centerY - ((0.0f * pathMotionArrayHeight) / 2.0f);
		center[0] = (pathMotionArrayWidth * 1.0f + pathMotionArrayWidthHalf) * fractionX + (1.0f - fractionX) * pathMotionArrayWidthHalf + 0.0f;
		center[1] = (pathMotionArrayHeight * 1.0f + pathMotionArrayHeightHalf) * fractionY + (1.0f - fractionY) * pathMotionArrayHeightHalf + 0.0f;
	}

	public final void setFromConstraint(androidx.constraintlayout.widget.c_2 constraint) {
		this.easing = Easing.fromString(constraint.d.easingSpec);
		MotionAttributes motionAttributes = constraint.d;
		this.rotationMode = motionAttributes.rotationMode;
		this.pivotMode = motionAttributes.pivotMode;
		this.alpha = motionAttributes.alpha;
		this.visibility = motionAttributes.visibility;
		this.pathRotate2 = constraint.e.C;
		// Null attributes and those whose type ordinal is 4, 5 or 7 are not copied.
		for (String str : (Set<String>) constraint.g.keySet()) {
			CustomAttribute customAttribute = (CustomAttribute) constraint.g.get(str);
			if (customAttribute != null) {
				int type = EnumOrdinals.ordinal(customAttribute.type);
				if (type != 4 && type != 5 && type != 7) {
					this.customs.put(str, customAttribute);
				}
			}
		}
	}

	public final void getPos(double progress, int[] pathMotionArrayRotateDegress, double[] data, float[] center, int pathRotate) {
		float pathMotionArrayHeight = this.x;
		float pathMotionArrayWidth = this.y;
		float rotationC = this.width;
		float rotationCenter = this.height;
		// Starts from the stored bounds and replaces only the fields named in the type array,
		// using the same codes as interpolateCenter.
		for (int i = 0; i < pathMotionArrayRotateDegress.length; i++) {
			float centerRotationData = (float) data[i];
			switch (pathMotionArrayRotateDegress[i]) {
				case 3:
					rotationC = centerRotationData;
					break;
				case 4:
					rotationCenter = centerRotationData;
					break;
				case 1:
					pathMotionArrayHeight = centerRotationData;
					break;
				case 2:
					pathMotionArrayWidth = centerRotationData;
					break;
			}
		}
		// With a motion, x holds the distance and y the angle in radians. The center becomes
		// motionCenter + (sin * d, -cos * d); for example d 10 and angle 0 put it 10 above the
		// motion center.
		if (this.motion != null) {
			float[] arrayAngles = new float[2];
			this.motion.getCenter(progress, arrayAngles, new float[2]);
			float pathMotionArrayHeightAngle = arrayAngles[0];
			float pathMotionArrayWidthAngle = arrayAngles[1];
			double angle = (float) pathMotionArrayHeight;
			double rotateDegree = pathMotionArrayWidth;
			pathMotionArrayHeight = (float) ((Math.sin(rotateDegree) * angle) + pathMotionArrayHeightAngle - (rotationC / 2.0f));
			pathMotionArrayWidth = (float) (pathMotionArrayWidthAngle - (Math.cos(rotateDegree) * angle) - (rotationCenter / 2.0f));
		}
		// Writes into center[pathRotate] and the slot after it, so the array needs at least
		// pathRotate + 2 entries.
		center[pathRotate] = (rotationC / 2.0f) + pathMotionArrayHeight + 0.0f;
		center[pathRotate + 1] = (rotationCenter / 2.0f) + pathMotionArrayWidth + 0.0f;
	}

	@Override
	public final int compareTo(Object o) {
		WidgetState other = (WidgetState) o;
		// Ordering uses startY alone, so states with equal startY compare as 0.
		return Float.compare(this.startY, other.startY);
	}

	public final void setBounds(float left, float top, float right, float bottom) {
		this.x = left;
		this.y = top;
		// The third and fourth arguments are stored as width and height unchanged, with nothing
		// subtracted from left or top.
		this.width = right;
		this.height = bottom;
	}

	public final void setupRelative(MotionPath motion, WidgetState end) {
		// Center-to-center offset from end: this at x 0 with width 10, against end at x 20 with
		// width 10, gives 5 - 25 = -20.
		double leftDelta = (this.width / 2.0f) + this.x - end.x - (end.width / 2.0f);
		double rotateRadians = (this.height / 2.0f) + this.y - end.y - (end.height / 2.0f);
		this.motion = motion;
		// x becomes the distance between the centers: offsets 3 and 4 give 5.
		this.x = (float) Math.hypot(rotateRadians, leftDelta);
		if (Float.isNaN(this.pathRotate2)) {
			// Adding pi/2 to atan2(dy, dx) makes sin equal dx/d and -cos equal dy/d, so getPos
			// puts the center back at the original offset; an explicit rotation is instead
			// converted from degrees.
			this.y = (float) (Math.atan2(rotateRadians, leftDelta) + 1.5707963267948966d);
		} else {
			this.y = (float) Math.toRadians(this.pathRotate2);
		}
	}

	/**
	 * Leaves every field at its Java default: alpha and pathRotate2 are 0 rather than NaN, and
	 * customs and both scratch arrays are null.
	 */
	public WidgetState(int unused) {
	}
}
