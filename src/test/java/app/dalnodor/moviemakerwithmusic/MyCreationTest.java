/*
 * Checks the My creation list against files put in ContentSource.folder. With none, the list view
 * is gone; with two videos and a text file, two rows show, each with name, size in KB and a
 * thumbnail. A row is then opened, played and paused, shared and deleted, the file going only
 * after the positive button.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MainActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MyCreation;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * Starts a fresh launcher and opens My creation from it, so each call lists the folder as it
     * is at that moment.
     */
    private static MyCreation open() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        launcher.findViewById(R.id.btnMyCreation).performClick();
        return Flow.next(launcher, MyCreation.class);
    }

    /**
     * Resource id the row's play icon was created from, which tells the play and pause drawables
     * apart.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsOpensPlaysSharesAndDeletesVideos() throws Exception {
        Device.install(TestMedia.create());
        assertEquals(View.GONE, open().findViewById(R.id.rv_mycreation).getVisibility());

        File first = TestMedia.video(new File(ContentSource.folder, "first.mp4"));
        File second = TestMedia.video(new File(ContentSource.folder, "second.mp4"));
        // notes.txt must not be listed: three files in the folder, two rows.
        new File(ContentSource.folder, "notes.txt").createNewFile();
        MyCreation creations = open();
        ListView list = creations.findViewById(R.id.rv_mycreation);
        assertEquals(2, list.getChildCount());
        // Row order is not asserted, so the name in the first row decides which file is checked;
        // size is the length divided by 1024 in integers, so 5000 bytes shows 4 KB.
        View row = list.getChildAt(0);
        File shown = new File(ContentSource.folder, ((TextView) row.findViewById(R.id.audioname)).getText().toString());
        assertTrue(shown.equals(first) || shown.equals(second));
        assertEquals(shown.length() / 1024 + " KB", ((TextView) row.findViewById(R.id.audiosize)).getText().toString());
        assertTrue(Device.waitFor(() -> TestMedia.showsVideo(row.findViewById(R.id.videothumb)), 5000));

        row.findViewById(R.id.mainrelative).performClick();
        Intent view = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(shown), view.getData());

        row.findViewById(R.id.play).performClick();
        Device.idle(100);
        // Play turns the icon to pause and a second click turns it back to play.
        assertEquals(R.drawable.pause, icon(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.play).performClick();
        Device.idle(100);
        assertEquals(R.drawable.play, icon(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser; the file's URI is the stream extra of the
        // inner intent.
        assertEquals(Uri.fromFile(shown), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure Delete This Video?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the file; only the positive one deletes it, removes its row
        // and leaves one path in MyCreation.creationPaths.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(shown.exists());
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle(100);
        assertFalse(shown.exists());
        assertEquals(1, list.getChildCount());
        assertEquals(1, MyCreation.creationPaths.size());
    }
}
