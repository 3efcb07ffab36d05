/*
 * Shows a three-column grid that the user can reorder by dragging. Edit results with request code
 * 100 replace entries in MyApplication's selected images. Every reorder or edit sets
 * MyApplication.isSelectionChanged. Whether the launching intent has the extra_from_preview key
 * decides how the screen closes. If it does, Done and Back both return RESULT_OK. If not, Done
 * opens VideoPrivewActivity, and this screen closes with RESULT_OK only once the preview returns
 * RESULT_OK.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.SelectedGridAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.constant.AppConstants;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.R;

import java.util.ArrayList;

/**
 * Arranges the chosen photos: drag to reorder, remove, edit one (request 100). Done and Back return
 * to the preview when opened from it; else Done opens the preview and closes with it.
 */
public class ImageEditActivity extends AppCompatActivity {
    /**
     * Request code for the preview; 100 is the request code of the edit result handled in
     * onActivityResult.
     */
    private static final int REQUEST_PREVIEW = 101;
    private SelectedGridAdapter adapter;
    private boolean fromPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        // Only the key's presence matters, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        RecyclerView list = (RecyclerView) findViewById(R.id.rvSelectedImages);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SelectedGridAdapter(this);
        list.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed in all four directions and no swipe flags are given, so onSwiped
                // is not reached.
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Accepting every move lets ItemTouchHelper go on to call onMoved with both
                // positions.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // The adapter reorders its items, and the flag records that the selection was
                // changed.
                adapter.moveItem(fromPos, toPos);
                MyApplication.isSelectionChanged = true;
            }
        }).attachToRecyclerView(list);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.toolbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opened from the preview, Back keeps what was changed here, as the picker's Back does.
        if (fromPreview) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void done() {
        if (fromPreview) {
            // From the preview, Done and Back end the same way.
            setResult(RESULT_OK);
            finish();
            return;
        }
        // This screen stays open and waits for the preview's result, so leaving the preview
        // without RESULT_OK returns here.
        startActivityForResult(new Intent(this, VideoPrivewActivity.class), REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview or edit leaves the selection and the screen as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PREVIEW) {
            // Passes the preview's success on to whoever opened this screen.
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 100) {
            // The edited copy takes the photo's place in the selection.
            ArrayList<MediaItem> selected = MyApplication.getInstance().getSelectedImages();
            // Defaults to 0 when the result carries no position.
            int position = data.getIntExtra("position", 0);
            MediaItem edited = new MediaItem();
            edited.imagePath = data.getStringExtra(AppConstants.IMAGE_PATH_KEY);
            // The copy keeps the folder name of the photo it replaces.
            edited.folderName = selected.get(position).folderName;
            edited.selectionCount = 1;
            // Example: a photo picked twice has selectionCount 2; replacing one occurrence leaves
            // it at 1, matching the one still in the list, while the copy counts its single slot.
            selected.get(position).selectionCount--;
            selected.set(position, edited);
            MyApplication.isSelectionChanged = true;
            adapter.notifyDataSetChanged();
        }
    }
}
