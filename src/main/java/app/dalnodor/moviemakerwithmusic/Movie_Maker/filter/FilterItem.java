package app.dalnodor.moviemakerwithmusic.Movie_Maker.filter;

import android.graphics.ColorMatrix;

/**
 * A photo filter: its name, its thumbnail and the colour matrix that it applies.
 */
public class FilterItem {
    /**
     * All fields are final, so a filter cannot change after it is built.
     */
    private final String title;
    private final int imageResource;
    private final ColorMatrix matrix;

    public FilterItem(String title, int imageResource, ColorMatrix matrix) {
        this.title = title;
        this.imageResource = imageResource;
        this.matrix = matrix;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResource() {
        return imageResource;
    }

    /**
     * Returns the stored matrix itself. Each pick wraps it in a new ColorMatrixColorFilter.
     */
    public ColorMatrix getMatrix() {
        return matrix;
    }
}
