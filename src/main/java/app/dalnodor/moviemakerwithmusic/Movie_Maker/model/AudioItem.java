/*
 * An immutable record: every value is set once through the constructor and read back through
 * getters. Duration and size arrive as text, so nothing here converts or checks them.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.model;

/**
 * One track of the device as SelectAudio lists it; duration and size are already formatted.
 */
public class AudioItem {
    private final String name;
    private final String path;
    private final String duration;
    private final String size;
    private final int value;
    private final boolean selected;
    private final long albumId;

    /**
     * Stores each argument as given, with no validation, so null names or paths pass through to
     * the getters.
     */
    public AudioItem(String name, String path, String duration, String size, int value, boolean selected, long albumId) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.value = value;
        this.selected = selected;
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public int getValue() {
        return value;
    }

    public long getAlbumId() {
        return albumId;
    }
}
