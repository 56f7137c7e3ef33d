/*
 * Collects typed attribute overrides in four pairs of parallel arrays, one pair each for int,
 * float, String and boolean values, and later writes them onto a c_2 object. The add methods store
 * a type code and its value at the same index and double both arrays when they are full. The
 * matching count marks how many slots are in use. applyTo walks the ints, floats, strings and
 * booleans in that order and routes each type code through a switch to one field on the target.
 * Within one kind, later entries win; across kinds, the boolean pass runs last.
 */
package app.core;

import java.util.Arrays;

public final class ConstraintAttributes {
    /**
     * Type codes for int entries; index i pairs with intValues[i], and only the first intCount
     * slots are meaningful.
     */
    public int[] intTypes;
    public int[] intValues;
    /**
     * Number of int entries stored; it is both the next free index and the loop bound in applyTo.
     */
    public int intCount;

    /**
     * Float entries use the same parallel-array layout as the ints, bounded by floatCount.
     */
    public int[] floatTypes;
    public float[] floatValues;
    public int floatCount;

    /**
     * String entries, paired by index with stringValues and bounded by stringCount; values are
     * stored as given, including null.
     */
    public int[] stringTypes;
    public String[] stringValues;
    public int stringCount;

    /**
     * Boolean entries, paired by index with boolValues and bounded by boolCount.
     */
    public int[] boolTypes;
    public boolean[] boolValues;
    public int boolCount;

    /**
     * Appends one float entry. When floatCount has reached capacity, both arrays are copied to
     * twice their length before the write, so they always stay the same size. Example: with
     * capacity 4 and floatCount 4, both arrays grow to 8, the entry lands at index 4 and
     * floatCount becomes 5. The arrays must be non-null and non-empty beforehand, because doubling
     * a zero length still gives zero and the store at index 0 would fail.
     */
    public final void addFloatAttribute(final int attribute, final float value) {
        if (floatCount >= floatTypes.length) {
            floatTypes = Arrays.copyOf(floatTypes, floatTypes.length * 2);
            floatValues = Arrays.copyOf(floatValues, floatValues.length * 2);
        }
        floatTypes[floatCount] = attribute;
        // The post-increment stores the value at the same index as the type and only then advances
        // the count.
        floatValues[floatCount++] = value;
    }

    /**
     * Same growth rule as addFloatAttribute: both int arrays double together once intCount reaches
     * their length.
     */
    public final void addIntAttribute(final int attribute, final int value) {
        if (intCount >= intTypes.length) {
            intTypes = Arrays.copyOf(intTypes, intTypes.length * 2);
            intValues = Arrays.copyOf(intValues, intValues.length * 2);
        }
        intTypes[intCount] = attribute;
        intValues[intCount++] = value;
    }

    /**
     * Same doubling as the other add methods; a repeated type code is kept as a separate entry
     * rather than replacing the earlier one.
     */
    public final void addStringAttribute(final int attribute, final String value) {
        if (stringCount >= stringTypes.length) {
            stringTypes = Arrays.copyOf(stringTypes, stringTypes.length * 2);
            stringValues = Arrays.copyOf(stringValues, stringValues.length * 2);
        }
        stringTypes[stringCount] = attribute;
        stringValues[stringCount++] = value;
    }

    /**
     * Same doubling rule for the boolean pair; the type code is not checked here, so an
     * unrecognized code is only reported when applyTo runs.
     */
    public final void addBooleanAttribute(final int attribute, final boolean value) {
        if (boolCount >= boolTypes.length) {
            boolTypes = Arrays.copyOf(boolTypes, boolTypes.length * 2);
            boolValues = Arrays.copyOf(boolValues, boolValues.length * 2);
        }
        boolTypes[boolCount] = attribute;
        boolValues[boolCount++] = value;
    }

    /**
     * Copies every stored entry onto constraint, writing to fields reached through constraint.e,
     * c, d and f, or to constraint.a, depending on the type code. Within each pass, entries are
     * applied in the order they were added, so a repeated code ends with its last value. The same
     * code can target different fields in different passes, so the kind an entry was added under
     * matters.
     */
    public final void applyTo(final androidx.constraintlayout.widget.c_2 constraint) {
        int i;
        for (i = 0; i < intCount; ++i) {
            final int type = intTypes[i];
            final int attr = intValues[i];
            // Each int code maps to exactly one field; for example, an entry (34, 16) sets
            // constraint.e.topMargin to 16.
            switch (type) {
                case 2:
                    constraint.e.bottomMargin = attr;
                    break;
                case 6:
                    constraint.e.editorAbsoluteX = attr;
                    break;
                case 7:
                    constraint.e.editorAbsoluteY = attr;
                    break;
                case 8:
                    constraint.e.endMargin = attr;
                    break;
                case 11:
                    constraint.e.goneBottomMargin = attr;
                    break;
                case 12:
                    constraint.e.goneEndMargin = attr;
                    break;
                case 24:
                    constraint.e.leftMargin = attr;
                    break;
                case 41:
                    constraint.e.horizontalChainStyle = attr;
                    break;

                case 16:
                    constraint.e.goneTopMargin = attr;
                    break;
                case 17:
                    constraint.e.guideBegin = attr;
                    break;
                case 18:
                    constraint.e.guideEnd = attr;
                    break;
                case 22:
                    // Codes 22 and 78 are the only int codes that write to constraint.c rather
                    // than constraint.e.
                    constraint.c.visibility = attr;
                    break;
                case 31:
                    constraint.e.startMargin = attr;
                    break;
                case 34:
                    constraint.e.topMargin = attr;
                    break;

                case 72:
                    constraint.e.barrierDirection = attr;
                    break;
                case 38:
                    // Code 38 writes constraint.a directly, not through e, c, d or f.
                    constraint.a = attr;
                    break;
                case 64:
                    constraint.d.animateRelativeTo = attr;
                    break;
                case 66:
                    constraint.d.drawPath = attr;
                    break;
                case 76:
                    constraint.d.pathMotionArc = attr;
                    break;
                case 78:
                    constraint.c.visibilityMode = attr;
                    break;
                case 97:
                    constraint.e.wrapBehavior = attr;
                    break;
                case 93:
                    constraint.e.baselineMargin = attr;
                    break;
                case 94:
                    constraint.e.goneBaselineMargin = attr;
                    break;
                case 27:
                    constraint.e.orientation = attr;
                    break;
                case 28:
                    constraint.e.rightMargin = attr;
                    break;
                case 13:
                    constraint.e.goneLeftMargin = attr;
                    break;
                case 14:
                    constraint.e.goneRightMargin = attr;
                    break;
                case 15:
                    constraint.e.goneStartMargin = attr;
                    break;
                case 54:
                    constraint.e.widthDefault = attr;
                    break;
                case 55:
                    constraint.e.heightDefault = attr;
                    break;
                case 56:
                    constraint.e.widthMax = attr;
                    break;
                case 57:
                    constraint.e.heightMax = attr;
                    break;
                case 58:
                    constraint.e.widthMin = attr;
                    break;
                case 59:
                    constraint.e.heightMin = attr;
                    break;

                case 21:
                    constraint.e.height = attr;
                    break;
                case 23:
                    constraint.e.width = attr;
                    break;
                case 84:
                    constraint.d.quantizeMotionSteps = attr;
                    break;

                case 42:
                    constraint.e.verticalChainStyle = attr;
                    break;
                case 61:
                    constraint.e.circleConstraint = attr;
                    break;
                case 62:
                    constraint.e.circleRadius = attr;
                    break;
                // Code 87 is matched and ignored, so it produces no warning; all four passes treat
                // it the same way.
                case 87:
                    break;
                case 73:
                    constraint.e.barrierMargin = attr;
                    break;
                case 82:
                    constraint.d.animateCircleAngleTo = attr;
                    break;
                case 83:
                    constraint.f.transformPivotTarget = attr;
                    break;
                case 88:
                    constraint.d.quantizeInterpolatorType = attr;
                    break;
                case 89:
                    constraint.d.quantizeInterpolatorId = attr;
                    break;
                default:
                    // Unrecognized codes are logged under the ConstraintSet tag and skipped, and
                    // the loop carries on with the next entry.
                    android.util.Log.w("ConstraintSet", "Unknown attribute 0x");
                    break;
            }
        }
        // The float pass runs after every int entry has been applied.
        for (i = 0; i < floatCount; ++i) {
            final int type = floatTypes[i];
            final float value = floatValues[i];
            switch (type) {
                case 19:
                    constraint.e.guidePercent = value;
                    break;
                case 20:
                    constraint.e.horizontalBias = value;
                    break;

                case 37:
                    constraint.e.verticalBias = value;
                    break;
                case 60:
                    constraint.f.rotation = value;
                    break;
                case 63:
                    constraint.e.circleAngle = value;
                    break;
                case 79:
                    constraint.d.motionStagger = value;
                    break;
                case 85:
                    constraint.d.quantizeMotionPhase = value;
                    break;
                case 87:
                    break;
                case 40:
                    constraint.e.verticalWeight = value;
                    break;
                case 39:
                    constraint.e.horizontalWeight = value;
                    break;
                case 51:
                    constraint.f.translationX = value;
                    break;
                case 52:
                    constraint.f.translationY = value;
                    break;
                case 53:
                    constraint.f.translationZ = value;
                    break;
                case 69:
                    constraint.e.widthPercent = value;
                    break;
                case 70:
                    constraint.e.heightPercent = value;
                    break;
                case 68:
                    constraint.c.progress = value;
                    break;
                case 67:
                    constraint.d.pathRotate = value;
                    break;
                case 43:
                    constraint.c.alpha = value;
                    break;
                case 44:
                    // Code 44 sets elevation and also sets applyElevation to true. A boolean entry
                    // with code 44 is applied later and overrides that flag: floats (44, 4.0) plus
                    // booleans (44, false) leave elevation 4.0 with applyElevation false.
                    constraint.f.elevation = value;
                    constraint.f.applyElevation = true;
                    break;
                case 45:
                    constraint.f.rotationX = value;
                    break;
                case 46:
                    constraint.f.rotationY = value;
                    break;
                case 47:
                    constraint.f.scaleX = value;
                    break;
                case 48:
                    constraint.f.scaleY = value;
                    break;
                case 49:
                    constraint.f.transformPivotX = value;
                    break;
                case 50:
                    constraint.f.transformPivotY = value;
                    break;
                default:
                    android.util.Log.w("ConstraintSet", "Unknown attribute 0x");
                    break;
            }
        }
        // The string pass runs after the int and float passes.
        for (i = 0; i < stringCount; ++i) {
            final int type = stringTypes[i];
            final String value = stringValues[i];
            switch (type) {
                case 65:
                    constraint.d.transitionEasing = value;
                    break;
                case 74:
                    constraint.e.referenceIdString = value;
                    // Setting referenceIdString also sets referenceIds to null, so the earlier
                    // array is dropped and only the string remains.
                    constraint.e.referenceIds = null;
                    break;
                case 90:
                    constraint.d.quantizeInterpolatorString = value;
                    break;
                case 77:
                    constraint.e.constraintTag = value;
                    break;
                case 87:
                    break;
                case 5:
                    constraint.e.dimensionRatio = value;
                    break;
                default:
                    android.util.Log.w("ConstraintSet", "Unknown attribute 0x");
                    break;
            }
        }
        // The boolean pass runs last, so its values override any flag the float pass set for the
        // same field, as with code 44.
        for (i = 0; i < boolCount; ++i) {
            final int type = boolTypes[i];
            final boolean value = boolValues[i];
            switch (type) {
                case 81:
                    constraint.e.constrainedHeight = value;
                    break;
                case 80:
                    constraint.e.constrainedWidth = value;
                    break;
                case 44:
                    constraint.f.applyElevation = value;
                    break;
                case 87:
                    break;
                case 75:
                    constraint.e.barrierAllowsGoneWidgets = value;
                    break;
                default:
                    android.util.Log.w("ConstraintSet", "Unknown attribute 0x");
                    break;
            }
        }
    }
}
