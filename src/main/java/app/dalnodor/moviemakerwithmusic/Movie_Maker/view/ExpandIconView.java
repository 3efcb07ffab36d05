/*
 * Draws a three-point chevron whose tip and ends move linearly with progress. At 0 the tip is at
 * 70% of the height and the ends at 30%, and at 1 the two swap. At 0.5 all three points sit at
 * 50%, so the arrow is a flat line.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow that points down at progress 0 and up at progress 1, bending between.
 */
public class ExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress, boolean animate) {
        // Progress is clamped to 0..1, so 1.5 draws as 1 and -0.2 as 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float tip = h * (0.7f - 0.4f * progress);
        float ends = h * (0.3f + 0.4f * progress);
        path.reset();
        // The ends sit at 20% and 80% of the width, with the tip halfway between them.
        path.moveTo(w * 0.2f, ends);
        path.lineTo(w * 0.5f, tip);
        path.lineTo(w * 0.8f, ends);
        canvas.drawPath(path, paint);
    }
}
