package app.dalnodor.moviemakerwithmusic.Movie_Maker.sticker;

import android.content.Context;
import android.view.View;

/**
 * A sticker over the video; in edit it shows its border and delete control.
 */
public abstract class StickerBase extends View {
    protected boolean inEdit;

    public StickerBase(Context context) {
        super(context);
    }

    /**
     * Invalidates so the border and delete control show or hide on the next draw.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
