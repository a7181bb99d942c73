/*
 * Orders curve points by ascending x for sorting.
 */
package org.calbetec.mathematics.Infinite;

import java.util.Comparator;

final class CurvePointComparator implements Comparator<CurveView.CurvePoint> {

    @Override
    public int compare(CurveView.CurvePoint o1, CurveView.CurvePoint o2) {
        return comparePoints(o1, o2);
    }

    public int comparePoints(CurveView.CurvePoint point1, CurveView.CurvePoint point2) {
        // Differences under 0.001 truncate to 0, so x values 0.5 and 0.5004 compare as equal.
        return (int) (point1.x * 1000 - point2.x * 1000);
    }
}
