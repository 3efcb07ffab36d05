package app.dalnodor.moviemakerwithmusic.Movie_Maker.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ExportListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AdCloseListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.BitmapUtils;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the MP4: ffmpeg, run as a child process (processId), plays the rendered frames at 30
 * frames per secondsPerImage, lays the chosen frame and the text sticker over them, adds the music
 * (looped to the video's length) and writes the file to ContentSource.folder. Progress goes to
 * MyApplication's ExportListener; the path follows when ffmpeg succeeds, or waits in finishedPath
 * while no listener is set. The export waits for the renderer to finish the frames. Stopping the
 * service ends ffmpeg, or keeps it from starting.
 */
public class CreateVideoService extends Service {
    /**
     * The pid of the latest ffmpeg process, set each time one starts.
     */
    public static int processId;
    /**
     * Written on the main thread and read from others, hence volatile.
     */
    public static volatile String finishedPath;
    private Process process;
    /**
     * Set by onDestroy on the main thread and read by the export thread.
     */
    private volatile boolean stopped;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    export();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
                // stopSelf(startId) stops the service only if no newer start has come in.
                stopSelf(startId);
            }
        }.start();
        // Not restarted after the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Shares the lock with the block that starts ffmpeg: either that block sees stopped, or this
     * one sees the process to destroy.
     */
    @Override
    public synchronized void onDestroy() {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
        super.onDestroy();
    }

    private void export() throws IOException, InterruptedException {
        MyApplication app = MyApplication.getInstance();
        // Cleared so a path from an earlier export is not taken as this one's.
        finishedPath = null;
        // The text goes in only when the Done that started this export saved it.
        boolean sticker = app.hasStickerImage;
        app.hasStickerImage = false;
        // The movie is all of its frames: wait until they are rendered.
        while (!ImageCreatorService.isImageComplete) {
            if (stopped) {
                return;
            }
            Thread.sleep(100);
        }
        // Read once rendering is complete, so the count is final.
        int frames = MyApplication.videoImages.size();
        // At 2 s per photo, fps is "15.0", and 90 frames last 90 x 2 / 30 = 6.0 s.
        String fps = String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / app.getSecond());
        String seconds = String.valueOf(frames * app.getSecond() / ImageCreatorService.FRAMES_PER_IMAGE);
        // The frames share one folder, frame_00000.jpg onward, so the first frame's folder gives
        // the input pattern.
        File firstFrame = new File(MyApplication.videoImages.get(0));
        ContentSource.folder.mkdirs();
        final File output = new File(ContentSource.folder, "Movie_" + System.currentTimeMillis() + ".mp4");

        // -progress pipe:1 writes key=value lines to stdout, read below. -start_number 0 matches
        // frame_00000.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostats", "-progress", "pipe:1",
                "-framerate", fps, "-start_number", "0", "-i", new File(firstFrame.getParentFile(), "frame_%05d.jpg").getPath()));
        List<File> overlays = new ArrayList<>();
        if (app.getFrame() != -1) {
            // The frame is added first, so the sticker is drawn over it.
            overlays.add(saveOverlay(BitmapFactory.decodeResource(getResources(), app.getFrame()), "frame.png"));
        }
        if (sticker && app.getStickerPath() != null) {
            overlays.add(new File(app.getStickerPath()));
        }
        // With one overlay the filter is "[0:v][1:v]overlay[v1];[v1]format=yuv420p[v]". With none
        // it is "[0:v]format=yuv420p[v]".
        StringBuilder filter = new StringBuilder("[0:v]");
        for (int i = 0; i < overlays.size(); i++) {
            command.addAll(Arrays.asList("-i", overlays.get(i).getPath()));
            filter.append("[").append(i + 1).append(":v]overlay[v").append(i + 1).append("];[v").append(i + 1).append("]");
        }
        filter.append("format=yuv420p[v]");
        List<String> outputs = new ArrayList<>(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]"));
        AdCloseListener music = app.getMusicData();
        if (music != null) {
            // -stream_loop -1 repeats the track without end, and -t below cuts it. Frames are
            // input 0 and overlays 1..n, so with a frame and a sticker the music is "3:a".
            command.addAll(Arrays.asList("-stream_loop", "-1", "-i", music.path));
            outputs.addAll(Arrays.asList("-map", (overlays.size() + 1) + ":a", "-c:a", "aac"));
        }
        command.addAll(outputs);
        // -frames:v and -t both hold the output to the video's length.
        command.addAll(Arrays.asList("-frames:v", String.valueOf(frames), "-t", seconds, "-c:v", "libx264", "-preset", "ultrafast", output.getPath()));

        synchronized (this) {
            if (stopped) {
                return;
            }
            // stderr goes to a log file. stdout must be read below, or a full pipe would stall
            // ffmpeg.
            process = new ProcessBuilder(command).redirectError(new File(ContentSource.tempImageDir, "ffmpeg.log")).start();
            processId = (int) process.pid();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            ExportListener listener = app.getOnProgressListener();
            // "frame=" gives frames encoded so far: 45 of 90 reports 50.
            if (line.startsWith("frame=") && listener != null) {
                listener.onProgress(100f * Integer.parseInt(line.substring(6).trim()) / frames);
            }
        }
        // A non-zero exit or a stop reports no path.
        if (process.waitFor() != 0 || stopped) {
            return;
        }
        // Posted so the listener is looked up and called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ExportListener listener = MyApplication.getInstance().getOnProgressListener();
                if (listener != null) {
                    listener.onProgressFinish(output.getAbsolutePath());
                } else {
                    // Kept for a screen that sets its listener later.
                    finishedPath = output.getAbsolutePath();
                }
            }
        });
    }

    /** The overlay stretched to the video's size, saved as a PNG in the temp folder. */
    private static File saveOverlay(Bitmap bitmap, String name) throws IOException {
        // A fixed name, overwritten on each export.
        File file = new File(ContentSource.tempImageDir, name);
        FileOutputStream out = new FileOutputStream(file);
        // Scaled to the video's size so the overlay at 0,0 covers the whole frame.
        BitmapUtils.scaleBitmap(bitmap, MyApplication.videoWidth, MyApplication.videoHeight).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
