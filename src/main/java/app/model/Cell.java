package app.model;

/**
 * One constructor sets a grid position and the other a hex key. visited starts false either way.
 */
public class Cell {
    public boolean visited;
    public int x,y;
    public String hex;

    public Cell(int i, int j) {

        visited = false;
        x = i;
        y = j;
    }

    public Cell(String key) {

        visited = false;
        hex=key;
    }
}
