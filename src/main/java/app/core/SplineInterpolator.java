/*
 * Interpolates one or more output values over knots, which are expected in ascending order, using
 * piecewise cubic Hermite curves. The constructor turns the secant slopes between knots into a
 * tangent at each knot and limits them per interval. Evaluation finds the interval by a linear
 * scan and feeds its end values and tangents to hermiteValue or hermiteSlope. Outside the knot
 * range, values continue along a straight line with the slope at the nearest end knot. getValue
 * and getSlope use only the first output column, and getValues and getValuesFloat overwrite the
 * shared endSlopes buffer.
 */
package app.core;

public final class SplineInterpolator extends Preconditions2 {
  public final double[] knots;
  public final double[][] values;
  public final double[][] tangents;
  /**
   * Scratch buffer with one entry per output column, filled by getSlopes during extrapolation.
   */
  public final double[] endSlopes;

  /** Cubic Hermite value on an interval of length h at the relative position t. */
  public static double hermiteValue(double h, double t, double start, double end,
      double startTangent, double endTangent) {
    // Expands the Hermite basis: the result is start at t = 0 and end at t = 1, and tangents are
    // multiplied by h because t spans the interval rather than x.
    double t2 = t * t;
    double t3 = t2 * t;
    double t2x3 = 3.0 * t2;
    double hEnd = h * endTangent;
    double hStart = h * startTangent;
    return hStart * t + (t3 * hStart + (hEnd * t3 + (t3 * 2.0 * start + (t2x3 * end + -2.0 * t3 * end)
        - t2x3 * start + start)) - hEnd * t2 - h * 2.0 * startTangent * t2);
  }

  /** Derivative of the cubic Hermite curve, not yet divided by the interval length h. */
  public static double hermiteSlope(double h, double t, double start, double end,
      double startTangent, double endTangent) {
    // Derivative with respect to t; callers divide by h to get the slope per unit of x.
    double t2 = t * t;
    double t6 = t * 6.0;
    double h3 = 3.0 * h;
    return h * startTangent + (h3 * startTangent * t2 + (h3 * endTangent * t2 + (6.0 * t2 * start
        + (t6 * end + -6.0 * t2 * end) - t6 * start)) - 2.0 * h * endTangent * t - 4.0 * h * startTangent * t);
  }

  public SplineInterpolator(double[] knots, double[][] values) {
    int outputDim = values[0].length;
    this.endSlopes = new double[outputDim];
    final int length = knots.length;
    // slopes[j] is the secant between knots j and j + 1, one per interval.
    double[][] slopes = new double[length - 1][outputDim];

    double[][] tangents2 = new double[length][outputDim];
    for (int i = 0; i < outputDim; i++) {
      for (int j = 0; j < length - 1; j++) {
        final double diff = knots[j + 1] - knots[j];
        slopes[j][i] = (values[j + 1][i] - values[j][i]) / diff;
        // The first knot takes the first secant, inner knots the mean of their two neighbouring
        // secants, and the last knot the last secant; for values 0, 2, 2 at knots 0, 1, 3 the
        // secants are 2 and 0 and the tangents 2, 1, 0.
        if (j == 0) {
          tangents2[j][i] = slopes[j][i];
        } else {
          tangents2[j][i] = 0.5 * (slopes[j][i] + slopes[j - 1][i]);
        }
      }
      tangents2[length - 1][i] = slopes[length - 2][i];
    }

    for (int i = 0; i < length - 1; i++) {
      for (int j = 0; j < outputDim; j++) {
        // A flat interval forces zero tangents at both its ends; in the example, interval 1 turns
        // the tangents into 2, 0, 0. Intervals run in order, so a knot's tangent can be changed
        // again by the next interval.
        if (slopes[i][j] == 0) {
          tangents2[i][j] = 0;
          tangents2[i + 1][j] = 0;
        } else {
          // alpha and beta compare each end tangent to the secant; when their hypotenuse exceeds
          // 9, both are scaled so it becomes 3. For example, alpha = beta = 9 gives about 12.7,
          // and each tangent shrinks to about 2.12 times the secant.
          double alpha = tangents2[i][j] / slopes[i][j];
          double beta = tangents2[i + 1][j] / slopes[i][j];
          double tlen = Math.hypot(alpha, beta);
          if (tlen > 9) {
            double scale = 3.0 / tlen;
            tangents2[i][j] = scale * alpha * slopes[i][j];
            tangents2[i + 1][j] = scale * beta * slopes[i][j];
          }
        }
      }
    }
    this.knots = knots;
    this.values = values;
    this.tangents = tangents2;
  }

  @Override
  public final double[] getKnots() {
    return knots;
  }

  @Override
  public final double getValue(double x) {
    final int n = knots.length;
    double x1 = knots[0];
    // Left of the first knot, the value extends linearly: the slope at knots[0] times the distance
    // from it.
    if (x <= x1) {
      final int index = 0;
      double x2 = x1;
      return values[index][0] + getSlope(x1) * (x - x2);
    }
    x1 = knots[n - 1];
    if (x >= x1) {
      final int index = n - 1;
      double x2 = x1;
      return values[index][0] + getSlope(x1) * (x - x2);
    }

    for (int i = 0; i < n - 1; i++) {
      // An exact knot returns its stored value without evaluating the curve.
      if (x == knots[i]) {
        return values[i][0];
      }
      // Picks the first interval whose right knot lies beyond x; t runs from 0 at its left knot to
      // 1 at its right.
      if (x < knots[i + 1]) {
        final double x2 = knots[i];
        final double x3 = knots[i + 1];
        final double h = x3 - x2;
        final double t = (x - x2) / h;
        return hermiteValue(h, t, values[i][0], values[i + 1][0], tangents[i][0],
            tangents[i + 1][0]);
      }
    }

    // should never happen
    return 0.0;
  }

  @Override
  public final void getValues(double x, double[] out) {
    final int n = knots.length;
    final int outputDim = values[0].length;

    double x1 = knots[0];
    if (x <= x1) {
      final int index = 0;
      double x2 = x1;
      getSlopes(x2, endSlopes);
      for (int i = 0; i < outputDim; i++) {
        out[i] = values[index][i] + endSlopes[i] * (x - knots[index]);
      }
      return;
    }
    x1 = knots[n - 1];
    if (x >= x1) {
      final int index = n - 1;
      double x2 = x1;
      getSlopes(x2, endSlopes);
      for (int i = 0; i < outputDim; i++) {
        out[i] = values[index][i] + endSlopes[i] * (x - knots[index]);
      }
      return;
    }

    for (int i = 0; i < n - 1; i++) {
      double[] values_i = values[i];

      // The knot values written here are overwritten by the next branch, which with ascending
      // knots is taken at t = 0 and yields the same values.
      if (x == knots[i]) {
        for (int j = 0; j < outputDim; j++) {
          out[j] = values_i[j];
        }
      }
      if (x < knots[i + 1]) {
        final double h = knots[i + 1] - knots[i];
        final double t = (x - knots[i]) / h;
        for (int j = 0; j < outputDim; j++) {
          out[j] =
              hermiteValue(h, t, values[i][j], values[i + 1][j], tangents[i][j],
                  tangents[i + 1][j]);
        }
        return;
      }
    }
  }

  @Override
  public final void getValuesFloat(double x, float[] out) {
    final int n = knots.length;
    final int outputDim = values[0].length;

    double x1 = knots[0];
    if (x <= x1) {
      final int index = 0;
      double x2 = x1;
      getSlopes(x2, endSlopes);
      for (int i = 0; i < outputDim; i++) {
        // Same steps as getValues, with each result narrowed to float when stored.
        out[i] = (float) (values[index][i] + endSlopes[i] * (x - knots[index]));
      }
      return;
    }
    x1 = knots[n - 1];
    if (x >= x1) {
      final int index = n - 1;
      double x2 = x1;
      getSlopes(x2, endSlopes);
      for (int i = 0; i < outputDim; i++) {
        out[i] = (float) (values[index][i] + endSlopes[i] * (x - knots[index]));
      }
      return;
    }

    for (int i = 0; i < n - 1; i++) {
      double[] values_i = values[i];

      if (x == knots[i]) {
        for (int j = 0; j < outputDim; j++) {
          out[j] = (float) values_i[j];
        }
      }
      if (x < knots[i + 1]) {
        final double h = knots[i + 1] - knots[i];
        final double t = (x - knots[i]) / h;
        for (int j = 0; j < outputDim; j++) {
          out[j] =
              (float) hermiteValue(h, t, values[i][j], values[i + 1][j], tangents[i][j],
                  tangents[i + 1][j]);
        }
        return;
      }
    }
  }

  @Override
  public final double getSlope(double x) {
    final int n = knots.length;
    double x1 = knots[0];
    double x2 = knots[n - 1];
    // x is clamped into the knot range, so any point outside gets the slope at the nearest end
    // knot.
    if (x < x1) {
      x = x1;
    }
    if (x >= x2) {
      x = x2;
    }

    for (int i = 0; i < n - 1; i++) {
      x2 = knots[i + 1];
      // An x lying on an inner knot uses the interval to its left, evaluated at t = 1.
      if (x <= x2) {
        x1 = knots[i];
        final double h = x2 - x1;
        final double t = (x - x1) / h;
        return hermiteSlope(h, t, values[i][0], values[i + 1][0], tangents[i][0],
            tangents[i + 1][0]) / h;
      }
    }

    // should never happen
    return 0;
  }

  @Override
  public final void getSlopes(double x, double[] out) {
    final int n = knots.length;
    final int outputDim = values[0].length;
    double x1 = knots[0];
    double x2 = knots[n - 1];
    if (x <= x1) {
      x = x1;
    }
    if (x >= x2) {
      x = x2;
    }

    for (int i = 0; i < n - 1; i++) {
      x2 = knots[i + 1];
      if (x <= x2) {
        x1 = knots[i];
        final double h = x2 - x1;
        final double t = (x - x1) / h;
        for (int j = 0; j < outputDim; j++) {
          out[j] =
              hermiteSlope(h, t, values[i][j], values[i + 1][j], tangents[i][j],
                  tangents[i + 1][j]) / h;
        }
        return;
      }
    }
  }
}
