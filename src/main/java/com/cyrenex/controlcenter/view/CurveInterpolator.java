/*
 * Interpolator that follows a cubic Bezier from (0,0) to (1,1) with control points (0.8,0) and
 * (0.18,1): the constructor samples the curve into parallel x and y arrays, and getInterpolation
 * binary-searches the x samples and interpolates linearly between the two neighbours.
 */
package com.cyrenex.controlcenter.view;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class CurveInterpolator implements Interpolator {
    private float[] xs;
    private float[] ys;

    public CurveInterpolator(ConstraintLayoutCollapseExpand layout) {
        // default cubic bezier: (0.8, 0, 0.18, 1)
        this(layout, null);
    }

    private CurveInterpolator(ConstraintLayoutCollapseExpand layout, Path path) {
        if (null == path) {
            path = new Path();
            path.moveTo(0, 0);
            path.cubicTo(0.8f, 0.0f, 0.18f, 1.0f, 1.0f, 1.0f);
        }
        PathMeasure measure = new PathMeasure(path, false);
        float pathLength = measure.getLength();
        // One sample per 0.002 of path length plus one for the end, e.g. a length of 1.5 gives 751
        // points.
        int size = (int) (pathLength / 0.002f) + 1;

        xs = new float[size];
        ys = new float[size];
        float[] pointArr = new float[2];
        for (int i = 0; i < size; i++) {
            // Distances run from 0 to the full length, so the first and last samples are the
            // curve's ends; the search below needs xs in ascending order.
            measure.getPosTan(i * pathLength / (size - 1), pointArr, null);
            xs[i] = pointArr[0];
            ys[i] = pointArr[1];
        }
    }

    @Override
    public final float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }

        if (input >= 1) {
            return 1;
        }

        int startIndex = 0;
        int endIndex = xs.length - 1;
        // Keeps xs[startIndex] <= input < xs[endIndex] and stops when the two indices are
        // adjacent, so the input lies inside one sampled segment.
        while (endIndex - startIndex > 1) {
            int middleIndex = (startIndex + endIndex) / 2;
            if (input < xs[middleIndex]) {
                endIndex = middleIndex;
            } else {
                //input >= xs[middleIndex]
                startIndex = middleIndex;
            }
        }

        float xRange = xs[endIndex] - xs[startIndex];
        // Two samples with equal x would divide by zero, so the start y is returned directly.
        if (xRange == 0) {
            return ys[startIndex];
        }

        float tInRange = input - xs[startIndex];
        float fraction = tInRange / xRange;

        float startY = ys[startIndex];
        float endY = ys[endIndex];
        // E.g. xs 0.400 and 0.402 with ys 0.60 and 0.61 and input 0.401 give fraction 0.5 and a
        // result of 0.605.
        return startY + (fraction * (endY - startY));
    }
}
