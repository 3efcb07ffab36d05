package app.dalnodor.moviemakerwithmusic.Movie_Maker.holder;

/**
 * The path of the photo last opened for editing.
 */
public class SelectedPathHolder {
    /**
     * Static and shared by every screen. Null until first set.
     */
    public static String imagePath;
}
