/*
 * Subclasses PointF without adding fields or methods, so it behaves exactly as PointF.
 */
package c.c.a.geometry;

import android.graphics.PointF;

public class PointExt extends PointF {
}
