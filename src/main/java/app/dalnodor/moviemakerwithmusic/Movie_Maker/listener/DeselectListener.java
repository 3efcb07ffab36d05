/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.listener;

public interface DeselectListener {
    void onDeselect();
}
