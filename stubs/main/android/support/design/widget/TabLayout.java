// Stand-in for the design library's TabLayout: a row of icon tabs; a tap selects one and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    public static final int GRAVITY_FILL = 0;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        final ImageView view = new ImageView(getContext());
        int position;

        public Tab setIcon(int resId) {
            view.setImageResource(resId);
            return this;
        }

        public int getPosition() {
            return position;
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        // The first tab added becomes selected here without a call to the listener, while the
        // library reports it through onTabSelected.
        if (selected == null) {
            selected = tab;
        }
    }

    private void select(Tab tab) {
        Tab previous = selected;
        selected = tab;
        if (listener == null) {
            return;
        }
        if (previous == tab) {
            listener.onTabReselected(tab);
            return;
        }
        listener.onTabUnselected(previous);
        listener.onTabSelected(tab);
    }

    /** The tabs always share the row evenly, as GRAVITY_FILL asks. */
    public void setTabGravity(int gravity) {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return tabs.get(index);
    }
}
