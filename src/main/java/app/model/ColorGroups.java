/*
 * Holds a shared static list of palettes and builds the Metals palette. Each call to
 * buildMetalsGroup returns a new group with nine hex colors in insertion order. It does not add
 * that group to groups, so callers must add it themselves.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ColorGroups
{
    public static List<ColorGroup>  groups=new ArrayList<>();

    public static ColorGroup buildMetalsGroup()
    {
        ColorGroup group=new ColorGroup();
        group.name="Metals";
        ColorItem g=new ColorItem();
        g.hex="#E0C672";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#878F9C";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#BDA53B";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#827E75";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#AF856D";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#6C6747";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#AD6632";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#342F2B";
        group.colors.add(g);
        g=new ColorItem();
        g.hex="#9D9D93";
        group.colors.add(g);
        return   group;
    }

}
