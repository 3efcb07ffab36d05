/*
 * Backs a grid of the images chosen for a movie, reading them straight from MyApplication's
 * selected list with no local copy. Unless unlimited is set, 20 invisible placeholder cells follow
 * the real images. Removing an image updates the shared list, adjusts
 * MyApplication.currentImageIndex when the activity came from preview, notifies the listener and
 * rebinds. moveItem reorders that same list during drags. In preview mode the remove buttons are
 * hidden once three or fewer images remain.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ImageSelectionActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ItemClickListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter {
    final int TYPE_PLACEHOLDER = 1;
    final int TYPE_IMAGE = 0;
    ImageSelectionActivity activity;
    public boolean unlimited = false;
    private MyApplication app;
    private LayoutInflater inflater;
    private ItemClickListener<Object> listener;

    public SelectedImageAdapter(ImageSelectionActivity activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glide = Glide.with(activity);
    }

    private RequestManager glide;

    /**
     * True only in preview mode with three or fewer images: 3 selected gives true and 4 gives
     * false. Outside preview it is always false.
     */
    private boolean isMinimumReached() {
        return (app.getSelectedImages().size() <= 3) && activity.fromPreview;
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaItem> items = app.getSelectedImages();
        if (unlimited) {
            return items.size();
        }
        // 20 empty placeholder slots follow the selected images
        return items.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // In limited mode, every position at or past the selected count is a placeholder, so with
        // 5 images positions 5 to 24 are placeholders.
        if (!unlimited && position >= app.getSelectedImages().size()) {
            return TYPE_PLACEHOLDER;
        }
        return TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSelectedViewHolder((SelectedImageViewHolder) holder, position);
    }

    public void bindSelectedViewHolder(final SelectedImageViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // Visibility is set on every bind because a recycled holder can move between image and
        // placeholder positions.
        if (type == TYPE_PLACEHOLDER) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        final MediaItem item = getItem(position);
        glide.load(item.imagePath).into(holder.thumb);
        if (isMinimumReached()) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.getSelectedImages().indexOf(item);
                if (activity.fromPreview) {
                    int current = MyApplication.currentImageIndex;
                    // Caps the preview index at the slot before the removed one. With current 5,
                    // removing position 3 gives min(5, 2) = 2; removing position 0 gives 0.
                    current = Math.min(current, Math.max(0, position - 1));
                    MyApplication.currentImageIndex = current;
                }
                // Removes by the bound position: the drop that ends a drag binds every cell again,
                // so it is still the item's.
                app.removeSelectedImage(position);
                if (listener != null) listener.onItemClick(v, item);
                // Checked after the removal, so the toast appears when this removal brings the
                // count down to three or fewer.
                if (isMinimumReached()) {
                    Toast.makeText(activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                }
                // A full rebind refreshes the position captured in every cell's listener and each
                // cell's remove-button visibility.
                notifyDataSetChanged();
            }
        });
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Moves the image to the target's slot, the ones between shifting by one, as the move that it
     * notifies does; a drag may pass over several slots at once.
     */
    public synchronized void moveItem(int from, int to) {
        // The item is removed first, then inserted at the target index: [A,B,C,D] moving 0 to 2
        // becomes [B,C,A,D].
        app.getSelectedImages().add(to, app.getSelectedImages().remove(from));
        notifyItemMoved(from, to);
    }

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout clickableView;
        private ImageView thumb, removeButton;
        View itemView;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            clickableView = (FrameLayout) itemView.findViewById(R.id.clickableView);
        }
    }

    public SelectedImageViewHolder createSelectedViewHolder(ViewGroup parent, int viewType) {
        final View view = this.inflater.inflate(R.layout.grid_selected_item, parent, false);
        SelectedImageViewHolder holder = new SelectedImageViewHolder(view);
        int type = getItemViewType(viewType);
        if (type == TYPE_PLACEHOLDER) {
            view.setVisibility(View.INVISIBLE);
            return holder;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * A position past the end of the selected list yields a new empty MediaItem instead of
     * throwing.
     */
    public MediaItem getItem(int position) {
        ArrayList<MediaItem> items = app.getSelectedImages();
        if (items.size() <= position) {
            return new MediaItem();
        }
        return items.get(position);
    }
}
