/*
 * Draws one filled circle centred in the view in the colour set by setWaveColor, or in Paint's
 * default black until that is called.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round loader drawn as a disc of its wave colour.
 */
public class CircularFillableLoaders extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 200x100 view gets a circle of radius 50 that
        // touches the top and bottom.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
