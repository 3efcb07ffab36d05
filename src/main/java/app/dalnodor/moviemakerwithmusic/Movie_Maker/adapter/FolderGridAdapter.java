/*
 * Shows, as a grid of RecyclerView cells, the images of whichever folder MyApplication currently
 * has selected. The count and the items are looked up from MyApplication on every call rather than
 * stored, so after the selected folder changes, a call to refresh() is enough to redraw the new
 * folder. Each cell shows its image through Glide and the image's selection count. A tap adds the
 * image to MyApplication's selection, redraws that cell and informs the optional listener, unless
 * no image has been shown in it.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ItemClickListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FolderGridAdapter extends RecyclerView.Adapter {
    private ItemClickListener<Object> listener;
    private Activity activity;
    private MyApplication app;
    private LayoutInflater inflater;
    private RequestManager imageLoader;
    private final String folderKey;

    public FolderGridAdapter(Activity activity) {
        this.activity = activity;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(this.activity);
        this.imageLoader = Glide.with(this.activity);
        this.folderKey = MyApplication.folderKey;

    }

    @Override
    public int getItemCount() {
        return app.getImagesByFolder(app.getSelectedFolder()).size();
    }

    @Override
    public FolderGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolderItem((FolderGridViewHolder) holder, position);
    }

    void bindFolderItem(final FolderGridViewHolder holder, final int position) {
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cells take a quarter of the screen width and a seventh of its height: a 1080x1920
        // display gives 270x274 pixels, integer division dropping the remainder.
        int width = displayMetrics.widthPixels / 4;
        int height = displayMetrics.heightPixels / 7;
        holder.card.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        final MediaItem item = this.getItem(position);
        holder.label.setSelected(true);
        // Unselected images show no number; otherwise the count is padded to two digits, so 3
        // shows as "03" and 12 as "12".
        holder.label.setText(item.selectionCount == 0 ? "" : String.format("%02d", item.selectionCount));
        BitmapFactory.decodeFile(item.imagePath);

        this.imageLoader.load(item.imagePath).into(holder.thumb);
        // A selected image gets a coloured label background; 0 is fully transparent, which is why
        // unselected labels show none.
        holder.label.setBackgroundColor(item.selectionCount != 0 ? 1342177280 : 0);
        holder.clickable.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {

                // An empty ImageView, meaning the image was not displayed, is taken as an
                // unsupported format and the tap adds nothing.
                if (holder.thumb.getDrawable() == null) {
                    Toast.makeText(app, "Image Formate not supported.", Toast.LENGTH_LONG).show();
                } else {
                    app.addSelectedImage(item);
                    // Only this cell is redrawn, so its label can show the new selection count.
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onItemClick(view, item);
                    }
                }
            }
        });
    }

    public void refresh() {
        // A full rebind is needed when the selected folder changes, since the item count changes
        // with it.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<Object> listener) {
        this.listener = listener;
    }

    public FolderGridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FolderGridViewHolder(this.inflater.inflate(R.layout.items_by_folder, parent, false));
    }

    public MediaItem getItem(int position) {
        // Looked up live; a position outside the current folder's list throws
        // IndexOutOfBoundsException.
        return this.app.getImagesByFolder(this.app.getSelectedFolder()).get(position);
    }

    public class FolderGridViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView label;
        View clickable;
        FrameLayout card;
        View root;

        public FolderGridViewHolder(View root) {
            super(root);
            this.root = root;
            this.thumb = (ImageView) root.findViewById(R.id.imageView1);
            this.label = (TextView) root.findViewById(R.id.textView1);
            this.clickable = root.findViewById(R.id.clickableView);
            this.card = (FrameLayout) root.findViewById(R.id.card1);
        }
    }
}
