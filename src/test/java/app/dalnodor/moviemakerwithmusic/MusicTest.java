package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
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

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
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
        View second = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tv_videoName).equals("second.mp3")) {
                second = row;
            } else {
                assertEquals("Duration : 00:03", text(row, R.id.fileduration));
            }
        }
        assertEquals("Duration : 01:05", text(second, R.id.fileduration));
        assertTrue(text(second, R.id.filesize).matches("Size : \\d+\\.\\d kB"));

        second.performClick();
        assertTrue(music.isFinishing());
        shadowOf(preview).receiveResult(request.intent, shadowOf(music).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals("second.mp3", text(preview.getWindow().getDecorView(), R.id.txtSongName));
        assertTrue(app.getMusicData().path.endsWith("second.mp3"));
        assertEquals(65000, app.getMusicData().duration, 100);

        preview.findViewById(R.id.ivDelete).performClick();
        assertEquals(preview.getString(R.string.tap_to_music), text(preview.getWindow().getDecorView(), R.id.txtSongName));
        assertTrue(Device.waitFor(() -> app.getMusicData().path.endsWith("temp.mp3"), 5000));
    }
}
