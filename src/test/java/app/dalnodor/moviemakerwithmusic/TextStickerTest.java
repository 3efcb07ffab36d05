/*
 * Tests text stickers on the video preview. addText drives the text dialog, and the test uses it
 * to check three things. Empty text is refused with a toast and adds no sticker. Touching a new
 * sticker's top-left corner removes it. A sticker dragged down, once saved with done, ends up as a
 * PNG of the video's size whose white text sits about 70% of the way down.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    /**
     * Idles 100 ms after opening the dialog so that getLatestDialog finds it. It idles again after
     * OK so the sticker is in the frame before the caller checks.
     */
    static void addText(VideoPrivewActivity preview, String text) {
        preview.findViewById(R.id.ivAddText).performClick();
        Device.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        dialog.findViewById(R.id.txtOk).performClick();
        Device.idle(100);
    }

    @Test
    public void addsMovesDeletesAndSavesTextStickers() throws Exception {
        VideoPrivewActivity preview = Flow.preview();
        FrameLayout stickers = preview.findViewById(R.id.frmSticker);
        addText(preview, "");
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers.getChildCount());

        addText(preview, "Hello");
        assertEquals(1, stickers.getChildCount());
        // The new sticker is in edit: its delete control sits on the text's top left corner.
        Bitmap text = MyApplication.textBitmap;
        // The text bitmap is centred in the frame, so these give its top-left corner. For example,
        // a 480x270 frame with 200x50 text gives (140, 110).
        float x = (stickers.getWidth() - text.getWidth()) / 2f, y = (stickers.getHeight() - text.getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down alone on the delete control removes the sticker, without waiting for an up.
        assertEquals(0, stickers.getChildCount());

        // A new sticker, dragged down by a fifth of the video's height.
        addText(preview, "Hello");
        // Moving the sticker from the centre (0.5 of the height) by a fifth puts it at 0.7, the
        // value checked below.
        float shift = stickers.getHeight() / 5f;
        now = SystemClock.uptimeMillis();
        // Down, move and up all share one timestamp, and together they form a drag from the centre
        // straight down.
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stickers.getWidth() / 2f, stickers.getHeight() / 2f, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, stickers.getWidth() / 2f, stickers.getHeight() / 2f + shift, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stickers.getWidth() / 2f, stickers.getHeight() / 2f + shift, 0));
        preview.findViewById(R.id.icDone).performClick();
        File saved = new File(ContentSource.tempImageDir, "stickerimage.png");
        assertEquals(saved.getPath(), MyApplication.getInstance().getStickerPath());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(MyApplication.videoWidth, image.getWidth());
        assertEquals(MyApplication.videoHeight, image.getHeight());
        int white = 0;
        long rows = 0;
        // Only every second row and column is sampled, a quarter of the pixels. rows sums the y of
        // each white pixel found so that its mean can be taken.
        for (int py = 0; py < image.getHeight(); py += 2) {
            for (int px = 0; px < image.getWidth(); px += 2) {
                if (image.getPixel(px, py) == Color.WHITE) {
                    white++;
                    rows += py;
                }
            }
        }
        assertTrue(white > 50);
        // The mean y of the white pixels over the height should be 0.5 + 0.2 = 0.7, within 0.08.
        // For a 1080-high image that is about 756 ± 86.
        assertEquals(0.7, rows / (double) white / image.getHeight(), 0.08);
        // A transparent corner shows that only the sticker is drawn into the image, not the video
        // frame.
        assertEquals(Color.TRANSPARENT, image.getPixel(0, 0));
    }
}
