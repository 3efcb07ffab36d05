/*
 * Holds the intent extra key that screens use to pass an image path.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.constant;

public class AppConstants {
    public static final String IMAGE_PATH_KEY = "image_path";
}
