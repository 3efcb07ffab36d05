// Stand-in for the support library's RecyclerView: it creates, binds and lays out every item of its
// adapter in a scrolling list (one line per span) and rebuilds on each change the adapter reports,
// except a move, which moves the item's holder, as it was bound, to its new place.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends FrameLayout {

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public void notifyItemMoved(int from, int to) {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onItemRangeMoved(from, to, 1);
            }
        }

        /**
         * A change to one item re-creates and rebinds every holder here, while the library rebinds
         * only the item at that position.
         */
        public void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
        final int orientation;
        final int spanCount;

        LayoutManager(int orientation, int spanCount) {
            this.orientation = orientation;
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemAnimator {
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ViewGroup scroller;
    private LinearLayout list;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    public ItemTouchHelper touchHelper;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        // A moved item keeps its holder, as it was bound, at its new place.
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            holders.add(toPosition, holders.remove(fromPosition));
            place();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        boolean horizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        removeAllViews();
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(list);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rebuild();
    }

    /**
     * The animator is ignored, so changes show at once, while the library animates them.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    /**
     * An earlier adapter keeps this view's observer, while the library unregisters it when the
     * adapter is replaced.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(observer);
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (adapter == null || list == null) {
            return;
        }
        holders.clear();
        // Every item is created and bound up front with no recycling, while the library binds only
        // the items in view.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            // The item keeps the size that its layout or its adapter gave it; in a grid, a full
            // width is one span's share.
            ViewGroup.LayoutParams given = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams params = given == null
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams(given);
            if (layoutManager.spanCount > 1 && params.width == LayoutParams.MATCH_PARENT) {
                params.width = 0;
                params.weight = 1;
            }
            holder.itemView.setLayoutParams(params);
        }
        place();
    }

    /** Lays the holders' items out in their order, a line of spanCount items each in a grid. */
    private void place() {
        list.removeAllViews();
        int span = layoutManager.spanCount;
        LinearLayout line = null;
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            holder.position = position;
            if (holder.itemView.getParent() != null) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            if (span == 1) {
                list.addView(holder.itemView);
                continue;
            }
            if (position % span == 0) {
                line = new LinearLayout(getContext());
                line.setWeightSum(span);
                list.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            line.addView(holder.itemView);
        }
    }

    /** The holder whose item lies under the point (x, y) of this view, or null. */
    public ViewHolder findHolderUnder(float x, float y) {
        Rect rect = new Rect();
        for (ViewHolder holder : holders) {
            holder.itemView.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(holder.itemView, rect);
            if (rect.contains((int) x, (int) y)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Any position in range gives its holder here, while the library gives null for an item that
     * is not laid out.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /**
     * After a post, the item's top-left is scrolled to the scroller's origin, while the library's
     * LinearLayoutManager scrolls only as far as needed to show the item.
     */
    public void scrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    Rect rect = new Rect();
                    holder.itemView.getDrawingRect(rect);
                    list.offsetDescendantRectToMyCoords(holder.itemView, rect);
                    scroller.scrollTo(rect.left, rect.top);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (touchHelper != null && touchHelper.onTouch(event)) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (touchHelper != null && touchHelper.onTouch(event)) || super.onTouchEvent(event);
    }
}
