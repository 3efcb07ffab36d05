package app.dalnodor.moviemakerwithmusic.Movie_Maker.model;

import java.io.File;

/**
 * One photo: its file, the folder it was found in, and how many times it is in the selection.
 */
public class MediaItem {
    public String imagePath;
    public String folderName;
    public int selectionCount;

    /**
     * The file name with extension. A null imagePath throws.
     */
    public String getLabel() {
        return new File(imagePath).getName();
    }
}
