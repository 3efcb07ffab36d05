package app.dalnodor.moviemakerwithmusic.Movie_Maker.listener;

/**
 * Hears the export: progress from 0 to 100 on the export's thread, then the video's path on the
 * main thread.
 */
public interface ExportListener {
    /**
     * Called on the export's thread, so UI work in it must be posted to the main thread.
     */
    void onProgress(float progress);

    void onProgressFinish(String path);
}
