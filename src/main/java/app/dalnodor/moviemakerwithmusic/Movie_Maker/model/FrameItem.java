package app.dalnodor.moviemakerwithmusic.Movie_Maker.model;

/**
 * A frame overlay. A frame is known by its drawable, so its id is that drawable's resource id.
 */
public class FrameItem {
    private final int type;
    private final int frameResId;
    private final int thumbnail;
    private final String name;

    public FrameItem(int type, int frameResId, int thumbnail, String name) {
        this.type = type;
        this.frameResId = frameResId;
        this.thumbnail = thumbnail;
        this.name = name;
    }

    /**
     * Returns the same value as getFrameResId, since a frame's id is its drawable.
     */
    public int getFrameId() {
        return frameResId;
    }

    public int getFrameResId() {
        return frameResId;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }
}
