// Stand-in for the support library's ItemTouchHelper: a long press on an item starts a drag, moving
// over another item asks the callback to move it there, lifting the finger ends the drag.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ItemTouchHelper {
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_DRAG = 2;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int START = 16;
    public static final int END = 32;

    public abstract static class Callback {
        /** The directions shifted into the given action state's byte. */
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /**
         * Never called here, because this helper has no swipe gesture, while the library calls it
         * when an item is swiped in a flagged direction.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }
    }

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector longPress;
    private int dragged = -1;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.touchHelper = this;
        longPress = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = recyclerView.findHolderUnder(e.getX(), e.getY());
                if (holder != null && (callback.getMovementFlags(recyclerView, holder) >> (ACTION_STATE_DRAG * 8) & 0xff) != 0) {
                    dragged = holder.getAdapterPosition();
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
                }
            }
        });
    }

    /** Follows a touch on the list; true while a drag holds the touch. */
    public boolean onTouch(MotionEvent event) {
        longPress.onTouchEvent(event);
        if (dragged < 0) {
            return false;
        }
        int action = event.getActionMasked();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(dragged);
        if (action == MotionEvent.ACTION_MOVE) {
            RecyclerView.ViewHolder target = recyclerView.findHolderUnder(event.getX(), event.getY());
            if (holder != null && target != null && target != holder && callback.onMove(recyclerView, holder, target)) {
                int to = target.getAdapterPosition();
                callback.onMoved(recyclerView, holder, dragged, target, to, (int) event.getX(), (int) event.getY());
                dragged = to;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragged = -1;
            // The dragged holder is passed with the idle state, while the library passes null when
            // a drag ends.
            callback.onSelectedChanged(holder, ACTION_STATE_IDLE);
        }
        return true;
    }
}
