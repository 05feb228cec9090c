package app.model;

/**
 * Only the int color is kept; the string argument is ignored.
 */
public class ColorSwatch {
    public int color;
    public ColorSwatch(String s, int color) {
        this.color = color;
    }
}
