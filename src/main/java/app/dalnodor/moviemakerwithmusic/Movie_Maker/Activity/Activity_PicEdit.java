/*
 * Decodes the photo at the launching intent's image path, offers five colour-matrix filters in a
 * horizontal list, and redraws the photo through the chosen matrix. The adapter calls
 * onFilterSelected with a list index, and each filter is drawn from the untouched original, so
 * filters never stack. Done JPEG-encodes the bitmap currently shown and returns its path, along
 * with the position the caller passed in, as RESULT_OK.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.FilterAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.constant.AppConstants;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.filter.FilterItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;
import app.dalnodor.moviemakerwithmusic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits one photo: a filter picked from the row is shown on it; saving writes the filtered copy to
 * the temp folder and returns its path with the photo's "position".
 */
public class Activity_PicEdit extends AppCompatActivity implements FilterAdapter.FilterListener {
    /**
     * The adapter's index in onFilterSelected picks the matrix from this list, so the two must
     * stay in the same order.
     */
    private final ArrayList<FilterItem> filters = new ArrayList<>();
    private ImageView photoView;
    /**
     * original stays as decoded; filtered is what save writes.
     */
    private Bitmap original;
    private Bitmap filtered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_edit);
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        // The identity matrix, so Normal redraws the photo unchanged.
        filters.add(new FilterItem("Normal", R.drawable.filter_normal, new ColorMatrix()));
        filters.add(new FilterItem("Gray", R.drawable.filter_gray, gray));
        filters.add(new FilterItem("Sepia", R.drawable.filter_sepia, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0})));
        // Each colour channel c becomes 255 - c, and alpha is kept.
        filters.add(new FilterItem("Invert", R.drawable.filter_invert, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
        // Adds 60 to each colour channel, clamped at 255: a red of 100 becomes 160, and 220
        // becomes 255.
        filters.add(new FilterItem("Bright", R.drawable.filter_bright, new ColorMatrix(new float[]{
                1, 0, 0, 0, 60, 0, 1, 0, 0, 60, 0, 0, 1, 0, 60, 0, 0, 0, 1, 0})));

        // Both fields start as the same bitmap, so Done with no filter chosen writes the photo
        // re-encoded as it came.
        original = filtered = BitmapFactory.decodeFile(getIntent().getStringExtra(AppConstants.IMAGE_PATH_KEY));
        photoView = (ImageView) findViewById(R.id.ivPhoto);
        photoView.setImageBitmap(original);
        RecyclerView filterList = (RecyclerView) findViewById(R.id.rvFilter);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(new FilterAdapter(this, filters));
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.toolbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void onFilterSelected(int i) {
        // Each call makes a new blank bitmap of the original's size, so the previous result never
        // feeds the next filter.
        filtered = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filters.get(i).getMatrix()));
        // Drawing through the paint applies the matrix to every pixel of the original.
        new Canvas(filtered).drawBitmap(original, 0, 0, paint);
        photoView.setImageBitmap(filtered);
    }

    private void save() {
        // Makes the temp folder if it is missing; the millisecond timestamp gives each save its
        // own file name.
        ContentSource.tempImageDir.mkdirs();
        File file = new File(ContentSource.tempImageDir, "edit_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 95 of 100.
            filtered.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            // On a write failure the screen stays open and no result is set.
            e.printStackTrace();
            return;
        }
        Intent result = new Intent();
        result.putExtra(AppConstants.IMAGE_PATH_KEY, file.getAbsolutePath());
        // The caller's position is sent back unchanged, or 0 if there was none, so the caller
        // knows which slot the copy replaces.
        result.putExtra("position", getIntent().getIntExtra("position", 0));
        setResult(RESULT_OK, result);
        finish();
    }
}
