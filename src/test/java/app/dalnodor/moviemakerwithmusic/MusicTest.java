/*
 * Drives the music side of the rendered four-photo preview. The default track's path ends in
 * temp.mp3; the add-music button opens SelectAudio for request 101, which lists two tracks with
 * duration and size. A track whose duration metadata is null is refused with a toast and the list
 * stays open; picking the other makes it the app's music, ends the preview's old player and shows
 * its name, and delete brings back the default.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.SelectAudio;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
    /**
     * Text of the TextView with the given id inside a row or the window.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesATrackAndGoesBackToTheDefaultOnDelete() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        MyApplication app = MyApplication.getInstance();
        assertTrue(Device.waitFor(() -> app.getMusicData() != null, 5000));
        assertTrue(app.getMusicData().path.endsWith("temp.mp3"));

        preview.findViewById(R.id.llAddMusic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        SelectAudio music = Robolectric.buildActivity(SelectAudio.class, request.intent).setup().visible().get();
        ListView list = music.findViewById(R.id.listview);
        assertTrue(Device.waitFor(() -> list.getAdapter() != null, 10000));
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not asserted, so rows are told apart by name: the one named second.mp3 is
        // kept as second, the other must show 3 seconds.
        View first = null, second = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tv_videoName).equals("second.mp3")) {
                second = row;
            } else {
                assertEquals("Duration : 00:03", text(row, R.id.fileduration));
                first = row;
            }
        }
        assertEquals("Duration : 01:05", text(second, R.id.fileduration));
        // Size has one decimal and a kB unit, such as Size : 12.3 kB; the number itself is not
        // checked.
        assertTrue(text(second, R.id.filesize).matches("Size : \\d+\\.\\d kB"));

        // A track whose length the device cannot tell is refused, and the list stays for another.
        String firstPath;
        // The test relies on the first row of this audio query being the track that is not
        // second.mp3, since that row's click is expected to be refused.
        try (Cursor tracks = music.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            tracks.moveToFirst();
            firstPath = tracks.getString(0);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(music, Uri.parse(firstPath)), MediaMetadataRetriever.METADATA_KEY_DURATION, null);
        first.performClick();
        assertFalse(music.isFinishing());
        assertEquals("Unable to add this song, please select another", ShadowToast.getTextOfLatestToast());

        // The player is read before the pick because the test later checks that this same instance
        // has reached END, the state after release.
        MediaPlayer playing = ReflectionHelpers.getField(preview, "mediaPlayer");
        second.performClick();
        assertTrue(music.isFinishing());
        // Robolectric does not deliver results itself, so SelectAudio's result code is handed to
        // the preview by hand, with no data intent.
        shadowOf(preview).receiveResult(request.intent, shadowOf(music).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals("second.mp3", text(preview.getWindow().getDecorView(), R.id.txtSongName));
        assertTrue(app.getMusicData().path.endsWith("second.mp3"));
        // 65000 ms is the 01:05 shown in the list, within 100 ms.
        assertEquals(65000, app.getMusicData().duration, 100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        // Delete resets the label at once, while the default track comes back later, hence the
        // wait.
        preview.findViewById(R.id.ivDelete).performClick();
        assertEquals(preview.getString(R.string.tap_to_music), text(preview.getWindow().getDecorView(), R.id.txtSongName));
        assertTrue(Device.waitFor(() -> app.getMusicData().path.endsWith("temp.mp3"), 5000));
    }
}
