// Device stand-in for Robolectric: the media of one folder (through MediaStoreProvider), external
// storage in one fixed folder, storage permissions granted, media durations from Debian's ffprobe
// for MediaPlayer and MediaMetadataRetriever, and the services the app starts and stops run as a
// device would run them.
package device;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    /** External storage, the same folder in every test, so the app's folders stay valid. */
    public static final File STORAGE = new File("target/device-storage").getAbsoluteFile();
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    /** Makes the folder's photos and tracks the device's media, on empty external storage. */
    public static void install(File mediaDir) {
        Application app = RuntimeEnvironment.getApplication();
        deleteTree(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider.mediaDir = mediaDir;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (File track : MediaStoreProvider.files("mp3")) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(track.getPath())),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs(track)));
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationOf(dataSource), 0));
        running.clear();
    }

    /** The length of a media file in milliseconds, as ffprobe reads it. */
    static int durationMs(File file) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
            String line = new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine();
            probe.waitFor();
            return Math.round(Float.parseFloat(line.trim()) * 1000);
        } catch (IOException | InterruptedException | RuntimeException e) {
            throw new IllegalStateException("ffprobe cannot read " + file, e);
        }
    }

    /** The duration of whichever media file, on the device's media or storage, the source names. */
    private static int durationOf(DataSource source) {
        for (File root : new File[]{MediaStoreProvider.mediaDir, STORAGE}) {
            File found = find(root, source);
            if (found != null) {
                return durationMs(found);
            }
        }
        throw new IllegalArgumentException("no such media: " + source);
    }

    private static File find(File dir, DataSource source) {
        File[] children = dir.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                File found = find(child, source);
                if (found != null) {
                    return found;
                }
            } else if (source.equals(DataSource.toDataSource(child.getPath()))
                    || source.equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(child.getPath())))
                    || source.equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(child)))) {
                return child;
            }
        }
        return null;
    }

    /** Starts the services that were started since the last call and ends those that were stopped. */
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStoppedService()) != null) {
            // A stopped service is destroyed only here, on the next runServices, unlike a device,
            // which destroys it by itself after stopService.
            ServiceController<? extends Service> controller = running.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            ServiceController<? extends Service> controller = running.get(component.getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(component), intent).create();
                running.put(component.getClassName(), controller);
            }
            // Every start passes start id 1, unlike a device, which gives each start request a new
            // id.
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName component) {
        try {
            return (Class<? extends Service>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the device run for a while: services, the main looper and the app's own threads. */
    public static void idle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the device until the condition holds; false when the time ran out first. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Draws the view into a PNG file. */
    public static void screenshot(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteTree(child);
        }
        file.delete();
    }
}
