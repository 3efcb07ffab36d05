/*
 * Pairs a folder's name with its image count; both are fixed by the constructor and never change.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.model;

public class FolderInfo {
    private final String name;
    private final int imageCount;

    public FolderInfo(String name, int imageCount) {
        this.name = name;
        this.imageCount = imageCount;
    }

    public int getImageCount() {
        return imageCount;
    }
}
