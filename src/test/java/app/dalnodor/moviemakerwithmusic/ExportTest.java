/*
 * Exports movies through the preview screen and checks the files with the external ffprobe and
 * ffmpeg tools, which must be on the path. run starts a command and returns its trimmed output.
 * seconds, still, framed and hasText turn a video into a duration and a sampled frame, which is
 * tested for the border colour and for white text. export taps Done and polls the progress dialog
 * until the share screen opens. One test makes a themed movie with text and a chosen track, then a
 * plain new one that finishes while the preview is stopped; the other cancels at the frame stage
 * and during ffmpeg.
 */
package app.dalnodor.moviemakerwithmusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageEditActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.SelectAudio;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ShareActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.CreateVideoService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.ImageCreatorService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    private static String run(String... command) throws Exception {
        // Merging stderr into stdout leaves one stream to read to its end before waitFor, so the
        // child cannot block on a full error pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        process.waitFor();
        // Trimmed, so a one-line answer compares without its newline.
        return out.toString().trim();
    }

    static boolean near(int pixel, int color) {
        // Adds the per-channel differences, and below 90 is a match; being 30 off in each channel
        // sums to exactly 90 and does not match.
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90;
    }

    /** The length of a video in seconds, 0 for a file that is not one. */
    private static double seconds(String path) throws Exception {
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
        // For a file that is not a video, ffprobe prints an error instead of a number, which gives
        // 0 here rather than an exception.
        return duration.matches("[0-9.]+") ? Double.parseDouble(duration) : 0;
    }

    /** Taps Done and follows the progress to the share screen; the video's path. */
    private static String export(VideoPrivewActivity preview) {
        preview.findViewById(R.id.icDone).performClick();
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.tvProgress);
        int shown = 0;
        Intent share = null;
        // Polls for up to 60 s, calling Device.idle(50) each round, until the preview starts
        // another activity.
        for (long end = System.currentTimeMillis() + 60000; share == null && System.currentTimeMillis() < end; ) {
            Device.idle(50);
            // From the layout's 0 %, ffmpeg's progress shows on 25..100 % and never goes back.
            int percent = Integer.parseInt(progress.getText().toString().replaceAll("[^0-9]", ""));
            // A reading either repeats the last one or is at least 25 and no lower than the last:
            // 0, 0, 37, 37, 80, 100 passes, but 30 after 40 fails.
            assertTrue(percent == shown || percent >= Math.max(shown, 25));
            shown = percent;
            share = shadowOf(preview).getNextStartedActivity();
        }
        // The loop stops once any activity starts, so this checks that it was the share screen and
        // that the last reading was 100.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(100, shown);
        // The share intent carries the video's path as its text extra.
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The still at one second of the video. */
    private static Bitmap still(String path) throws Exception {
        File still = new File(ContentSource.tempImageDir, "still.png");
        // -ss before -i seeks to one second, -frames:v 1 writes a single image, and -y overwrites
        // the still from an earlier call.
        run("ffmpeg", "-y", "-ss", "1", "-i", path, "-frames:v", "1", still.getPath());
        return BitmapFactory.decodeFile(still.getPath());
    }

    private static boolean framed(Bitmap still) {
        // Samples 3 px in from the left edge at mid-height and counts the still as framed when
        // that pixel is near the given colour.
        return near(still.getPixel(3, still.getHeight() / 2), 0xFF00897B);
    }

    private static boolean hasText(Bitmap still) {
        boolean text = false;
        for (int x = 0; x < still.getWidth(); x++) {
            // Scans the whole middle row, and any pixel near white counts, so text is found only
            // if it covers that row.
            text |= near(still.getPixel(x, still.getHeight() / 2), Color.WHITE);
        }
        return text;
    }

    @Test
    public void exportsTheMovieWithMusicFrameAndTextThenANewMovieWithout() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        MyApplication app = MyApplication.getInstance();
        // Theme 2 is picked by tapping its thumbnail, and this movie's still is expected to show
        // that theme's border.
        Flow.item(preview, R.id.rvTheme, 2).findViewById(R.id.ivThumb1).performClick();
        TextStickerTest.addText(preview, "WWWWWW");
        preview.findViewById(R.id.llAddMusic).performClick();
        SelectAudio music = Flow.next(preview, SelectAudio.class);
        ListView tracks = music.findViewById(R.id.listview);
        assertTrue(Device.waitFor(() -> tracks.getAdapter() != null, 10000));
        tracks.getAdapter().getView(0, null, tracks).performClick();
        // The picker's result code goes back to the preview by hand, with no data intent.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, shadowOf(music).getResultCode(), null);

        String path = export(preview);
        assertEquals(ContentSource.folder, new File(path).getParentFile());
        assertEquals(6.0, seconds(path), 0.2);
        // ffprobe prints one codec type per line, so this needs exactly one video stream followed
        // by one audio stream.
        assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path));
        Bitmap still = still(path);
        assertTrue(framed(still));
        assertTrue(hasText(still));

        // A new movie from the launcher, Done tapped before any frame is rendered, then Home until
        // ffmpeg is done: back on the preview, the share screen opens with the whole movie, with no
        // frame, no text and the theme's own track.
        ImageSelectionActivity picker = Flow.createMovie();
        // Clearing the earlier selection first keeps the first movie's photos out of the new one.
        picker.findViewById(R.id.toolbar_clear).performClick();
        ImageEditActivity arrange = Flow.arrange(Flow.pickFour(picker));
        arrange.findViewById(R.id.toolbar_done).performClick();
        ActivityController<VideoPrivewActivity> second = Robolectric.buildActivity(VideoPrivewActivity.class, shadowOf(arrange).getNextStartedActivity()).setup().visible();
        // processId holds the pid of the last ffmpeg the service started, and remembering it tells
        // a new run apart from the first export's.
        int firstFfmpeg = CreateVideoService.processId;
        second.get().findViewById(R.id.icDone).performClick();
        // The preview is stopped right after Done, so ffmpeg finishes while the preview is in the
        // background.
        second.pause().stop();
        // Waits for a new pid that is no longer alive, meaning a new ffmpeg run has ended;
        // orElse(false) treats a pid the system no longer knows as ended.
        assertTrue(Device.waitFor(() -> CreateVideoService.processId != firstFfmpeg
                && !ProcessHandle.of(CreateVideoService.processId).map(ProcessHandle::isAlive).orElse(false), 60000));
        Device.idle(300);
        // No share screen opens while the preview is stopped; it opens only after the restart and
        // resume below, and by then the progress dialog is gone.
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        second.restart().resume();
        Intent share = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        path = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(6.0, seconds(path), 0.2);
        still = still(path);
        assertFalse(framed(still));
        assertFalse(hasText(still));
        // No track was chosen for this movie, and the music path ends in temp.mp3.
        assertTrue(app.getMusicData().path.endsWith("temp.mp3"));
    }

    @Test
    public void cancelEndsTheWaitForFramesOrFfmpegAndOpensNoShareScreen() throws Exception {
        VideoPrivewActivity preview = Flow.openPreview(Flow.arrange(Flow.pickFour()));
        int before = CreateVideoService.processId;
        // Cancel while the export waits for the frames: ffmpeg never starts.
        preview.findViewById(R.id.icDone).performClick();
        Device.runServices();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        // After cancelling during frame rendering, the test waits for the frames to complete and
        // checks that processId did not change, so no ffmpeg was started.
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete, 60000));
        Device.idle(500);
        assertEquals(before, CreateVideoService.processId);

        // Cancel once ffmpeg runs: it ends before the movie is whole.
        preview.findViewById(R.id.icDone).performClick();
        Device.runServices();
        // Busy-waits up to 10 s for a new pid, the sign that ffmpeg has started.
        for (long end = System.currentTimeMillis() + 10000; CreateVideoService.processId == before && System.currentTimeMillis() < end; ) {
            Thread.onSpinWait();
        }
        // Taking the handle before the cancel lets the test wait for that exact process to exit.
        ProcessHandle ffmpeg = ProcessHandle.of(CreateVideoService.processId).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        ffmpeg.onExit().get(10, TimeUnit.SECONDS);
        Device.idle(500);
        // Every mp4 in the output folder must be shorter than 5 s, so the cancelled run left no
        // whole 6 s movie.
        for (File video : ContentSource.folder.listFiles((dir, name) -> name.endsWith(".mp4"))) {
            assertTrue(seconds(video.getPath()) < 5);
        }
        // Neither cancel opens the share screen, and the progress dialog ends up closed.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
