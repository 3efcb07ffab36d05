package app.dalnodor.moviemakerwithmusic.Movie_Maker.model;

/**
 * The music of the movie: the track's file, its name and its length in milliseconds.
 */
public class AdCloseListener {
    public String path;
    public String name;
    /**
     * Public and mutable. path is given to ffmpeg as the audio input.
     */
    public int duration;
}
