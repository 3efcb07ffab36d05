/*
 * Lays the first child over the top height-minus-panelHeight pixels and places the second child,
 * measured to the full height, at a top of slideOffset times that same range. Every offset change
 * goes through slideTo, which clamps it, requests layout and reports onPanelSlide; settle also
 * reports expanded or collapsed. Touches are intercepted only when the gesture begins on the drag
 * view, either at the down or after a vertical move beyond the touch slop. onTouchEvent then moves
 * the panel with the finger and settles it on release, or turns a tap into a click on the drag
 * view.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds the main content (first child) and a panel (second child) that shows panelHeight pixels
 * at the bottom while collapsed and covers the whole view while expanded. The drag view opens and
 * closes it by a tap, or follows a drag and settles on the nearer end. The slide offset is 1
 * collapsed and 0 expanded.
 */
public class VerticalSlidingPanel extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);
    }

    private int panelHeight;
    /**
     * Starts at 1, so the panel begins collapsed; isExpanded needs exactly 0, which settle(0) or a
     * drag clamped at the top produces.
     */
    private float slideOffset = 1;
    private View dragView;
    /**
     * When true, the drag view keeps the touch-down and can handle it itself, and the panel takes
     * the gesture only after a drag.
     */
    private boolean dragViewTouchEvents;
    private PanelSlideListener listener;
    private final int touchSlop;
    /**
     * Gesture start state, set on the down in onInterceptTouchEvent and read by onTouchEvent.
     */
    private float downY, downOffset;
    private boolean downOnDragView, dragging;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
        // Replaces any click listener the drag view had, and a tap toggles between the two ends.
        dragView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return slideOffset == 0;
    }

    /**
     * collapse and expand always return true and jump straight to the end, with no animation.
     */
    public boolean collapse() {
        settle(1);
        return true;
    }

    public boolean expand() {
        settle(0);
        return true;
    }

    private View panel() {
        return getChildAt(1);
    }

    /**
     * The distance in pixels the panel's top travels between expanded and collapsed, at least 1 so
     * the drag division in onTouchEvent never divides by zero, as before the first layout.
     */
    private int range() {
        return Math.max(1, getHeight() - panelHeight);
    }

    private void slideTo(float offset) {
        slideOffset = Math.max(0, Math.min(1, offset));
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    private void settle(float offset) {
        slideTo(offset);
        if (listener == null) {
            return;
        }
        // settle is only called with 0 or 1, so anything but 0 reports collapsed.
        if (offset == 0) {
            listener.onPanelExpanded(panel());
        } else {
            listener.onPanelCollapsed(panel());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Expects at least two children; the main content gets the height the collapsed panel
        // leaves free, clamped at 0 when panelHeight is larger than the view.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        // The panel is as tall as the whole view, so at offset 0 it covers everything and at
        // offset 1 only its top panelHeight pixels show.
        panel().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        // A 1000 px view with panelHeight 200 gives range 800, so offset 0.25 puts the panel top
        // at 200.
        int top = Math.round(slideOffset * range());
        panel().layout(0, top, panel().getMeasuredWidth(), top + panel().getMeasuredHeight());
    }

    private boolean onDragView(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        Rect rect = new Rect();
        dragView.getDrawingRect(rect);
        // Converts the drag view's own rectangle into this group's coordinates so it can be
        // compared with the event point.
        offsetDescendantRectToMyCoords(dragView, rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = slideOffset;
                downOnDragView = onDragView(event);
                dragging = false;
                // Without the drag view's own touch events, the panel takes the touch at once.
                return downOnDragView && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the touch slop from a down on the drag view,
                // returning true takes the gesture from the child, which receives a cancel.
                dragging = downOnDragView && Math.abs(event.getY() - downY) > touchSlop;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only when it began on the drag view, so other touches are left
                // for views beneath.
                return downOnDragView;
            case MotionEvent.ACTION_MOVE:
                // The slop is checked again here because, once this group has taken the gesture at
                // the down, onInterceptTouchEvent is no longer called for it.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The offset follows the finger from where the gesture started: with range
                    // 800, dragging 200 px down from offset 0 gives 0.25.
                    slideTo(downOffset + (event.getY() - downY) / range());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to the nearer end: below 0.5 expands, and 0.5 or more collapses.
                    settle(slideOffset < 0.5f ? 0 : 1);
                } else if (downOnDragView) {
                    // A gesture that never passed the slop counts as a tap.
                    dragView.performClick();
                }
                dragging = false;
                return true;
            default:
                // Cancel and other actions end the drag without settling, which leaves the panel
                // where it was.
                dragging = false;
                return true;
        }
    }
}
