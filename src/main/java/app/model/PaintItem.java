/*
 * Plain record of a paint entry's id, name, image and fill image.
 */
package app.model;

public class PaintItem
{
    public String name;
    public String image;
    public int id;
    public String fillImage;
}
