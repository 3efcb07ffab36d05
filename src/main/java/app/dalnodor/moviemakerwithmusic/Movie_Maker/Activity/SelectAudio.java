/*
 * Lists the device's audio tracks from the media store, newest first, and hands the one the user
 * picks back to the caller. onCreate starts an interstitial ad load, wires the toolbar, sets up
 * the shared image loader and launches AudioLoadTask. The task fills audioItems on a background
 * thread, then gives that list and the image loader to a list adapter on the UI thread.
 * selectAudio, given a list position, records that track in MyApplication's static fields and in
 * the application instance, then finishes with RESULT_OK. audioItems and imageLoader must both
 * exist before the task binds the list, and onCreate sets both before starting it.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.AudioListAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AdCloseListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AudioItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectAudio extends AppCompatActivity {
    ImageLoader imageLoader;
    ArrayList<AudioItem> audioItems;
    ListView listView;
    private MyApplication appState;


    private ImageView imgBack;
    private TextView toolbar_title;
    private Button btnDone;
    private InterstitialAd interstitialAd;

    /**
     * Formats a byte count with one decimal and a unit prefix, using powers of 1000 when si is
     * true and powers of 1024 with an "i" suffix otherwise. The exponent is the whole part of log
     * base unit of size, and it indexes the prefix string from 1. Example: 1536 with si false
     * gives exp 1, prefix "Ki" and 1536 / 1024 = 1.5, so "1.5 KiB". With si true it gives exp 1,
     * "k" and 1.536, so "1.5 kB". Sizes below the unit, zero included, come back as plain bytes
     * such as "999 B". The decimal mark follows the default locale.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit)
            return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
                + (si ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    /**
     * Creates an interstitial for the ad unit id in the string resources and shows it as soon as
     * it finishes loading, so it can appear over this screen at any point after onCreate. Load
     * errors and the other callbacks do nothing.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The load completes asynchronously after loadAd, so the field and its loaded
                // state are checked again before showing.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel rather than 4
     * for ARGB_8888) and faded in over 400 ms. The weak memory cache lets cached bitmaps be
     * reclaimed when memory runs low.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        // The loader is a shared instance, so the configuration applied here affects every user of
        // ImageLoader.getInstance().
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Stores the chosen track in MyApplication and returns RESULT_OK to the caller. If anything
     * throws, including a missing or non-numeric duration, a toast says so and the activity stays
     * open with no result set, for another track; the static fields above may already have been
     * written.
     */
    public void selectAudio(int position) {
        Log.e("", "File name :" + audioItems.get(position).getName());
        Log.e("", "File path :" + audioItems.get(position).getPath());
        try {
            MyApplication.musicSelected = 1;
            MyApplication.selectedMusicName = audioItems.get(position).getName();
            MyApplication.selectedMusicPath = audioItems.get(position).getPath();

            AdCloseListener music = new AdCloseListener();
            music.path = audioItems.get(position).getPath();
            music.name = audioItems.get(position).getName();
            // The stored path is handed to the retriever as a URI, so the retriever can read it
            // through the application context.
            Uri MusicUri = Uri.parse(audioItems.get(position).getPath());
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getApplicationContext(), MusicUri);
            // The duration key yields milliseconds as text, which parseInt turns into the int
            // stored on the music object.
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever is released before the text is parsed, so a bad duration string is
            // only met after the retriever has been freed.
            mmr.release();
            music.duration = Integer.parseInt(duration);

            // set data globally
            appState.setMusicData(music);

            // The result must be set before finish for the caller to receive RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Unable to add this song, please select another", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No result is set on this path, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selectaudio);

        loadInterstitialAd();
        imgBack = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        btnDone = (Button) findViewById(R.id.toolbar_done);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        audioItems = new ArrayList<AudioItem>();
        appState = MyApplication.getInstance();
        initImageLoader();

        listView = (ListView) findViewById(R.id.listview);

        new AudioLoadTask().execute();

    }

    /**
     * Runs the media query in doInBackground and binds the list in onPostExecute. A non-cancelable
     * progress dialog stays up from onPreExecute until the list is bound. queryAudioFiles returns
     * true on every path that completes, and populateList does not read that value.
     */
    class AudioLoadTask extends AsyncTask<Void, Void, Boolean> {

        Cursor cursor = null;
        ProgressDialog progressDialog = null;

        protected Boolean queryAudioFiles(Void... params) {
            ContentSource.folder.getName();
            String[] columns = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID};

            // Sorting by DATE_ADDED descending puts the most recently added tracks at the top of
            // the list.
            String orderBy = MediaStore.Audio.Media.DATE_ADDED + " DESC";
            // managedQuery ties the cursor to this activity's lifecycle, so the loop below does
            // not close it.
            cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
            // An empty result skips the loop, leaving audioItems empty and the list blank.
            if (cursor.moveToFirst()) {
                do {
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MyApplication.getAudioId(cursor));
                    String MusicName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String MusicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long MusicDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // Whole minutes, then the seconds left over after those minutes. Example:
                    // 245000 ms is 4 minutes and 245 − 240 = 5 seconds, giving "04:05". Minutes
                    // are not carried into hours, so 3725000 ms shows "62:05".
                    String duration = String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(MusicDuration),
                            TimeUnit.MILLISECONDS.toSeconds(MusicDuration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(MusicDuration))
                    );
                    // Each size is formatted in SI units for both the log and the item. For
                    // example, 3500000 bytes gives exp 2, "M" and 3.5, so "3.5 MB".
                    int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    Log.e("", "name " + MusicName);
                    Log.e("", "vid duration" + duration);
                    Log.e("", "vid size" + SelectAudio.formatFileSize(size, true));
                    Long album_id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    Log.e("", "===album id" + album_id);
                    audioItems.add(new AudioItem(MusicName, MusicPath, duration, SelectAudio.formatFileSize(size, true), 0, false, album_id));
                } while (cursor.moveToNext());
            }
            return true;
        }

        protected void populateList(Boolean result) {
            // The dialog is dismissed only if onPreExecute created it and it is still on screen.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // The adapter receives the complete list in one step, once the query has finished.
            listView.setAdapter(new AudioListAdapter(SelectAudio.this, audioItems, imageLoader));
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return queryAudioFiles(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            populateList(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SelectAudio.this);
            progressDialog.setMessage("Loading Audio...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
