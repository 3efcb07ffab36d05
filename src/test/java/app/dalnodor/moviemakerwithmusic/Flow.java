package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageEditActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MainActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.ImageCreatorService;

import org.robolectric.Robolectric;

import device.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's way through the app, from the launcher on, for the tests. */
public class Flow {
    /** The activity that the given one started last, created and shown, before the device runs on. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // Consumes the recorded intent, so each started activity can be taken only once and a
        // later call sees another.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        // The recorded intent is passed on, so the new activity gets every extra its starter put
        // in.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T activity = start(from, type);
        // Only next lets the device run on; start returns at once for tests that must act before
        // the new screen's work has run.
        Device.idle(200);
        return activity;
    }

    static ImageSelectionActivity openPicker() throws Exception {
        // The media must be in place before the launcher is created, so the picker finds its
        // albums.
        Device.install(TestMedia.create());
        return createMovie();
    }

    /** Create movie, tapped on the launcher. */
    static ImageSelectionActivity createMovie() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        launcher.findViewById(R.id.btnCreateMovie).performClick();
        return next(launcher, ImageSelectionActivity.class);
    }

    static View item(Activity activity, int listId, int position) {
        // A holder exists only for a laid-out position; any other gives null here and the call
        // throws.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a photo of the open album once its thumbnail has loaded. */
    static void tapPhoto(ImageSelectionActivity picker, int position) {
        ImageView thumb = item(picker, R.id.rvImageAlbum, position).findViewById(R.id.imageView1);
        assertTrue(Device.waitFor(() -> thumb.getDrawable() != null, 5000));
        item(picker, R.id.rvImageAlbum, position).findViewById(R.id.clickableView).performClick();
        Device.idle(50);
    }

    static void openAlbum(ImageSelectionActivity picker, int position) {
        item(picker, R.id.rvAlbum, position).findViewById(R.id.clickableView).performClick();
    }

    /** The picker with the four photos of both albums chosen. */
    static ImageSelectionActivity pickFour() throws Exception {
        return pickFour(openPicker());
    }

    static ImageSelectionActivity pickFour(ImageSelectionActivity picker) {
        // Two albums with two photos each: album 0 photos 0 and 1, then album 1 photos 0 and 1, in
        // that order of selection.
        for (int album = 0; album < 2; album++) {
            openAlbum(picker, album);
            tapPhoto(picker, 0);
            tapPhoto(picker, 1);
        }
        return picker;
    }

    static ImageEditActivity arrange(ImageSelectionActivity picker) {
        picker.findViewById(R.id.btnDone).performClick();
        return next(picker, ImageEditActivity.class);
    }

    /** The preview that Done on the arrange screen opens, before the device runs its renderer. */
    static VideoPrivewActivity openPreview(ImageEditActivity arrange) {
        arrange.findViewById(R.id.toolbar_done).performClick();
        return start(arrange, VideoPrivewActivity.class);
    }

    /** The preview of the four photos, once its frames are rendered. */
    static VideoPrivewActivity preview() throws Exception {
        VideoPrivewActivity preview = openPreview(arrange(pickFour()));
        // The flag is static and set by the renderer; the wait gives up after 60 s and fails the
        // assertion.
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete, 60000));
        return preview;
    }

    /** Add photos, tapped on the preview: the first photo of the first album, then Done twice. */
    static void addPhoto(VideoPrivewActivity preview) {
        preview.findViewById(R.id.ivAddImages).performClick();
        ImageSelectionActivity picker = next(preview, ImageSelectionActivity.class);
        openAlbum(picker, 0);
        tapPhoto(picker, 0);
        picker.findViewById(R.id.btnDone).performClick();
        // The arrange screen is taken with start, so the result chain below runs before the device
        // idles.
        ImageEditActivity arrange = start(picker, ImageEditActivity.class);
        arrange.findViewById(R.id.toolbar_done).performClick();
        // Results are not delivered by themselves here: the arrange result goes to the picker by
        // hand, which must then finish.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, shadowOf(arrange).getResultCode(), null);
        assertTrue(picker.isFinishing());
        // The picker's own result code is handed back to the preview that started it.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), null);
    }

    /** Long-presses the item at one position of the list, once laid out, then drags it onto another. */
    static void drag(RecyclerView list, int from, int to) {
        // Lets the list lay out first, so both holders exist.
        Device.idle(50);
        View source = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        int[] origin = new int[2], a = new int[2], b = new int[2];
        list.getLocationInWindow(origin);
        source.getLocationInWindow(a);
        target.getLocationInWindow(b);
        // Touches go to the list, so coordinates are list-relative item centres: an item at window
        // x 40, list at x 10, width 100 gives x0 = 40 - 10 + 50 = 80.
        float x0 = a[0] - origin[0] + source.getWidth() / 2f, y0 = a[1] - origin[1] + source.getHeight() / 2f;
        float x1 = b[0] - origin[0] + target.getWidth() / 2f, y1 = b[1] - origin[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Holding past the long-press timeout, with 300 ms to spare, starts the drag before the
        // move.
        Device.idle(ViewConfiguration.getLongPressTimeout() + 300);
        // Every event keeps the same down time, so the three events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        Device.idle(50);
    }
}
