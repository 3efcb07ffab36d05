package app.dalnodor.moviemakerwithmusic.Movie_Maker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MusicResource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Renders the preview's frames: for each pair of neighbouring selected photos, 30 frames of
 * videoWidth x videoHeight in which the first gives way to the second through the theme's
 * transition. The frames go to the theme's folder and, in order, to MyApplication.videoImages.
 * The render follows the live selection, reading each photo and the count as it goes, so photos
 * appended while it runs are rendered by it, in order. A newer start, a stop, frameLimit or another
 * theme ends a render.
 */
public class ImageCreatorService extends Service {
    /**
     * Frames per transition. At 2 s per photo, ffmpeg plays them at 15 fps.
     */
    public static final int FRAMES_PER_IMAGE = 30;
    /**
     * Read by the export's thread while the render thread writes it.
     */
    public static volatile boolean isImageComplete;
    /**
     * Each start raises it. A render whose id no longer matches stops at its next frame.
     */
    private static volatile int renderId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // onStartCommand and onDestroy both run on the main thread, so the increments do not
        // overlap.
        final int id = ++renderId;
        final MusicResource theme = MusicResource.valueOf(intent.getStringExtra("selected_theme"));
        // The live list, not a copy, so photos appended later are rendered.
        final ArrayList<MediaItem> images = MyApplication.getInstance().getSelectedImages();
        // Cleared before the thread starts, so an export waits for this run.
        isImageComplete = false;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Only a full run sets the flag and stops the service. A run that was cut
                    // short leaves both to the newer one.
                    if (render(id, theme, images)) {
                        isImageComplete = true;
                        stopSelf(startId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Makes any running render stop at its next frame.
        renderId++;
        super.onDestroy();
    }

    /** True when every frame was rendered. */
    private static boolean render(int id, MusicResource theme, ArrayList<MediaItem> images) throws IOException {
        int width = MyApplication.videoWidth, height = MyApplication.videoHeight;
        File dir = new File(ContentSource.tempImageDir, theme.toString());
        dir.mkdirs();
        // One bitmap and canvas are reused for every frame.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The selection needs at least one photo. With exactly one, no frames are made and the run
        // counts as complete.
        Bitmap from = fit(images.get(0).imagePath, width, height);
        // The size is read on each pass, so appended photos extend the run.
        for (int i = 1; i < images.size(); i++) {
            Bitmap to = fit(images.get(i).imagePath, width, height);
            for (int f = 0; f < FRAMES_PER_IMAGE; f++) {
                // n photos give (n - 1) x 30 frames. Photo 2, frame 5 is index 35.
                int index = (i - 1) * FRAMES_PER_IMAGE + f;
                if (id != renderId || index >= MyApplication.frameLimit) {
                    return false;
                }
                canvas.drawColor(Color.BLACK);
                drawTransition(canvas, theme, from, to, f / (float) FRAMES_PER_IMAGE);
                // Another theme ends the run: checked before writing into this theme's folder, which
                // a theme change deletes, and again while holding the list, which it clears.
                if (theme != MyApplication.selectedTheme) {
                    return false;
                }
                // Five zero-padded digits match ffmpeg's frame_%05d.jpg pattern, e.g.
                // frame_00035.jpg.
                File file = new File(dir, String.format("frame_%05d.jpg", index));
                FileOutputStream out = new FileOutputStream(file);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                synchronized (MyApplication.videoImages) {
                    if (theme != MyApplication.selectedTheme) {
                        return false;
                    }
                    MyApplication.videoImages.add(file.getAbsolutePath());
                }
            }
            // The new photo becomes the next pair's old one, so each photo is decoded once.
            from = to;
        }
        return true;
    }

    /** The photo cropped around its centre to fill width x height. */
    private static Bitmap fit(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        // The smaller ratio keeps both sides at or above the target. 4000 x 3000 for 480 x 480
        // gives 6, which the decoder rounds down to a power of two, 4.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        // The larger scale fills the box and crops the other side. 1000 x 750 for 480 x 480 gives
        // scale 0.64, a 750 x 750 crop and x = 125.
        float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        int cropWidth = Math.round(width / scale), cropHeight = Math.round(height / scale);
        int x = (photo.getWidth() - cropWidth) / 2, y = (photo.getHeight() - cropHeight) / 2;
        Bitmap fitted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(fitted).drawBitmap(photo, new Rect(x, y, x + cropWidth, y + cropHeight), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return fitted;
    }

    /** Draws the moment t (0 up to 1) of the change from one photo to the next. */
    static void drawTransition(Canvas canvas, MusicResource theme, Bitmap from, Bitmap to, float t) {
        int w = canvas.getWidth(), h = canvas.getHeight();
        Paint paint = new Paint();
        Path clip = new Path();
        switch (theme) {
            case NONE:
                // A hard cut at the midpoint, frame 15 of 30.
                canvas.drawBitmap(t < 0.5f ? from : to, 0, 0, null);
                return;
            case SLIDE:
                canvas.drawBitmap(from, 0, 0, null);
                // The new photo enters from the right. At t = 0.5 its left edge is at w/2.
                canvas.drawBitmap(to, w * (1 - t), 0, null);
                return;
            case X_SLIDE:
                // The old photo moves up while the new one rises from the bottom.
                canvas.drawBitmap(from, 0, -h * t, null);
                canvas.drawBitmap(to, 0, h * (1 - t), null);
                return;
            case X_FADE:
                canvas.drawBitmap(from, 0, 0, null);
                // t stops at 29/30, so the alpha peaks at 247. The next pair's frame 0 shows the
                // photo in full.
                paint.setAlpha(Math.round(255 * t));
                canvas.drawBitmap(to, 0, 0, paint);
                return;
            case FADE_ON:
            case FADE_OFF:
                // Through black (fade on) or white (fade off): the first half fades the old photo
                // out, the second fades the new one in.
                canvas.drawColor(theme == MusicResource.FADE_ON ? Color.BLACK : Color.WHITE);
                // The alpha is 255 at t = 0, 0 at t = 0.5 and 238 at t = 29/30.
                paint.setAlpha(Math.round(255 * Math.abs(1 - 2 * t)));
                canvas.drawBitmap(t < 0.5f ? from : to, 0, 0, paint);
                return;
            case DYNAMIC:
                canvas.drawBitmap(from, 0, 0, null);
                // The new photo grows from the centre. At t = 0.5 it covers the middle half of
                // each side.
                float half = t / 2;
                canvas.drawBitmap(to, null, new RectF(w * (0.5f - half), h * (0.5f - half), w * (0.5f + half), h * (0.5f + half)), null);
                return;
            case TRIANGLE:
                // The apex rises from the bottom and reaches the top at t = 0.5, while the base
                // widens by 1.2w x t each side.
                clip.moveTo(w / 2f, h * (1 - 2 * t));
                clip.lineTo(w / 2f - w * 1.2f * t, h);
                clip.lineTo(w / 2f + w * 1.2f * t, h);
                clip.close();
                break;
            case CIRCLE:
                // The radius reaches half the diagonal, and so the corners, only at t = 1.
                clip.addCircle(w / 2f, h / 2f, t * (float) Math.hypot(w, h) / 2, Path.Direction.CW);
                break;
            case FENCE:
                // Eight strips w/8 wide (60 at w = 480), each growing from its left edge. w must
                // be at least 8, or the step is 0.
                for (int x = 0; x < w; x += w / 8) {
                    clip.addRect(x, 0, x + t * w / 8, h, Path.Direction.CW);
                }
                break;
            case SQUARE_FADE:
                // w must be at least 6, or the loops below never advance.
                int side = w / 6;
                for (int x = 0; x < w; x += side) {
                    for (int y = 0; y < h; y += side) {
                        // Each square grows from its cell's centre and fills the cell at t = 1.
                        float grow = t * side / 2;
                        clip.addRect(x + side / 2f - grow, y + side / 2f - grow, x + side / 2f + grow, y + side / 2f + grow, Path.Direction.CW);
                    }
                }
                break;
        }
        // The shape themes show the new photo inside a shape that grows over the old one.
        canvas.drawBitmap(from, 0, 0, null);
        // save and restore keep the clip from carrying over to the next frame on the reused
        // canvas.
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawBitmap(to, 0, 0, null);
        canvas.restore();
    }
}
