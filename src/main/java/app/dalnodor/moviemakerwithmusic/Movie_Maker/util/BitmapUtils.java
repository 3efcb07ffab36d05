package app.dalnodor.moviemakerwithmusic.Movie_Maker.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** The bitmap stretched to the given size. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept; filtering smooths the stretched pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
