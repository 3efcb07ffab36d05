/*
 * Exercises the photo picker that the launcher opens with test media installed. The first test
 * covers the album list, picking, the selected count, Back, removal from the tray, the three-photo
 * minimum on Done, and Clear. The second reorders the tray by drag, adds a gallery pick by its
 * result URI, refuses one the media store lacks, and works the sliding panel by click, Back and
 * drag. Both read the selection list of the app singleton set up before each test.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageEditActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.view.VerticalSlidingPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotosTest {
    private ImageSelectionActivity picker;
    private MyApplication app;

    /**
     * Runs before every test, so each one starts with a new picker over freshly installed media.
     */
    @Before
    public void openPickerFromLauncher() throws Exception {
        picker = Flow.openPicker();
        app = MyApplication.getInstance();
    }

    private void tapPhoto(int position) {
        Flow.tapPhoto(picker, position);
    }

    private static View item(Activity activity, int listId, int position) {
        return Flow.item(activity, listId, position);
    }

    private String countLabel() {
        return ((TextView) picker.findViewById(R.id.tvImageCount)).getText().toString();
    }

    @Test
    public void picksPhotosFromAlbumsAndGoesOnWithThreeOrMore() {
        View camera = item(picker, R.id.rvAlbum, 0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.textView1)).getText().toString());
        // Camera is the first album and holds two photos; Holiday is the second.
        assertEquals("2", ((TextView) camera.findViewById(R.id.textCount)).getText().toString());
        assertEquals("Holiday", ((TextView) item(picker, R.id.rvAlbum, 1).findViewById(R.id.textView1)).getText().toString());

        camera.findViewById(R.id.clickableView).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rvImageAlbum).getVisibility());
        tapPhoto(0);
        // Tapping the same photo twice adds it twice: three taps make the count 3, and the first
        // thumbnail's label reads 02 after its two taps.
        tapPhoto(0);
        tapPhoto(1);
        assertEquals("3", countLabel());
        assertEquals("02", ((TextView) item(picker, R.id.rvImageAlbum, 0).findViewById(R.id.textView1)).getText().toString());

        // Back closes the album grid before the screen.
        picker.onBackPressed();
        assertEquals(View.GONE, picker.findViewById(R.id.rvImageAlbum).getVisibility());
        assertFalse(picker.isFinishing());

        // Removing one from the tray leaves two: Done refuses them.
        item(picker, R.id.rvSelectedImagesList, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(2, app.getSelectedImages().size());
        assertEquals("2", countLabel());
        // With two chosen, Done only shows the toast and starts nothing, so the next started
        // activity is null.
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals("Please Select More than 2 Image First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // One photo from Holiday brings the count back to three, and Done then starts
        // ImageEditActivity for a result.
        item(picker, R.id.rvAlbum, 1).findViewById(R.id.clickableView).performClick();
        tapPhoto(0);
        picker.findViewById(R.id.btnDone).performClick();
        Intent edit = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());

        // Clear empties the app's selection and blanks the label that read 02.
        picker.findViewById(R.id.btnClear).performClick();
        assertEquals(0, app.getSelectedImages().size());
        assertEquals("", ((TextView) item(picker, R.id.rvImageAlbum, 0).findViewById(R.id.textView1)).getText().toString());
    }

    /** Drags the panel's header by a share of the panel's height. */
    private static void dragHeader(VerticalSlidingPanel panel, View header, float share) {
        int[] origin = new int[2], at = new int[2];
        panel.getLocationInWindow(origin);
        header.getLocationInWindow(at);
        // Touch points are relative to the panel, so the header's centre is its window position
        // minus the panel's plus half its size; header at window y 900, panel at 100, height 80
        // gives y = 840.
        float x = at[0] - origin[0] + header.getWidth() / 2f, y = at[1] - origin[1] + header.getHeight() / 2f;
        // share is signed: negative moves up, positive down; -0.7 on a 1000 px panel is 700 px up.
        float dy = share * panel.getHeight();
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move goes through the midpoint before reaching the end point, and every event
        // carries the same time.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + dy, 0));
        Device.idle(50);
    }

    @Test
    public void trayReordersByDragTakesGalleryPicksAndSlides() {
        item(picker, R.id.rvAlbum, 0).findViewById(R.id.clickableView).performClick();
        tapPhoto(0);
        tapPhoto(1);
        Flow.openAlbum(picker, 1);
        tapPhoto(0);
        // Paths are saved before the drag so the new order can be checked by which photo is where.
        String first = app.getSelectedImages().get(0).imagePath, second = app.getSelectedImages().get(1).imagePath;
        String third = app.getSelectedImages().get(2).imagePath;
        // Dropped on the third, the first goes after it and the others move up.
        Flow.drag((RecyclerView) picker.findViewById(R.id.rvSelectedImagesList), 0, 2);
        assertEquals(second, app.getSelectedImages().get(0).imagePath);
        assertEquals(third, app.getSelectedImages().get(1).imagePath);
        assertEquals(first, app.getSelectedImages().get(2).imagePath);
        // Its remove, in its new place, takes it.
        item(picker, R.id.rvSelectedImagesList, 2).findViewById(R.id.ivRemove).performClick();
        assertEquals(2, app.getSelectedImages().size());
        assertFalse(app.getSelectedImages().stream().anyMatch(item -> item.imagePath.equals(first)));

        picker.findViewById(R.id.llGallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The gallery result is delivered by hand with a media-store content URI; row 3 resolves
        // to photo3.jpg, which joins the end of the selection.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        assertEquals(3, app.getSelectedImages().size());
        assertTrue(app.getSelectedImages().get(2).imagePath.endsWith("photo3.jpg"));
        // A pick that the media store has no row for adds nothing, and says so.
        picker.findViewById(R.id.llGallery).performClick();
        pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals(3, app.getSelectedImages().size());
        assertEquals("Unable to add this image, please select another", ShadowToast.getTextOfLatestToast());

        // The header opens the panel; Back closes it, then the album, then the screen.
        picker.findViewById(R.id.settings_pane_header).performClick();
        VerticalSlidingPanel panel = picker.findViewById(R.id.overview_panel);
        // A click on the header expands the panel and hides the default home panel; Back then
        // collapses it.
        assertTrue(panel.isExpanded());
        assertEquals(View.GONE, picker.findViewById(R.id.default_home_screen_panel).getVisibility());
        picker.onBackPressed();
        assertFalse(panel.isExpanded());
        // A drag of the header settles on the nearer end.
        View header = picker.findViewById(R.id.settings_pane_header);
        // A 70% drag up opens the panel, a 20% drag down is not enough to close it, and an 80%
        // drag down closes it.
        dragHeader(panel, header, -0.7f);
        assertTrue(panel.isExpanded());
        dragHeader(panel, header, 0.2f);
        assertTrue(panel.isExpanded());
        dragHeader(panel, header, 0.8f);
        assertFalse(panel.isExpanded());
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
