/*
 * Tests the preview screen once the chosen photos are rendered into frame files listed in
 * MyApplication.videoImages. photoAt reads a frame back and maps one pixel to a TestMedia colour
 * index, which lets the tests say which photo a frame shows. They cover play, pause and seek, a
 * theme change that renders again, seconds per photo, frames, emoji tabs, and photos added or
 * removed, also while a render is still running.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageEditActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.ImageCreatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
    /** The colour at a point of a rendered frame, as a photo index or -1. */
    static int photoAt(int frame, float x, float y) {
        // Decodes the whole frame file on each call; x and y are shares of width and height, so
        // 0.5, 0.5 is the centre pixel.
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(MyApplication.videoImages.get(frame));
        int pixel = bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
        for (int i = 0; i < TestMedia.COLORS.length; i++) {
            int c = TestMedia.COLORS[i];
            // A colour matches when the summed red, green and blue differences are under 60;
            // 250,10,10 against pure red gives 5+10+10 = 25. The first match in COLORS order wins.
            if (Math.abs(Color.red(c) - Color.red(pixel)) + Math.abs(Color.green(c) - Color.green(pixel)) + Math.abs(Color.blue(c) - Color.blue(pixel)) < 60) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void rendersFramesPlaysAndSeeksAndRendersAgainForATheme() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        // 30 frames per photo after the first: 4 photos give 90, five give 120, three give 60 and
        // thirteen give 360.
        assertEquals(90, MyApplication.videoImages.size());
        int a = photoAt(0, 0.5f, 0.5f), b = photoAt(29, 0.5f, 0.5f), c = photoAt(30, 0.5f, 0.5f);
        assertTrue(a >= 0 && b >= 0 && a != b && b == c);

        SeekBar seek = preview.findViewById(R.id.sbPlayTime);
        assertEquals(90, seek.getMax());
        // However often play starts again, a second of play moves as many frames.
        ((RadioButton) ((RadioGroup) preview.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        seek.setProgress(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int perSecond = seek.getProgress();
        assertTrue(perSecond > 0);
        // Two clicks pause and restart play; the rate after a restart must match the first within
        // one frame.
        preview.findViewById(R.id.video_clicker).performClick();
        preview.findViewById(R.id.video_clicker).performClick();
        seek.setProgress(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(perSecond, seek.getProgress(), 1);
        Device.idle(1500);
        int played = seek.getProgress();
        assertTrue(played > 0);
        // A click pauses: the progress read after half a second must stay put for another second.
        preview.findViewById(R.id.video_clicker).performClick();
        Device.idle(500);
        int paused = seek.getProgress();
        Device.idle(1000);
        assertEquals(paused, seek.getProgress());
        // Elapsed time shows frames / 30 × 2 seconds, truncated, as mm:ss with 0 minutes; 45
        // frames gives 00:03.
        assertEquals(String.format("%02d:%02d", 0, (int) (paused / 30f * 2)), ((TextView) preview.findViewById(R.id.tvTime)).getText().toString());

        // The Slide theme brings the next photo in from the right, where None still shows the first.
        int noneRight = photoAt(10, 0.95f, 0.5f);
        // noneRight is read under the None theme before the switch; item 4 of the animation list
        // is SLIDE, which renders all 90 frames again.
        Flow.item(preview, R.id.rvAnimation, 4).findViewById(R.id.clickableView).performClick();
        assertEquals("SLIDE", MyApplication.getInstance().getCurrentTheme(preview));
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete, 60000));
        assertEquals(90, MyApplication.videoImages.size());
        // At frame 10 of the slide, the right edge already shows the second photo while the left
        // edge still shows the first.
        assertEquals(a, noneRight);
        assertEquals(b, photoAt(10, 0.95f, 0.5f));
        assertEquals(a, photoAt(10, 0.05f, 0.5f));
    }

    /**
     * Lets the device run 300 before reading the end-time label after a change.
     */
    private static String endTime(VideoPrivewActivity preview) {
        Device.idle(300);
        return ((TextView) preview.findViewById(R.id.tvEndTime)).getText().toString();
    }

    @Test
    public void secondsFrameAndAddedPhotoChangeTheMovie() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        MyApplication app = MyApplication.getInstance();
        // End time is (photos - 1) × seconds per photo: 3 × 2 = 00:06 by default, 3 × 4 = 00:12
        // with the fourth option, 3 × 3 = 00:09 at slider step 3, 3 × 8 = 00:24 with 8 typed in.
        assertEquals("00:06", endTime(preview));
        ((RadioButton) ((RadioGroup) preview.findViewById(R.id.radio_group)).getChildAt(3)).setChecked(true);
        assertEquals(4f, app.getSecond(), 0);
        assertEquals("00:12", endTime(preview));
        DiscreteSeekBar seconds = preview.findViewById(R.id.durSeekBar);
        seconds.setProgress(3);
        assertEquals("00:09", endTime(preview));

        // The slider's last step asks for 1 to 10 seconds.
        seconds.setProgress(6);
        // Step 6 opens a dialog; plus on 10 goes past the allowed range, so OK shows the error
        // toast and the dialog stays open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edSecond);
        input.setText("10");
        dialog.findViewById(R.id.icPlus).performClick();
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals("Duration must be less than or equals to 10 second and more than or equals to 1 second!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Clearing the toasts makes the next check prove that the empty input shows the message
        // again, not the old one.
        ShadowToast.reset();
        input.setText("");
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals("Duration must be less than or equals to 10 second and more than or equals to 1 second!", ShadowToast.getTextOfLatestToast());
        input.setText("8");
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(8f, app.getSecond(), 0);
        assertEquals("00:24", endTime(preview));

        // Theme item 2 sets frame frm20 on the app and on the overlay image; item 0 clears it to
        // -1.
        Flow.item(preview, R.id.rvTheme, 2).findViewById(R.id.ivThumb1).performClick();
        assertEquals(R.drawable.frm20, app.getFrame());
        assertEquals(R.drawable.frm20, shadowOf(((ImageView) preview.findViewById(R.id.ivFrame)).getDrawable()).getCreatedFromResId());
        Flow.item(preview, R.id.rvTheme, 0).findViewById(R.id.ivThumb1).performClick();
        assertEquals(-1, app.getFrame());

        // The emoji panel shows its category tabs; a tap highlights the tapped one.
        preview.findViewById(R.id.llEmoji).performClick();
        TabLayout tabs = preview.findViewById(R.id.tabLayout);
        assertTrue(tabs.isShown());
        // The tapped tab switches to its highlighted cat_t_3 image.
        tabs.getChildAt(2).performClick();
        assertEquals(R.mipmap.cat_t_3, shadowOf(((ImageView) tabs.getChildAt(2)).getDrawable()).getCreatedFromResId());

        // One more photo from the preview: picker, arrange, back to the preview, which renders again.
        Flow.addPhoto(preview);
        // After addPhoto the preview renders again; five photos give 120 frames and a seek bar
        // maximum of 120.
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete && MyApplication.videoImages.size() == 120, 60000));
        assertEquals(120, ((SeekBar) preview.findViewById(R.id.sbPlayTime)).getMax());
    }

    @Test
    public void aPhotoAddedDuringARenderIsRenderedByItAtTheEnd() throws Exception {
        ImageSelectionActivity picker = Flow.openPicker();
        for (int round = 0; round < 3; round++) {
            Flow.pickFour(picker);
        }
        VideoPrivewActivity preview = Flow.openPreview(Flow.arrange(picker));
        // Holding the frame list keeps the first render at its first frame until the photo is back.
        synchronized (MyApplication.videoImages) {
            Flow.addPhoto(preview);
            assertFalse(ImageCreatorService.isImageComplete);
        }
        // Thirteen photos give 12 × 30 = 360 frames; the added photo is the first photo of the
        // first album, like the first pick, so frame 359 matches frame 0 while frame 330 starts
        // from the twelfth photo.
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete, 60000));
        assertEquals(360, ((SeekBar) preview.findViewById(R.id.sbPlayTime)).getMax());
        assertEquals(360, MyApplication.videoImages.size());
        assertEquals(photoAt(0, 0.5f, 0.5f), photoAt(359, 0.5f, 0.5f));
        assertTrue(photoAt(330, 0.5f, 0.5f) != photoAt(359, 0.5f, 0.5f));
    }

    @Test
    public void arrangeDuringARenderAndBackAfterARemovalRenderTheWholeSelection() throws Exception {
        // Arrange is opened before the renderer has made a frame, and left unchanged.
        VideoPrivewActivity preview = Flow.openPreview(Flow.arrange(Flow.pickFour()));
        preview.findViewById(R.id.arrangeimage).performClick();
        ImageEditActivity arrange = Flow.next(preview, ImageEditActivity.class);
        arrange.findViewById(R.id.toolbar_done).performClick();
        // Results are handed to the preview by hand, since Robolectric does not deliver them.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, shadowOf(arrange).getResultCode(), null);
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete, 60000));
        assertEquals(90, MyApplication.videoImages.size());

        // Back from arrange after a photo was removed there: the three left are rendered.
        preview.findViewById(R.id.arrangeimage).performClick();
        arrange = Flow.next(preview, ImageEditActivity.class);
        // Removing the first photo and leaving by back must still render again: three photos give
        // 60 frames and a seek bar maximum of 60.
        Flow.item(arrange, R.id.rvSelectedImages, 0).findViewById(R.id.ivRemove).performClick();
        arrange.findViewById(R.id.toolbar_back).performClick();
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, shadowOf(arrange).getResultCode(), null);
        assertTrue(Device.waitFor(() -> ImageCreatorService.isImageComplete && MyApplication.videoImages.size() == 60, 60000));
        assertEquals(60, ((SeekBar) preview.findViewById(R.id.sbPlayTime)).getMax());
    }
}
