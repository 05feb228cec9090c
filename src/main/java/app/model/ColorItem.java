/*
 * One palette color, stored as a hex string such as "#E0C672".
 */
package app.model;

public class ColorItem {
    public  String hex;
}
