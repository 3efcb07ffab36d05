package app.dalnodor.moviemakerwithmusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ShareActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.CreateVideoService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import device.Device;
import device.ShadowSignalProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSignalProcess.class)
public class ExportTest {
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        process.waitFor();
        return out.toString().trim();
    }

    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90;
    }

    @Test
    public void exportsTheMovieWithMusicFrameAndTextThenShares() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        Flow.item(preview, R.id.rvTheme, 2).findViewById(R.id.ivThumb1).performClick();
        TextStickerTest.addText(preview, "WWWWWW");

        preview.findViewById(R.id.icDone).performClick();
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvProgress);
        List<String> seen = new ArrayList<>();
        seen.add(progress.getText().toString());
        Intent share = null;
        for (long end = System.currentTimeMillis() + 60000; share == null && System.currentTimeMillis() < end; ) {
            Device.idle(50);
            seen.add(progress.getText().toString());
            share = shadowOf(preview).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Creating Video 00%", seen.get(0));
        assertEquals("Creating Video 100%", seen.get(seen.size() - 1));

        String path = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(ContentSource.folder, new File(path).getParentFile());
        assertEquals(6.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)), 0.2);
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path));
        File still = new File(ContentSource.tempImageDir, "still.png");
        run("ffmpeg", "-y", "-ss", "1", "-i", path, "-frames:v", "1", still.getPath());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        assertTrue(near(frame.getPixel(3, frame.getHeight() / 2), 0xFF00897B));
        boolean text = false;
        for (int x = 0; x < frame.getWidth(); x++) {
            text |= near(frame.getPixel(x, frame.getHeight() / 2), Color.WHITE);
        }
        assertTrue(text);
    }

    @Test
    public void cancelEndsFfmpegAndOpensNoShareScreen() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        int before = CreateVideoService.processId;
        preview.findViewById(R.id.icDone).performClick();
        Device.runServices();
        // Catch ffmpeg as soon as the export has started it.
        for (long end = System.currentTimeMillis() + 10000; CreateVideoService.processId == before && System.currentTimeMillis() < end; ) {
            Thread.onSpinWait();
        }
        ProcessHandle ffmpeg = ProcessHandle.of(CreateVideoService.processId).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        ffmpeg.onExit().get();
        Device.idle(500);
        assertFalse(ffmpeg.isAlive());
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
