/*
 * Keeps the sticker's position as the top-left corner of its bitmap in view coordinates, set once
 * on the first size change and then moved by drags. onSizeChanged centres the bitmap and calls the
 * init listener, and onDraw and onTouchEvent do nothing until that has happened. A touch-down is
 * tested first against the delete circle and then against the bitmap bounds. Each handled event
 * records its point, so the next move shifts the bitmap by the difference.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A bitmap sticker that fills its parent and draws the bitmap where the user drags it, centred at
 * first. A touch on the bitmap edits it and brings it on top; a touch on the delete control (the
 * red corner mark shown in edit) deletes it. Touches elsewhere pass through to what lies below.
 */
public class StickerView extends StickerBase {

    public interface StickerInitListener {
        void onInit();
    }

    public interface StickerOperationListener {
        void onDelete();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    /**
     * Radius in pixels of the delete circle, used both to draw it and as the largest distance that
     * still counts as a delete tap.
     */
    private static final float CONTROL_RADIUS = 24;
    private final StickerInitListener initListener;
    private StickerOperationListener operationListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * NaN marks a sticker that has not been placed yet and stays so until the first onSizeChanged,
     * so the bitmap must be set before the view is first laid out.
     */
    private float left = Float.NaN, top;
    /**
     * The last touch point handled, which each move measures from.
     */
    private float lastX, lastY;

    public StickerView(Context context, StickerInitListener initListener) {
        super(context);
        this.initListener = initListener;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        controlPaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change places the bitmap, and later ones keep the dragged position;
        // a 1080x1920 view and a 200x100 bitmap give left 440 and top 910.
        if (Float.isNaN(left)) {
            left = (w - bitmap.getWidth()) / 2f;
            top = (h - bitmap.getHeight()) / 2f;
            initListener.onInit();
        }
    }

    private RectF bounds() {
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || Float.isNaN(left)) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            RectF bounds = bounds();
            canvas.drawRect(bounds, borderPaint);
            // The delete circle is centred on the bitmap's top-left corner, so three quarters of
            // it lie outside the bitmap.
            canvas.drawCircle(bounds.left, bounds.top, CONTROL_RADIUS, controlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || Float.isNaN(left)) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = bounds();
                // The delete check runs before the bounds check, so a tap on the part of the
                // circle inside the bitmap deletes instead of editing; the circle only counts
                // while in edit.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= CONTROL_RADIUS) {
                    operationListener.onDelete();
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    // Returning false for a down outside the bitmap gives up the gesture, so no
                    // move events follow here.
                    return false;
                }
                operationListener.onEdit(this);
                operationListener.onTop(this);
                // Raises this view above its siblings in the parent's drawing order.
                bringToFront();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the distance since the last recorded point rather than since the down,
                // so the bitmap follows the finger; a move from x 100 to 130 adds 30 to left.
                left += x - lastX;
                top += y - lastY;
                invalidate();
                break;
            default:
                break;
        }
        // Recorded after every handled event including the down, so the first move measures from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }
}
