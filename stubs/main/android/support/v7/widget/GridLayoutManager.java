// Stand-in for the support library's GridLayoutManager: spanCount items per line.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here.
        super(orientation, spanCount);
    }
}
