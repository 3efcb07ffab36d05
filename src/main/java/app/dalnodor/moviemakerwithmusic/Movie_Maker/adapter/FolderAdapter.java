/*
 * Lists the image folders taken from MyApplication.imagesByFolder as RecyclerView rows, each
 * showing the folder name, its image count and its first image loaded through Glide. The
 * constructor copies the folder map, sorts the names case-insensitively and makes the first name
 * the selected folder in the shared MyApplication state. FolderGridAdapter reads that selected
 * folder to choose the images it shows. A tap on a row changes the selected folder, passes the
 * folder's first item to the optional listener and redraws the list.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.listener.ItemClickListener;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.FolderInfo;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.MediaItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public static String sortTag = "hr";
    Context context;
    RequestManager imageLoader;
    private LayoutInflater inflater;
    private ItemClickListener<Object> listener;
    private MyApplication app = MyApplication.getInstance();
    private HashMap<String, ArrayList<MediaItem>> folderItems = new HashMap<>();
    private ArrayList<String> folderNames = new ArrayList<>();
    private ArrayList<FolderInfo> folderInfos = new ArrayList<>();

    public FolderAdapter(Context context) {
        this.app = MyApplication.getInstance();
        // The map is copied once, so folders added to MyApplication.imagesByFolder later appear
        // only in a new adapter.
        this.folderItems.putAll(MyApplication.imagesByFolder);
        this.folderNames = new ArrayList<>(this.folderItems.keySet());
        this.context = context;
        this.imageLoader = Glide.with(context);
        // Ignoring case keeps, for example, "camera" before "Download"; a plain compareTo would
        // put every upper-case initial first.
        Collections.sort(this.folderNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        for (int i = 0; i < this.folderNames.size(); i++) {
            this.folderInfos.add(new FolderInfo(this.folderNames.get(i), this.app.getImagesByFolder(this.folderNames.get(i)).size()));
        }
        Collections.sort(this.folderInfos, new Comparator<FolderInfo>() {
            @Override
            public int compare(FolderInfo lhs, FolderInfo rhs) {
                return lhs.getImageCount() - rhs.getImageCount();
            }
        });
        for (int i = 0; i < this.folderInfos.size(); i++) {
        }
        // The first name after sorting is selected by default. An empty folder map makes get(0)
        // throw IndexOutOfBoundsException here.
        this.app.setSelectedFolder(this.folderNames.get(0));
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.folderNames.size();
    }

    @Override
    public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
        bindFolder(holder, position);
    }

    public void bindFolder(FolderAdapter.FolderViewHolder holder, int position) {
        final String folderName = getFolderName(position);
        // The folder's first image stands for the whole folder: it gives the shown title and
        // thumbnail and is the item passed on a tap, so each folder needs at least one image.
        final MediaItem item = this.app.getImagesByFolder(folderName).get(0);
        holder.title.setSelected(true);
        holder.title.setText(item.folderName);
        // The count is read again from MyApplication rather than from the copied map, so it
        // reflects the current contents.
        holder.count.setText("" + this.app.getImagesByFolder(this.folderNames.get(position)).size());
        this.imageLoader.load(item.imagePath).into(holder.thumbnail);

        holder.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The selection is stored before the listener runs, so the listener can read the
                // new folder. The full redraw then rebinds every row.
                app.setSelectedFolder(folderName);
                if (listener != null) {
                    listener.onItemClick(view, item);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Object> listener) {
        // May stay null; taps then only change the selection.
        this.listener = listener;
    }

    public FolderAdapter.FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.items, parent, false));
    }

    public String getFolderName(int position) {
        return this.folderNames.get(position);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbnail;
        TextView title;
        TextView count;
        LinearLayout container;

        public FolderViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            this.thumbnail = (ImageView) this.itemView.findViewById(R.id.imageView1);
            this.title = (TextView) this.itemView.findViewById(R.id.textView1);
            this.count = (TextView) this.itemView.findViewById(R.id.textCount);
            this.container = (LinearLayout) this.itemView.findViewById(R.id.clickableView);
        }
    }
}
