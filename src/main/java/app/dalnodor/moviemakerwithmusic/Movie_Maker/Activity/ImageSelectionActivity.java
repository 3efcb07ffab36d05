/*
 * Lets the user pick the images for a movie and put them in order. The user opens an album from a
 * list, then taps images in that album's 4-column grid. A vertical sliding panel shows the chosen
 * images in a grid, where they can be dragged to reorder. The selection lives in MyApplication, so
 * each count label and adapter refresh reads myApp.getSelectedImages(), and a change made through
 * one list refreshes the other. onCreate must run bindViews, setupViews and setupListeners in that
 * order, because each step uses the views or adapters the step before it made. Done needs at least
 * three images and opens ImageEditActivity with request 112. The gallery button adds single images
 * through the system picker, using request 114 and permission request 113.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.FolderAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.FolderGridAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter.SelectedImageAdapter;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ItemClickListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.view.EmptyRecyclerView;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.view.ExpandIconView;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.view.VerticalSlidingPanel;
import app.dalnodor.moviemakerwithmusic.R;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

public class ImageSelectionActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {
    private File tempDir;
    private TextView imageCountText;
    private RecyclerView albumList;
    private RecyclerView imageAlbumList;
    private EmptyRecyclerView selectedList;
    private LinearLayout albumPane;
    private Button clearButton;
    private LinearLayout galleryButton;
    private SelectedImageAdapter selectedAdapter;
    private FolderGridAdapter imageAlbumAdapter;
    private FolderAdapter albumAdapter;
    private VerticalSlidingPanel slidingPanel;
    private View homeScreenPanel;
    private ImageView doneButton;
    private ExpandIconView dragArrow;
    private MyApplication myApp;
    private Dialog loadDialog;
    private ImageView loadingImage;
    private FrameLayout loadDialogFrame;
    public boolean fromPreview = false;
    private String pickedPath;
    private Animation zoomInAnimation;
    private TextView loadingTitleText;
    private TextView loadingSubtitleText;
    private ImageView toolbarBack;
    private TextView toolbarTitle;
    private TextView toolbarClear;
    private int size;

    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    private InterstitialAd fbInterstitialAd;
    private Handler handler;

    boolean wasPaused = false;

    /**
     * Drag-to-reorder for the selected-images grid. onMove returns true for every pair, so
     * ItemTouchHelper goes on to call onMoved, which swaps the items in the adapter and records
     * the change in MyApplication.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only drag directions are given, no swipe directions, so the empty swipe callback
            // below never runs.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // The idle state means the drag has ended, so the list is redrawn once after the
                // drop rather than on every step of the move.
                ImageSelectionActivity.this.selectedAdapter.refresh();
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            ImageSelectionActivity.this.selectedAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // Keeps the lowest index touched by any move since the value was last reset. For
            // example, with minChangedIndex at 7, a move from 5 to 2 lowers it to 2, and a later
            // move from 4 to 6 leaves it at 2.
            MyApplication.minChangedIndex = Math.min(MyApplication.minChangedIndex, Math.min(fromPos, toPos));
            MyApplication.orderChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_select);

        // The Facebook interstitial shows itself as soon as it loads. The AdMob interstitial is
        // created first, because loadAdmobAd does nothing while admobInterstitialAd is null.
        loadFbInterstitial();
        loadAdmobInterstitial(ImageSelectionActivity.this);
        loadAdmobAd();

        this.myApp = MyApplication.getInstance();
        createTempDirs();
        // Only the presence of the extra counts, not its value. A true fromPreview changes what
        // Done and Back do.
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        bindViews();
        setupViews();
        setupListeners();
    }

    /**
     * Resolves a content URI to a file path by reading the first row of the "_data" column. The
     * cursor is closed before the result is returned.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // A URI with no result, no row or no "_data" column has no path: null.
        if (cursor == null) {
            return null;
        }
        String string = null;
        if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
            string = cursor.getString(cursor.getColumnIndex(projection[0]));
        }
        cursor.close();
        return string;
    }

    /**
     * Builds the AdMob interstitial and its listener without loading it; loadAdmobAd starts the
     * load.
     */
    private void loadAdmobInterstitial(Context context)
    {
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        admobInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts a new load after each close, so another ad can be ready for the next
                // showAdmobInterstitial call.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Switches from the album list to the image grid and shows the album name as the title.
     * showAlbumPanel undoes this.
     */
    private void showAlbum(String albumName) {
        this.albumPane.setVisibility(View.GONE);
        this.imageAlbumList.setVisibility(View.VISIBLE);
        this.toolbarTitle.setText(albumName);
    }
    /**
     * Requests a Facebook interstitial and shows it from onAdLoaded, so it appears whenever
     * loading finishes. Errors and the other callbacks are ignored.
     */
    private void loadFbInterstitial()
    {
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                }
                else {
                    fbInterstitialAd.show();
                }
            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Needs the views found in bindViews. It creates the three adapters that setupListeners
     * attaches listeners to.
     */
    private void setupViews() {
        this.toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.toolbarClear = (TextView) findViewById(R.id.toolbar_clear);
        this.toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectionActivity.this.onBackPressed();
            }
        });
        this.toolbarClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectionActivity.this.clearSelection();
            }
        });
        this.albumAdapter = new FolderAdapter(this);
        this.imageAlbumAdapter = new FolderGridAdapter(this);
        this.selectedAdapter = new SelectedImageAdapter(this);
        this.albumList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.albumList.setItemAnimator(new DefaultItemAnimator());
        this.albumList.setAdapter(this.albumAdapter);
        // Both image grids use 4 columns. The album list is a single vertical column.
        this.imageAlbumList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        this.imageAlbumList.setItemAnimator(new DefaultItemAnimator());
        this.imageAlbumList.setAdapter(this.imageAlbumAdapter);
        this.selectedList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        this.selectedList.setItemAnimator(new DefaultItemAnimator());
        this.selectedList.setAdapter(this.selectedAdapter);
        // Drag support only goes on the selected list, so album images cannot be reordered.
        new ItemTouchHelper(this.touchCallback).attachToRecyclerView(this.selectedList);
        // The list_empty view takes the list's place while the selection is empty.
        this.selectedList.setEmptyView(findViewById(R.id.list_empty));
        this.imageCountText.setText("(" + String.valueOf(this.myApp.getSelectedImages().size()) + ")");

        this.loadDialogFrame = (FrameLayout) findViewById(R.id.frmLoadDialog);
        this.loadingImage = (ImageView) findViewById(R.id.img);
        this.zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        this.loadingTitleText = (TextView) findViewById(R.id.txt11);
        this.loadingSubtitleText = (TextView) findViewById(R.id.txt21);
    }


    /**
     * Finds the views and sizes the sliding panel. It must run before setupViews, which uses
     * albumList, imageAlbumList and selectedList.
     */
    private void bindViews() {
        handler = new Handler();
        // Falls back to 1 when the intent has no "Size" extra.
        this.size = getIntent().getIntExtra("Size", 1);
        this.imageCountText = (TextView) findViewById(R.id.tvImageCount);
        this.dragArrow = (ExpandIconView) findViewById(R.id.settings_drag_arrow);
        this.albumList = (RecyclerView) findViewById(R.id.rvAlbum);
        this.imageAlbumList = (RecyclerView) findViewById(R.id.rvImageAlbum);
        this.selectedList = (EmptyRecyclerView) findViewById(R.id.rvSelectedImagesList);
        this.slidingPanel = (VerticalSlidingPanel) findViewById(R.id.overview_panel);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The collapsed panel is a third of the display height, using integer division. For
        // example, a 1920 px tall display gives a 640 px panel.
        this.slidingPanel.setPanelHeight(screenHeight / 3);
        this.slidingPanel.setEnableDragViewTouchEvents(true);
        // Only the panel header starts a drag, so touches inside the selected grid stay with the
        // grid.
        this.slidingPanel.setDragView(findViewById(R.id.settings_pane_header));
        this.slidingPanel.setPanelSlideListener(this);
        this.homeScreenPanel = findViewById(R.id.default_home_screen_panel);
        this.clearButton = (Button) findViewById(R.id.btnClear);
        this.doneButton = (ImageView) findViewById(R.id.btnDone);
        this.galleryButton = (LinearLayout) findViewById(R.id.llGallery);
        this.albumPane = (LinearLayout) findViewById(R.id.llrvAlbum);
    }

    /**
     * Makes sure ContentSource.directory and its ".Temporary" subfolder exist. mkdirs creates any
     * missing parents, and its result is not checked.
     */
    private void createTempDirs() {
        if (!ContentSource.directory.exists()) {
            ContentSource.directory.mkdirs();
        }
        this.tempDir = new File(ContentSource.directory, ".Temporary");
        if (!this.tempDir.exists()) {
            this.tempDir.mkdirs();
        }
    }

    private void setupListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSelectionActivity.this.clearSelection();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Needs more than two images, so a movie needs at least three; with two or fewer
                // only the toast appears. Both branches start the editor with request 112, so
                // onActivityResult treats them the same way.
                if (ImageSelectionActivity.this.myApp.getSelectedImages().size() > 2) {
                    if (!ImageSelectionActivity.this.fromPreview) {
                        ImageSelectionActivity.this.openImageEditor();
                        return;
                    }
                    // From the preview flow, the editor gets the extra_from_preview flag so it
                    // knows where it was opened from.
                    Intent intent = new Intent(ImageSelectionActivity.this, ImageEditActivity.class);
                    intent.putExtra("extra_from_preview", ImageSelectionActivity.this.fromPreview);
                    ImageSelectionActivity.this.startActivityForResult(intent, 112);
                    // Shows the interstitial after starting the editor, and only if one has
                    // finished loading.
                    showAdmobInterstitial();
                    return;
                }
                Toast.makeText(ImageSelectionActivity.this.getApplicationContext(), "Please Select More than 2 Image First", Toast.LENGTH_LONG).show();
            }
        });
        this.albumAdapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                // Marks the image grid as shown, so Back returns to the album list instead of
                // leaving.
                ImageSelectionActivity.this.imageListShown = true;
                // Refreshes the grid before it is made visible, so it binds again before the album
                // is shown.
                ImageSelectionActivity.this.imageAlbumAdapter.refresh();
                MediaItem mediaItem = (MediaItem) obj;
                ImageSelectionActivity.this.showAlbum(mediaItem.folderName);
            }
        });
        this.imageAlbumAdapter.setItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                // The count is read from the shared selection after the tap, and the selected grid
                // is refreshed to match.
                ImageSelectionActivity.this.imageCountText.setText(String.valueOf(ImageSelectionActivity.this.myApp.getSelectedImages().size()));
                ImageSelectionActivity.this.selectedAdapter.refresh();
                // Posts the scroll 10 ms later so it runs after the refresh has been posted. It
                // targets the last item; for example, 5 selected images scroll to position 4.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ImageSelectionActivity.this.selectedList.scrollToPosition(selectedAdapter.getItemCount() - 1);
                    }
                }, 10);
            }
        });
        // A tap in the selected grid changes the shared selection, so the count and the album
        // grid's marks are updated from it.
        this.selectedAdapter.setListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object obj) {
                ImageSelectionActivity.this.imageCountText.setText(String.valueOf(ImageSelectionActivity.this.myApp.getSelectedImages().size()));
                ImageSelectionActivity.this.imageAlbumAdapter.refresh();
            }
        });
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android M the permission is granted at install, so the picker opens at
                // once. requestPermissions is only reached on M and later, and
                // onRequestPermissionsResult opens the picker if the user grants it.
                if (ContextCompat.checkSelfPermission(ImageSelectionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ImageSelectionActivity.this.openGalleryPicker();
                } else {
                    ImageSelectionActivity.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 113);
                }
            }
        });
    }
    /**
     * Each call issues a new AdRequest on the existing interstitial. It is called from onCreate
     * and after each ad closes.
     */
    private void loadAdmobAd()
    {
        if (admobInterstitialAd != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            admobInterstitialAd.loadAd(builder.build());
        }
    }

    /**
     * Does nothing if the ad has not finished loading; the screen change goes ahead without an ad.
     */
    private void showAdmobInterstitial()
    {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded())
        {
            admobInterstitialAd.show();
        }
    }

    /**
     * Its result comes back to onActivityResult as request 114.
     */
    private void openGalleryPicker() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 114);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The gallery tap that asked for the permission opens the picker once it is granted.
        if (requestCode == 113 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGalleryPicker();
        }
    }

    /**
     * Undoes showAlbum: the album list returns, the image grid is hidden and the title goes back
     * to select_photos.
     */
    private void showAlbumPanel() {
        this.albumPane.setVisibility(View.VISIBLE);
        this.imageAlbumList.setVisibility(View.GONE);
        this.toolbarTitle.setText(getResources().getString(R.string.select_photos));
    }

    /**
     * Opens the editor without the preview flag. Its result arrives as request 112.
     */
    private void openImageEditor() {
        startActivityForResult(new Intent(this, ImageEditActivity.class), 112);
        showAdmobInterstitial();
    }

    /**
     * Removes from the last index down to 0, so each removal leaves the indexes still to be
     * visited unchanged. With 3 images it removes 2, then 1, then 0. Both adapters are then
     * refreshed to match the empty selection.
     */
    private void clearSelection() {
        for (int index = this.myApp.getSelectedImages().size() - 1; index >= 0; index--) {
            this.myApp.removeSelectedImage(index);
        }
        this.imageCountText.setText("0");
        this.selectedAdapter.refresh();
        this.imageAlbumAdapter.refresh();
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // The arrow icon follows the panel's slide offset as it moves.
        if (this.dragArrow != null) {
            this.dragArrow.setProgress(slideOffset, false);
        }
        // An offset of 0.005 or more shows the home panel; anything lower hides it. For example,
        // 0.003 hides it and 0.01 shows it. Visibility is only set when it would change.
        if (slideOffset >= 0.005f) {
            if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() != View.VISIBLE) {
                this.homeScreenPanel.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (this.homeScreenPanel != null && this.homeScreenPanel.getVisibility() == View.VISIBLE) {
            this.homeScreenPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The editor returned RESULT_OK, so this screen also returns RESULT_OK and closes,
            // passing the result back to its caller.
            case 112:
                // Any result other than RESULT_OK keeps this screen open so the selection can be
                // changed.
                if (resultCode != RESULT_OK) {
                    return;
                }
                setResult(RESULT_OK);
                finish();
                return;
            case 114:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Only images that resolve to a file path can be added. Without one, the user gets
                // a toast and the selection is unchanged.
                this.pickedPath = getPathFromUri(data.getData());
                if (this.pickedPath == null) {
                    Toast.makeText(this, "Unable to add this image, please select another", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The gallery image becomes a MediaItem with just its path. It is added to the end
                // of the shared selection.
                MediaItem mediaItem = new MediaItem();
                mediaItem.imagePath = this.pickedPath;
                this.myApp.addSelectedImage(mediaItem);
                this.imageCountText.setText(String.valueOf(this.myApp.getSelectedImages().size()));
                this.selectedAdapter.refresh();
                return;
            default:
                return;
        }
    }
    /**
     * True while an album's image grid is shown in place of the album list. onBackPressed reads it
     * and resets it.
     */
    private boolean imageListShown = false;

    /**
     * Back works in steps: it first collapses an expanded panel, then leaves an open album for the
     * album list, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.slidingPanel.isExpanded()) {
            this.slidingPanel.collapse();
        } else if (this.imageListShown) {
            showAlbumPanel();
            this.imageListShown = false;
        } else {
            if (this.fromPreview)
            {
                // From the preview flow the selection is kept and RESULT_OK goes back to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                // Outside the preview flow, leaving clears MyApplication.pendingList and the app's
                // temporary data before finishing.
                MyApplication.pendingList.clear();
                this.myApp.clearTemp(getApplicationContext());
                finish();
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Closes loadDialog if it is showing when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadDialog != null && this.loadDialog.isShowing()) {
            this.loadDialog.dismiss();
        }
    }

    /**
     * Collapsing turns the selected adapter's unlimited flag off, and expanding turns it on. Each
     * change is followed by a refresh so the grid binds again with the new setting.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if (this.homeScreenPanel != null) {
            this.homeScreenPanel.setVisibility(View.VISIBLE);
        }
        this.selectedAdapter.unlimited = false;
        this.selectedAdapter.refresh();
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (this.homeScreenPanel != null) {
            this.homeScreenPanel.setVisibility(View.GONE);
        }
        this.selectedAdapter.unlimited = true;
        this.selectedAdapter.refresh();
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    public void onPanelShown(View view) {

    }

    /**
     * The flag lets onResume tell a return from the background apart from the first resume after
     * onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a pause are the count and both lists read again from the shared selection, so
        // they show it as it is now.
        if (wasPaused) {
            wasPaused = false;
            imageCountText.setText(String.valueOf(myApp.getSelectedImages().size()));
            imageAlbumAdapter.refresh();
            selectedAdapter.refresh();
        }
    }
}
