/*
 * Defines an elliptic curve over a 163-bit binary field. Coefficient a is 1, the cofactor is 2,
 * and b and the order are decoded from hex strings in the constructor. Points are created with
 * code 7, and coordinate system 6 is the only one it accepts. The static block checks a shared
 * constant against the 163-bit range.
 */
package app.core;

import java.math.BigInteger;

public final class Sect163Curve extends BinaryCurve {
    /**
     * A single point with null coordinates, shared per curve and returned by getInfinity.
     */
    public final CurvePoint infinityPoint = new CurvePoint(this, null, null, 7);

    static {
        BigInteger bigInteger = CurveConstants.VALUE;
        // Accepts the constant only if it is non-null, non-negative and at most 163 bits long,
        // then converts it to longs; anything else is reported as an illegal argument.
        if (bigInteger != null && bigInteger.signum() >= 0 && bigInteger.bitLength() <= 163) {
            StringCipher.toLongs(163, bigInteger);
        } else {
            Log2.illegalArgument("x value invalid for SecT163FieldElement");
        }
    }

    @Override
    public final PointBase createPoint(FieldElement x, FieldElement y) {
        return new CurvePoint(this, x, y, 7);
    }

    @Override
    public final int getFieldSize() {
        return 163;
    }

    public Sect163Curve() {
        super(163, 3, 6, 7);
        this.coefficientA = new Sect163Element(BigInteger.valueOf(1));
        this.coefficientB = new Sect163Element(new BigInteger(1, HexCodec.decode("")));
        this.order = new BigInteger(1, HexCodec.decode(""));
        this.cofactor = BigInteger.valueOf(2);
        // Has to stay consistent with isSupportedCoordinate, which accepts 6 only.
        this.coordinateSystem = 6;
    }

    @Override
    public final FieldElement fromBigInteger(BigInteger bigInteger) {
        return new Sect163Element(bigInteger);
    }

    @Override
    public final boolean isSupportedCoordinate(int coord) {
        return coord == 6;
    }

    @Override
    public final BinaryCurve cloneCurve() {
        // Returns a new curve, so every constant is rebuilt rather than shared.
        return new Sect163Curve();
    }

    @Override
    public final PointBase getInfinity() {
        return this.infinityPoint;
    }
}
