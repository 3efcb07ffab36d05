// Stand-in for the design library's BottomSheetBehavior: keeps the sheet's state, shows the sheet only while expanded and tells the callback.
package android.support.design.widget;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final V sheet;
    private int state = STATE_COLLAPSED;
    private BottomSheetCallback callback;

    private BottomSheetBehavior(V sheet) {
        this.sheet = sheet;
    }

    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return new BottomSheetBehavior<>(view);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any state but expanded makes the sheet GONE here, while the library keeps a collapsed
        // sheet visible at its peek height.
        sheet.setVisibility(state == STATE_EXPANDED ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.onStateChanged(sheet, state);
        }
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }
}
