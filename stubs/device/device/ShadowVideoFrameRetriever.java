// Device stand-in: MediaMetadataRetriever gives a video's frame, decoded from the file by Debian's
// ffmpeg, as a device's decoder would; Robolectric's own retriever holds no frames.
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class ShadowVideoFrameRetriever extends ShadowMediaMetadataRetriever {
    private File video;

    /** Notes which file the descriptor reads, through the process's own /proc entry. */
    @Override
    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        super.setDataSource(fd, offset, length);
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            video = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toFile();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalArgumentException("cannot tell the file of " + fd, e);
        }
    }

    /** The video's first frame. */
    @Override
    @Implementation
    protected Bitmap getFrameAtTime() {
        try {
            File still = File.createTempFile("frame", ".png");
            // Always the first frame, where Android picks any representative one; the offset and
            // length are not applied.
            new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-i", video.getPath(), "-frames:v", "1", still.getPath())
                    .inheritIO().start().waitFor();
            Bitmap frame = BitmapFactory.decodeFile(still.getPath());
            still.delete();
            return frame;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("ffmpeg cannot read " + video, e);
        }
    }
}
