// Device stand-in: the MediaStore content provider of a device whose only media are the photos
// (.jpg, .png) and tracks (.mp3) under one folder, with the columns the app reads. Ids are the
// files' places in name order; durations come from Debian's ffprobe.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    static File mediaDir;

    private static final String[] IMAGE_COLUMNS = {"_id", "_data", "_display_name", "_size", "date_added", "bucket_display_name"};
    private static final String[] AUDIO_COLUMNS = {"_id", "_data", "_display_name", "_size", "date_added", "duration", "album", "album_id"};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The media files of one kind, in name order. */
    static List<File> files(String... extensions) {
        List<File> found = new ArrayList<>();
        collect(mediaDir, Arrays.asList(extensions), found);
        found.sort(Comparator.comparing(File::getName));
        return found;
    }

    private static void collect(File dir, List<String> extensions, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, extensions, found);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1))) {
                found.add(child);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        boolean audio = segments.contains("audio");
        String[] columns = projection != null ? projection : audio ? AUDIO_COLUMNS : IMAGE_COLUMNS;
        List<File> files = audio ? files("mp3") : files("jpg", "jpeg", "png");
        String last = segments.get(segments.size() - 1);
        Integer only = last.matches("\\d+") ? Integer.valueOf(last) : null;
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < files.size(); id++) {
            if (only == null || only == id) {
                ids.add(id);
            }
        }
        // Only an order starting with date_added DESC is applied here, and any other order leaves
        // name order, while MediaStore sorts by whatever order it is given.
        if (sortOrder != null && sortOrder.startsWith("date_added DESC")) {
            ids.sort(Comparator.comparing((Integer id) -> files.get(id).lastModified()).reversed());
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id : ids) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], id, files.get(id));
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, int id, File file) {
        switch (column) {
            case "_id":
            case "album_id":
                return (long) id;
            case "_data":
                return file.getAbsolutePath();
            case "_display_name":
                return file.getName();
            case "_size":
                return file.length();
            case "date_added":
                return file.lastModified() / 1000;
            case "duration":
                return (long) Device.durationMs(file);
            case "bucket_display_name":
            case "album":
                return file.getParentFile().getName();
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert stores nothing and always gives null here, whereas MediaStore adds a row and
        // returns its Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
