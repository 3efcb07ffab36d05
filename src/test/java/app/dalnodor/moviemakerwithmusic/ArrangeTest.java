/*
 * Drives the arrange screen end to end under Robolectric with native graphics. It reorders photos
 * by drag, opens one in the photo editor, applies a filter, saves and passes the editor's result
 * back by hand. It then removes a photo and opens the preview. The list checks read the
 * application's shared selected-images list, so they test the model directly and not only the
 * views. Flow's helpers do the picking, dragging and item lookup.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.Activity_PicEdit;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageEditActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrangeTest {
    @Test
    public void reordersFiltersAPhotoAndOpensThePreview() throws Exception {
        ImageEditActivity arrange = Flow.arrange(Flow.pickFour());
        ArrayList<MediaItem> selected = MyApplication.getInstance().getSelectedImages();
        RecyclerView grid = arrange.findViewById(R.id.rvSelectedImages);
        assertEquals(4, grid.getAdapter().getItemCount());
        String first = selected.get(0).imagePath, second = selected.get(1).imagePath;
        // Dragging item 0 onto position 1 swaps the first two paths in the shared list.
        Flow.drag(grid, 0, 1);
        assertEquals(second, selected.get(0).imagePath);
        assertEquals(first, selected.get(1).imagePath);

        // Edit the second photo: pick the gray filter and save.
        Flow.item(arrange, R.id.rvSelectedImages, 1).findViewById(R.id.ivEdit).performClick();
        // Robolectric only records the launch, so the editor is built from the recorded intent,
        // and its request code must be 100.
        ShadowActivity.IntentForResult edit = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        Activity_PicEdit picEdit = Robolectric.buildActivity(Activity_PicEdit.class, edit.intent).setup().visible().get();
        ImageView photo = picEdit.findViewById(R.id.ivPhoto);
        // A pixel sampled before filtering gives a baseline that the chosen filter is expected to
        // change.
        int before = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10);
        Flow.item(picEdit, R.id.rvFilter, 1).findViewById(R.id.iv_thumb).performClick();
        assertNotEquals(before, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));
        // Every filter but the chosen one wears the border.
        assertEquals(View.VISIBLE, Flow.item(picEdit, R.id.rvFilter, 0).findViewById(R.id.rl_border).getVisibility());
        assertNotEquals(View.VISIBLE, Flow.item(picEdit, R.id.rvFilter, 1).findViewById(R.id.rl_border).getVisibility());
        picEdit.findViewById(R.id.toolbar_done).performClick();
        // Done must finish the editor; its result code and intent are then handed to the arrange
        // screen through receiveResult, as the system would deliver them.
        assertTrue(picEdit.isFinishing());
        Intent saved = shadowOf(picEdit).getResultIntent();
        shadowOf(arrange).receiveResult(edit.intent, shadowOf(picEdit).getResultCode(), saved);
        // The edited photo is saved under a new path that replaces the old one in slot 1, and the
        // saved file's pixel differs from the original file's.
        String edited = selected.get(1).imagePath;
        assertNotEquals(first, edited);
        int originalPixel = BitmapFactory.decodeFile(first).getPixel(10, 10);
        int editedPixel = BitmapFactory.decodeFile(edited).getPixel(10, 10);
        assertNotEquals(originalPixel, editedPixel);
        // Editing replaces an entry and never adds one, so the count stays 4.
        assertEquals(4, selected.size());

        // The first photo dragged a row down, to the end: the others move up, and its remove takes it.
        String moved = selected.get(0).imagePath;
        // The list is now [B, E, C, D], with E the edited photo, and moving position 0 to 3 gives
        // [E, C, D, B].
        Flow.drag(grid, 0, 3);
        assertEquals(edited, selected.get(0).imagePath);
        assertEquals(moved, selected.get(3).imagePath);
        // Remove on the last row deletes that item from the shared list, leaving three.
        Flow.item(arrange, R.id.rvSelectedImages, 3).findViewById(R.id.ivRemove).performClick();
        assertEquals(3, selected.size());
        assertFalse(selected.stream().anyMatch(item -> item.imagePath.equals(moved)));

        // Done opens the preview; its RESULT_OK closes the arrange screen too.
        arrange.findViewById(R.id.toolbar_done).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(VideoPrivewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // RESULT_OK from the preview makes the arrange screen finish with RESULT_OK as well.
        shadowOf(arrange).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(arrange.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(arrange).getResultCode());
    }
}
