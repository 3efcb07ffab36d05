package app.dalnodor.moviemakerwithmusic.Movie_Maker.util;

import android.os.Environment;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MusicResource;

import java.io.File;

/**
 * The app's folders: the videos go to directory (MyCreation lists it), the rendered frames of each
 * theme, the sticker image and edited photos to tempImageDir, the default track to tempAudioDir.
 */
public class ContentSource {
    /**
     * Under external storage. folder is the same File, so the videos and the temporary data share
     * this root.
     */
    public static final File directory = new File(Environment.getExternalStorageDirectory(), "Movie Maker With music");
    /** The folder the videos are written to. */
    public static final File folder = directory;
    public static final File tempImageDir = new File(directory, ".Temporary");
    public static final File tempAudioDir = new File(tempImageDir, "audio");

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file or an unreadable folder, and then only the file
        // itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first, since a folder must be empty to be deleted. The result covers only
        // this file or folder.
        return file.delete();
    }

    /** Deletes the rendered frames of every theme. */
    public static void deleteTempFiles() {
        for (MusicResource theme : MusicResource.values()) {
            // Each theme's frames sit in tempImageDir, in a folder named by the theme's toString.
            clearTheme(theme.toString());
        }
    }

    /** Deletes the frames rendered with the given theme. */
    public static void clearTheme(String theme) {
        deleteFile(new File(tempImageDir, theme));
    }
}
