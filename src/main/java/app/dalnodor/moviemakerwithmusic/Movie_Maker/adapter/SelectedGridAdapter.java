/*
 * Shows the photos picked for the movie as a grid, reading the count and the items live from
 * MyApplication's selected image list, and lets each cell be removed, edited or moved. Remove
 * updates the shared current index and change flag, deletes the photo from the list and redraws
 * the grid. Edit records the path, starts Activity_PicEdit for a result with request code 100 and
 * then shows an interstitial ad if one is loaded. moveItem reorders the same list for drag moves.
 * The ad is created and loaded in the constructor and loaded again each time one is dismissed.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.Activity_PicEdit;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.constant.AppConstants;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.holder.SelectedPathHolder;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ItemClickListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class SelectedGridAdapter extends RecyclerView.Adapter
{
    final int viewTypeHidden = 1;
    final int viewTypeVisible = 0;
    private final Activity activity;
    private ItemClickListener<Object> listener;
    private MyApplication app = MyApplication.getInstance();
    private InterstitialAd interstitialAd;
    private LayoutInflater inflater;
    private RequestManager imageLoader;

    public SelectedGridAdapter(Activity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = Glide.with(activity);
        // setupAd must run first, because loadAd does nothing while the ad object is null.
        setupAd(this.activity);
        loadAd();
    }

    private void setupAd(Context context) {
        this.interstitialAd = new InterstitialAd(this.activity, context.getResources().getString(R.string.fb_interstitial));

        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            // Loads a new ad after each one is closed, so a later edit tap can show another.
            public void onInterstitialDismissed(Ad ad) {
                loadAd();
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onError(Ad ad, AdError error) {
                // Load failures are only logged, with no retry from this listener.
                Log.e("adserror", " " + error.getErrorMessage());
            }
        });
    }

    private void loadAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd();
        }
    }

    @Override
    public int getItemCount() {
        return  this.app.getSelectedImages().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelected((SelectedGridViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    void bindSelected(final SelectedGridViewHolder holder, final int position) {

        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells take a third of the screen width and a fifth of its height, so a 1080x1920 display
        // gives 360x384 pixels.
        int width = displayMetrics.widthPixels / 3;
        int height = displayMetrics.heightPixels / 5;
        holder.card.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        // Reset on every bind because a recycled view may have been made invisible when it was
        // inflated.
        holder.root.setVisibility(View.VISIBLE);
        final MediaItem item = getItem(position);
        imageLoader.load(item.imagePath).into(holder.thumb);
        // With two photos or fewer the remove button is hidden, so this button cannot take the
        // selection below two. The full redraw after each removal re-checks this for every cell.
        if (this.getItemCount() <= 2) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        holder.numberView.setText(String.valueOf(position + 1));
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pulls the current index back to at most the cell before the removed one. With
                // currentIndex 5, removing position 3 gives min(5, max(0, 2)) = 2, and removing
                // position 0 gives 0.
                MyApplication.currentIndex = Math.min(MyApplication.currentIndex, Math.max(0, holder.getAdapterPosition() - 1));
                MyApplication.isSelectionChanged = true;
                // Removes by the cell's current position: a drag moves cells without binding them
                // again, so the position captured at bind time may be another photo's.
                app.removeSelectedImage(holder.getAdapterPosition());

                if (listener != null) {
                    listener.onItemClick(view, item);
                }
                // A full redraw renumbers the cells and re-evaluates the remove buttons, which a
                // single-item notify would not do.
                notifyDataSetChanged();
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The path goes both into the static holder and into the intent, along with the
                // cell's current position. The ad is shown right after the editor is started.
                SelectedPathHolder.imagePath = item.imagePath;
                Intent editImage = new Intent(SelectedGridAdapter.this.activity, Activity_PicEdit.class);
                editImage.putExtra(AppConstants.IMAGE_PATH_KEY, SelectedPathHolder.imagePath);
                editImage.putExtra("position", holder.getAdapterPosition());
                activity.startActivityForResult(editImage, 100);
                showAd();
            }
        });
    }

    /**
     * Moves the photo to the target's place, the ones between shifting by one, as the move that
     * it notifies does.
     */
    public synchronized void moveItem(int from, int to) {
        // Example: with [A, B, C, D], moveItem(0, 2) removes A to give [B, C, D] and inserts it at
        // index 2, giving [B, C, A, D].
        app.getSelectedImages().add(to, app.getSelectedImages().remove(from));
        this.notifyItemMoved(from, to);
    }

    public SelectedGridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.grid_selected_item1, parent, false);
        SelectedGridViewHolder holder = new SelectedGridViewHolder(view);
        if(this.getItemViewType(viewType) == viewTypeHidden) {
            view.setVisibility(View.INVISIBLE);
            return holder;
        } else {
            view.setVisibility(View.VISIBLE);
            return holder;
        }
    }

    public MediaItem getItem(int position) {
        ArrayList<MediaItem> items = this.app.getSelectedImages();
        // A position at or past the end yields a new empty MediaItem instead of throwing, for
        // example position 4 of a 4-photo list.
        return items.size() <= position ? new MediaItem() : items.get(position);
    }

    public class SelectedGridViewHolder extends RecyclerView.ViewHolder {
        View root;
        private TextView numberView;
        private ImageView thumb;
        private ImageView removeButton;
        private ImageView editButton;
        private FrameLayout card;

        public SelectedGridViewHolder(View root) {
            super(root);
            this.root = root;
            this.numberView = (TextView) root.findViewById(R.id.textNumber);
            // Hidden here and never made visible by bindSelected, so the number text is set but
            // not seen.
            this.numberView.setVisibility(View.INVISIBLE);
            this.thumb = (ImageView) root.findViewById(R.id.ivThumb);
            this.removeButton = (ImageView) root.findViewById(R.id.ivRemove);
            this.editButton = (ImageView) root.findViewById(R.id.ivEdit);
            this.card = (FrameLayout) root.findViewById(R.id.card1);
        }
    }

    public void showAd() {
        // Shows nothing if the ad has not finished loading; the tap that called it has already
        // started the editor.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
