/*
 * Wraps a Grid of Cell built as width by height by thickness and reports width and height read
 * from that grid.
 */
package app.dimensions;

import grid.Cell;
import grid.Grid;

public class Dimensions implements Sized<Grid<Cell>>{
    
    /**
     * The field is public, so replacing the grid changes what both getters return.
     */
    public Grid<Cell> size;
    
    public Dimensions(int width, int height, int thickness){
        size = new Grid<>(Cell.class, width, height, thickness);
    }
    
    public int getWidth(){
        return size.width;
    }
    
    @Override
    public int getHeight() {
        return size.height;
    }
    
}
