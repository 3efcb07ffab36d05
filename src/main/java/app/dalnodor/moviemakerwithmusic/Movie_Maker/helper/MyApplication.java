/*
 * A process-wide store that screens and services read and write directly, through static fields or
 * the instance from getInstance, which is set in onCreate. It groups the device's photos by folder
 * from MediaStore and keeps the ordered selection, with each MediaItem's selectionCount kept in
 * step. It stores the theme in the default shared preferences. It also holds what
 * CreateVideoService reads for an export: seconds per photo, music, frame, sticker and the
 * progress listener. Static helpers crop a bitmap to its visible pixels, take the bitmap from an
 * ImageView and look for a running service.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ExportListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AdCloseListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The state the screens share: the device's photos by folder, the selection, the theme, the
 * seconds per photo, the music, the frame, the text sticker and the rendered frames.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Keyed by MediaStore bucket name and rebuilt from scratch by loadImagesByFolder.
     */
    public static HashMap<String, ArrayList<MediaItem>> imagesByFolder = new HashMap<>();
    public static String folderKey;
    public static ArrayList<MediaItem> pendingList = new ArrayList<>();
    public static int minChangedIndex = Integer.MAX_VALUE;
    public static boolean orderChanged;
    public static int currentIndex;
    public static int currentImageIndex;
    public static boolean isSelectionChanged;

    /**
     * ImageCreatorService checks this while rendering, and a change here ends a render of another
     * theme.
     */
    public static MusicResource selectedTheme = MusicResource.NONE;
    /** The theme whose track plays while no music is chosen. */
    public static MusicResource defaultMusic = MusicResource.NONE;
    /** The rendered frames' files, in playing order. */
    public static final List<String> videoImages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * ImageCreatorService stops at this frame index; the maximum int value means no limit.
     */
    public static int frameLimit = Integer.MAX_VALUE;
    public static boolean imagesChanged;
    /**
     * Pixel size of every rendered frame and of the stretched frame overlay.
     */
    public static int videoWidth = 480;
    public static int videoHeight = 480;

    public static boolean isMusicSelected;
    public static int musicSelected;
    public static String selectedMusicName;
    public static String selectedMusicPath;
    public static Bitmap textBitmap;

    /**
     * CreateVideoService reads this once per export and resets it to false.
     */
    public boolean hasStickerImage;
    public boolean isFromPreviewEdit;

    private final ArrayList<MediaItem> selectedImages = new ArrayList<>();
    private String selectedFolder;
    /**
     * Seconds each photo lasts; CreateVideoService sets ffmpeg's input rate to 30 / second, so the
     * default 2 gives 15 frames per second.
     */
    private float second = 2;
    private AdCloseListener musicData;
    /**
     * -1 means no frame overlay, which MainActivity also sets for each new movie.
     */
    private int frame = -1;
    private String stickerPath;
    /**
     * When this is null, CreateVideoService keeps the finished path in its finishedPath field.
     */
    private ExportListener progressListener;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * At start-up, restores the stored theme into both the current theme and the default-track
     * theme.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        selectedTheme = defaultMusic = MusicResource.valueOf(getCurrentTheme(this));
    }

    /** Reads the device's photos into imagesByFolder, newest first. */
    public void loadImagesByFolder() {
        // Cleared first, so a photo gone from the device leaves no stale entry.
        imagesByFolder.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted newest first, and items are appended in cursor order, so each folder's list is
        // newest first too.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the map empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            MediaItem item = new MediaItem();
            item.imagePath = cursor.getString(0);
            item.folderName = cursor.getString(1);
            // A folder's first photo creates its list; a null bucket name is a valid HashMap key,
            // so those photos share one list.
            if (!imagesByFolder.containsKey(item.folderName)) {
                imagesByFolder.put(item.folderName, new ArrayList<MediaItem>());
            }
            imagesByFolder.get(item.folderName).add(item);
        }
        cursor.close();
    }

    public ArrayList<MediaItem> getImagesByFolder(String folder) {
        ArrayList<MediaItem> images = imagesByFolder.get(folder);
        // An unknown folder gets a new empty list that is not stored, so adding to it changes
        // nothing here.
        return images == null ? new ArrayList<MediaItem>() : images;
    }

    public void setSelectedFolder(String folder) {
        selectedFolder = folder;
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public ArrayList<MediaItem> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(MediaItem item) {
        selectedImages.add(item);
        // selectionCount counts occurrences: the same item added twice ends at 2.
        item.selectionCount++;
    }

    public void removeSelectedImage(int index) {
        // Removes by position and lowers the removed item's count; an out-of-range index throws
        // before any count changes.
        selectedImages.remove(index).selectionCount--;
    }

    /** Drops the rendered frames; the selection stays. */
    public void clearTemp(Context context) {
        ContentSource.deleteTempFiles();
    }

    public void setCurrentTheme(Context context, String theme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme", theme).apply();
        // valueOf throws IllegalArgumentException for a name that is not a MusicResource constant.
        selectedTheme = defaultMusic = MusicResource.valueOf(theme);
    }

    /** The theme last stored. */
    public String getCurrentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme", MusicResource.NONE.toString());
    }

    /** The theme in use now. */
    public String getSelectedTheme(Context context) {
        // Unlike getCurrentTheme, reads the in-memory field rather than the preferences; the
        // context is not used.
        return selectedTheme.toString();
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public AdCloseListener getMusicData() {
        return musicData;
    }

    public void setMusicData(AdCloseListener musicData) {
        this.musicData = musicData;
    }

    public static String getAudioId(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the _ID
        // column.
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
    }

    /** The frame overlay's drawable, or -1 for none. */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setOnProgressListener(ExportListener listener) {
        progressListener = listener;
    }

    public ExportListener getOnProgressListener() {
        return progressListener;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against every service the system reports as
        // running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap imageViewToBitmap(ImageView imageView) {
        // The view must hold a BitmapDrawable; any other drawable type throws ClassCastException.
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    /** The bitmap cut down to the box around its visible pixels. */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Holds one int per pixel, so a 1000 x 1000 bitmap needs a million-entry array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The edges start out inverted, so the first visible pixel sets all four.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // With no visible pixel, right stays -1 and the bitmap is returned as it is.
        if (right < 0) {
            return bitmap;
        }
        // The edges are inclusive, hence +1: visible pixels at x 10 to 19 and y 5 to 9 give a 10 x
        // 5 crop at (10, 5).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
