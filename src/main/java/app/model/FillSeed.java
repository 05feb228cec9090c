/*
 * Holds a flood-fill start point together with its fill and target colors.
 */
package app.model;

import android.graphics.Point;

public class FillSeed{
    public Point seed;
    public int fillColor,targetColor;
    public FillSeed(Point seed, int fillColor, int targetColor) {
        this.seed = seed;
        this.fillColor = fillColor;
        this.targetColor = targetColor;
    }
}
