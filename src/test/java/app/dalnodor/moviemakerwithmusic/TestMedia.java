/*
 * Builds the media the tests run on. create makes a new temp folder holding four solid-colour
 * 320x240 JPEGs, with photos 0 and 1 in Camera and 2 and 3 in Holiday. It adds two mono 440 Hz
 * MP3s of 3 and 65 seconds under Music. video writes a one-second magenta MP4, and showsVideo
 * tells whether a view draws that colour at its centre. Both the tracks and the video come from an
 * external ffmpeg process, which each call waits for.
 */
package app.dalnodor.moviemakerwithmusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** A media folder for tests: four photos of plain colours in two albums, and two tracks. */
public class TestMedia {
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    public static File create() throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("media").toFile();
        for (int i = 0; i < COLORS.length; i++) {
            // The index picks the album: i = 0, 1 go to Camera and i = 2, 3 go to Holiday.
            File album = new File(dir, i < 2 ? "Camera" : "Holiday");
            album.mkdirs();
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(album, "photo" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        File music = new File(dir, "Music");
        music.mkdirs();
        tone(new File(music, "first.mp3"), 3);
        tone(new File(music, "second.mp3"), 65);
        return dir;
    }

    /** A one-second MP4 with sound, all magenta. */
    public static File video(File file) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        // Two lavfi sources, a 160x120 magenta colour at 10 fps and a sine tone, are cut to one
        // second by -t. -y overwrites any earlier file at the same path.
        new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=c=magenta:size=160x120:rate=10", "-f", "lavfi", "-i", "sine",
                "-t", "1", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", file.getPath()).inheritIO().start().waitFor();
        return file;
    }

    /** Whether the view, as drawn, shows the test video at its centre. */
    static boolean showsVideo(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // JPEG and H.264 do not give the colour back exactly, so the centre pixel is compared with
        // a tolerance through ExportTest.near, not with equality.
        return ExportTest.near(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2), Color.MAGENTA);
    }

    private static void tone(File file, int seconds) throws IOException, InterruptedException {
        // The duration sets the length, and the output is mono at 32 kbit/s.
        new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ac", "1", "-b:a", "32k", file.getPath()).inheritIO().start().waitFor();
    }
}
