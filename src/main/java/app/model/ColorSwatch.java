package app.model;

/**
 * Only the int ref id is kept; the string argument is ignored.
 */
public class ColorSwatch {
    public int refId;
    public ColorSwatch(String path, int refId) {
        this.refId = refId;
    }
}
