package com.elranex.common.gui.helpers;

/**
 * This class finds the point on a cubic Bezier curve nearest to a target
 * point. The distance condition is converted to a 5th degree polynomial in
 * Bernstein-Bezier form whose roots are found by recursive subdivision.
 *
 */
public class BezierNearestPoint {

    /**
     * W_DEGREE is 3 + 2, the degree of (B(t)-P)·B'(t).
     */
    private static final int W_DEGREE = 5;
    private static final int DEGREE = 3;
    private static final int MAXDEPTH = 64;
    //
    // Function: getClosestPoint
    //
    // Parameters:
    // start: The start point of the Bezier curve
    // c1: The first control point of the Bezier curve
    // c2: The second control point of the Bezier curve
    // end: The end point of the Bezier curve
    // target: The target point from which we must find the closest
    //
    // Description: Given a Bezier curve defined by the first
    // four parameters, this function will find the point on
    // the curve that is closest to the target point provided.
    // It will then return that point.
    //

    public static EPoint getClosestPoint(EPoint start, EPoint c1, EPoint c2, EPoint end,
        EPoint target) {
        // Create an array of the control points
        EPoint[] wPtr = new EPoint[4];

        // Initialize array with the known points
        wPtr[0] = new EPoint(start);
        wPtr[1] = new EPoint(c1);
        wPtr[2] = new EPoint(c2);
        wPtr[3] = new EPoint(end);

        // Calculate roots by solving the BB equation
        double[] t_candidate = new double[W_DEGREE];
        // t_candidate holds at most five roots, one per possible sign change of the six
        // coefficients.
        int n_solutions = FindRoots(ConvertToBezierForm(target, wPtr), W_DEGREE,
            t_candidate, 0);

        // Both ends are tried because the nearest point can be an endpoint where the derivative is
        // not zero. t=0 is the starting choice, and t=1 is checked after the roots.
        double minDist = (target.minus(wPtr[0])).getSquareLength();
        double point_ct = 0;

        for (int i = 0; i < n_solutions; i++) {
            double distance = (target.minus(Bezier(wPtr, DEGREE, t_candidate[i],
                null, null))).getSquareLength();

            if (distance < minDist) {
                minDist = distance;
                point_ct = t_candidate[i];
            }
        }

        double distance = (target.minus(wPtr[DEGREE])).getSquareLength();

        if (distance < minDist) {
            minDist = distance;
            point_ct = 1.0;
        }

        return (Bezier(wPtr, DEGREE, point_ct, null, null));
    }

    //
    // ConvertToBezierForm:
    //
    // Given a point, parameter, and the control polygon for a Bezier
    // curve, this routine converts the Bezier curve defined by
    // the point and control polygon to Bernstein-Bezier form.
    //
    private static EPoint[] ConvertToBezierForm(EPoint P, EPoint[] V) {
        // c[i] = V[i]-P and d[i] = 3(V[i+1]-V[i]) are the control points of B(t)-P and of its
        // derivative B'(t). Their dot product is (cubic)·(quadratic), a degree-5 polynomial whose
        // roots are where the distance to P is stationary.
        EPoint[] c = new EPoint[DEGREE + 1];
        EPoint[] d = new EPoint[DEGREE];
        double[][] cdTable = new double[DEGREE][DEGREE + 1];

        /* Determine the c's -- these are vectors created by subtracting */ /* point P from each of the control points */
        for (int i = 0; i <= DEGREE; i++) {
            c[i] = V[i].minus(P);
        }
        //
        // Determine the d's -- these are vectors created by subtracting
        // each control point from the next and multiplying by 3
        //
        for (int i = 0; i <= DEGREE - 1; i++) {
            d[i] = V[i + 1].minus(V[i]);

            d[i].scale(3.0);
        }
        //
        //
        // Create table of c-d products (dot product of vectors)
        //
        // | c0 * d0 c1 * d0 c2 * d0 c3 * d0
        // | c0 * d1 c1 * d1 c2 * d1 c3 * d1
        // | c0 * d2 c1 * d2 c2 * d2 c3 * d2
        //
        for (int i = 0; i <= DEGREE - 1; i++) {
            for (int j = 0; j <= DEGREE; j++) {
                cdTable[i][j] = d[i].dot(c[j]);
            }
        }
        //
        // Now, apply the Z values to the dot products, on the skewed diagonal
        // Also set the x-values to be evenly spaced in [0..1]. This corresponds
        // to the "real" or actual zero crossing T value.
        //
        // z = | 1.0 0.6 0.3 0.1 |
        // | 0.4 0.6 0.6 0.4
        // | 0.1 0.3 0.6 1.0
        //

        EPoint[] wy = new EPoint[W_DEGREE + 1];

        for (int i = 0; i <= W_DEGREE; i++) {
            // The x values i/5 give the polynomial linear x, so a point's x equals its t. This is
            // why ComputeXIntercept and the midpoint guess in FindRoots yield curve parameters
            // directly.
            wy[i] = new EPoint((double) i / W_DEGREE, 0.0);
        }

        int n = DEGREE;
        int m = DEGREE - 1;
        int lb; /* lower bound */
        int ub; /* upper bound */

        // These are the weights C(3,j)*C(2,k)/C(5,j+k) for column j (c) and row k (d). For
        // example, j=1, k=1 gives 3*2/10 = 0.6, and j=3, k=0 gives 1/10 = 0.1.
        double[][] xVals = new double[][] { { 1.0, 0.6, 0.3, 0.1 }, { 0.4, 0.6, 0.6, 0.4 }, { 0.1, 0.3, 0.6, 1.0 } };

        // Output coefficient i sums the terms with j+k = i, where 0<=j<=3 and 0<=k<=2. For
        // example, i=4 uses j=2..3.
        for (int i = 0; i <= n + m; i++) {
            //
            // Compute control points from c-d table
            //
            /* Lower bound */
            lb = ((0 > (i - m)) ? 0 : (i - m));

            /* Upper bound */
            ub = ((i < n) ? i : n);

            for (int j = lb; j <= ub; j++) {
                int k = i - j;

                double y = cdTable[k][j] * xVals[k][j];

                (wy[i]).addToY(y);
            }
        }

        return (wy);
    }

    //
    // FindRoots:
    //
    // Given a 5th degree equation in Bernstein-Bezier form, this
    // routine tries to find all the roots by recursive subdivision,
    // down to a depth of 64. Since it only detects sign changes,
    // roots of even multiplicity are missed.
    //

    private static int FindRoots(EPoint[] w, int degree, double[] t, int depth) {
        int i = 0;
        EPoint[] left = new EPoint[W_DEGREE + 1]; // new left and right
        EPoint[] right = new EPoint[W_DEGREE + 1]; // control vertices

        for (int a = 0; a < left.length; a++) {
            left[a] = new EPoint();
        }

        for (int a = 0; a < right.length; a++) {
            right[a] = new EPoint();
        }

        double[] left_t = new double[W_DEGREE + 1]; // Solution t values from
                                                    // the left half
        int left_count; // Number of solutions from the left
        double[] right_t = new double[W_DEGREE + 1]; // Solutions from the
                                                     // right
        int right_count; // Number of solutions from the right

        // Zero crossings means no root in this interval. A single crossing stops at the depth
        // limit or when the polygon is flat. Every other case falls through to subdivision.
        switch (CrossingCount(w, degree)) {
        case 0: { // No solutions,
            return (0);
        }
        case 1: { // Unique solution. stop recursion when the tree is
            // deep. Then use the midpoint as a guess
            if (depth >= MAXDEPTH) {
                // The midpoint of the segment's x range serves as the root estimate.
                t[0] = ((w[0].getX()) + (w[W_DEGREE].getX())) / 2.0;
                return (1);
            }

            // Stop recursion when the control polygon
            // is close enough to being a line (i.e., flat enough). Then use
            // the XIntercept as a guess
            if (ControlPolygonFlatEnough(w, degree)) {
                t[0] = ComputeXIntercept(w, degree);
                return (1);
            }

            break;
        }

        default: {
            break;
        }
        }

        // Otherwise we split the curve and search for the rest
        Bezier(w, degree, 0.5, left, right); // subdivide curve
        // Left roots are stored before right roots, so t comes back in increasing order.
        left_count = FindRoots(left, degree, left_t, depth + 1);
        right_count = FindRoots(right, degree, right_t, depth + 1);

        // Put solutions together
        for (i = 0; i < left_count; i++) {
            t[i] = left_t[i];
        }

        for (i = 0; i < right_count; i++) {
            t[i + left_count] = right_t[i];
        }

        return (left_count + right_count);
    }

    // CrossingCount:
    // This routine counts how many times a control polygon crosses
    // the 0 axis. This number is >= the number of roots.
    //

    private static int CrossingCount(EPoint[] v, int degree) {
        int i;
        int n_crossings = 0; // Number of zero-crossings
        int old_sign; // Sign of coefficients

        // A coefficient of exactly zero counts as negative here.
        old_sign = (((v[0]).getY()) > 0) ? 1 : -1;

        for (i = 1; i <= degree; i++) {
            int sign = (((v[i]).getY()) > 0) ? 1 : -1;

            if (sign != old_sign) {
                n_crossings++;
            }

            old_sign = sign;
        }

        return (n_crossings);
    }

    // ControlPolygonFlatEnough:
    // Check if the control polygon of a Bezier curve is flat enough
    // for recursive subdividion to bottom out.

    private static boolean ControlPolygonFlatEnough(EPoint[] v, int degree) {
        double[] distance = null; // Distances from pts to control line
        double max_distance_above; // distances of points
        double max_distance_below; // from baseline
        double error; // Precision of root

        int i;
        double a, b, c; // Coefficients of implicit

        // eqn for line from V[deg]-V[0]

        // Derive the implicit equation for line connecting first
        // and last control points

        a = v[0].getY() - v[degree].getY();
        b = v[degree].getX() - v[0].getX();
        c = v[0].getX() * v[degree].getY() - v[degree].getX() * v[0].getY();

        double abSquared = (a * a) + (b * b);

        distance = new double[degree + 1];

        for (i = 1; i < degree; i++) {
            // Compute distance from each of the points to that line
            distance[i] = a * v[i].getX() + b * v[i].getY() + c;

            if (distance[i] > 0.0) {
                // Each distance becomes the square of the implicit line value over a²+b², keeping
                // the original sign.
                distance[i] = (distance[i] * distance[i]) / abSquared;
            }

            if (distance[i] < 0.0) {
                distance[i] = -((distance[i] * distance[i]) / abSquared);
            }
        }

        // Find the largest distance
        max_distance_above = 0.0;
        max_distance_below = 0.0;

        for (i = 1; i < degree; i++) {
            if (distance[i] < 0.0) {
                max_distance_below = Math.min(max_distance_below, distance[i]);
            }

            if (distance[i] > 0.0) {
                max_distance_above = Math.max(max_distance_above, distance[i]);
            }
        }

        //
        // Implicit equation for zero line
        //
        double a1 = 0.0;
        double b1 = 1.0;
        double c1 = 0.0;

        //
        // Implicit equation for "above" line
        //
        double a2 = a;
        double b2 = b;
        double c2 = c + max_distance_above;

        // With the zero line y=0 (a1=0, b1=1), det is -a. The two intercepts are where the
        // chord-parallel lines through the highest and lowest control points meet y=0.
        double det = a1 * b2 - a2 * b1;
        double dInv = 1.0 / det;

        double intercept_1 = (b1 * c2 - b2 * c1) * dInv;

        //
        // Implicit equation for "below" line
        //
        a2 = a;
        b2 = b;
        c2 = c + max_distance_below;

        det = a1 * b2 - a2 * b1;
        dInv = 1.0 / det;

        double intercept_2 = (b1 * c2 - b2 * c1) * dInv;

        // Compute intercepts of bounding box
        double left_intercept = (intercept_1 < intercept_2) ? intercept_1 : intercept_2;
        double right_intercept = (intercept_1 > intercept_2) ? intercept_1 : intercept_2;

        error = 0.5 * (right_intercept - left_intercept);

        // The threshold is 2^-(MAXDEPTH+1).
        if (error < Math.pow(2.0, -65.0)) {
            return (true);
        } else {
            return (false);
        }
    }

    // ComputeXIntercept:
    // Compute intersection of chord from first control point to last
    // with 0-axis.
    //

    private static double ComputeXIntercept(EPoint[] v, int degree) {
        // Returns x0 - y0*(xn-x0)/(yn-y0), where the chord crosses y=0. For example, (0.2,-1) and
        // (0.4,1) give 0.3. With a single crossing the end y values differ in sign, so YNM is not
        // zero.
        double XLK = 1.0;
        double YLK = 0.0;
        double XNM = v[degree].getX() - v[0].getX();
        double YNM = v[degree].getY() - v[0].getY();
        double XMK = v[0].getX();
        double YMK = v[0].getY();

        double det = XNM * YLK - YNM * XLK;
        double detInv = 1 / det;

        double S = (XNM * YMK - YNM * XMK) * detInv;

        return (XLK * S);
    }

    //
    // Bezier:
    // Evaluate a Bezier curve at a particular parameter value.
    // Fill in control points for resulting sub-curves.
    //

    private static EPoint Bezier(EPoint[] v, int degree, double t, EPoint[] left, EPoint[] right) {
        // This is de Casteljau evaluation, with vtemp sized for degree <= W_DEGREE. left and
        // right, when given, must already hold degree+1 EPoints, which are overwritten with the
        // two halves split at t.
        int i, j; // Index variables
        EPoint[][] vtemp; // Local copy of control points

        int m_size = W_DEGREE + 1;
        int n_size = W_DEGREE + 1;

        vtemp = new EPoint[m_size][n_size];

        for (int a = 0; a < vtemp.length; a++) {
            for (int b = 0; b < vtemp[a].length; b++) {
                vtemp[a][b] = new EPoint();
            }
        }

        // Copy array
        for (j = 0; j <= degree; j++) {
            vtemp[0][j].set(v[j]);
        }

        // Triangle computation

        for (i = 1; i <= degree; i++) {
            for (j = 0; j <= degree - i; j++) {
                vtemp[i][j].setX((1.0 - t) * ((vtemp[i - 1][j]).getX()) + t * ((vtemp[i - 1][j + 1]).getX()));

                vtemp[i][j].setY((1.0 - t) * ((vtemp[i - 1][j]).getY()) + t * ((vtemp[i - 1][j + 1]).getY()));
            }
        }

        if (left != null) {
            for (j = 0; j <= degree; j++) {
                left[j].set(vtemp[j][0]);
            }
        }

        if (right != null) {
            for (j = 0; j <= degree; j++) {
                right[j].set(vtemp[degree - j][j]);
            }
        }

        return (vtemp[degree][0]);
    }

}
