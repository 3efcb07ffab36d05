/*
 * Renders one 60 by 60 frame per MusicResource theme between an all-red and an all-blue photo, and
 * checks that every theme at t = 0 still shows only red and that at t = 0.4 no two themes give the
 * same pixels.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MusicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionTest {
    /**
     * Draws the transition at progress t onto a fresh 60 by 60 ARGB_8888 bitmap and returns its
     * 3600 pixels in row order, stride 60.
     */
    private static int[] draw(MusicResource theme, Bitmap from, Bitmap to, float t) {
        Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        ImageCreatorService.drawTransition(new Canvas(frame), theme, from, to, t);
        int[] pixels = new int[60 * 60];
        frame.getPixels(pixels, 0, 60, 0, 0, 60, 60);
        return pixels;
    }

    @Test
    public void everyThemeStartsOnTheFirstPhotoAndChangesInItsOwnWay() {
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), blue = red.copy(Bitmap.Config.ARGB_8888, true);
        red.eraseColor(Color.RED);
        blue.eraseColor(Color.BLUE);
        int[] allRed = new int[60 * 60];
        Arrays.fill(allRed, Color.RED);
        MusicResource[] themes = MusicResource.values();
        int[][] middles = new int[themes.length][];
        for (int i = 0; i < themes.length; i++) {
            assertArrayEquals(themes[i].toString(), allRed, draw(themes[i], red, blue, 0));
            middles[i] = draw(themes[i], red, blue, 0.4f);
            // Each middle frame is compared with every earlier one, so n themes make n(n-1)/2
            // comparisons.
            for (int j = 0; j < i; j++) {
                assertFalse(themes[i] + " draws as " + themes[j], Arrays.equals(middles[i], middles[j]));
            }
        }
    }
}
