/*
 * Static helpers without state: one wraps text in a StringBuilder, and one appends a palette
 * colour and returns a fresh item.
 */
package app.common.text.builder;

import app.model.ColorItem;

import java.util.List;

/**
 * Small builders for text and for the colour lists of a palette.
 */
public class TextBuilder {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends item to colors and returns a new empty item for the next colour.
     */
    public static ColorItem addItem(List<ColorItem> colors, ColorItem item) {
        colors.add(item);
        // The caller's old reference still points at the added item, so it must switch to the
        // returned item before filling in the next colour.
        return new ColorItem();
    }
}
