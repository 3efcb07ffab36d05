package app.dalnodor.moviemakerwithmusic.Movie_Maker.helper;

import app.dalnodor.moviemakerwithmusic.R;

/**
 * The transition themes, in the order ThemeAdapter shows them, each with its default track.
 */
public enum MusicResource {
    /**
     * Names are stored in preferences and intent extras and read back with valueOf, so renaming a
     * constant breaks a stored theme.
     */
    NONE(R.raw.track_none),
    TRIANGLE(R.raw.track_triangle),
    CIRCLE(R.raw.track_circle),
    FENCE(R.raw.track_fence),
    SLIDE(R.raw.track_slide),
    X_FADE(R.raw.track_x_fade),
    FADE_ON(R.raw.track_fade_on),
    FADE_OFF(R.raw.track_fade_off),
    SQUARE_FADE(R.raw.track_square_fade),
    DYNAMIC(R.raw.track_dynamic),
    X_SLIDE(R.raw.track_x_slide);

    private final int resId;

    MusicResource(int resId) {
        this.resId = resId;
    }

    /**
     * The raw resource of the theme's default track.
     */
    public int getResId() {
        return resId;
    }
}
