// Stand-in for the support library's ViewPager: a frame for pages; the preview gives it none.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Without an adapter there is no page to move to, as in the library. */
    public void setCurrentItem(int item) {
    }
}
