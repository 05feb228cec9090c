/*
 * A named palette holding an ordered list of colors that starts empty.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ColorGroup {
    public String name;
    public List<ColorItem> colors=new ArrayList<>();
}
