package app.model;

/**
 * One constructor sets the selected and the normal icon of a tool, the other the asset path of an
 * image cell. visited starts false either way.
 */
public class Cell {
    public boolean visited;
    public int selectedIcon,icon;
    public String imagePath;

    public Cell(int selectedIcon, int icon) {

        visited = false;
        this.selectedIcon = selectedIcon;
        this.icon = icon;
    }

    public Cell(String imagePath) {

        visited = false;
        this.imagePath=imagePath;
    }
}
