/*
 * Feeds a ListView with one row per audio entry, showing its name, duration and size, and reports
 * row taps back to the host screen. The constructor copies the given entries into a list of its
 * own and builds an inflater. getView then binds rows from that list, inflating a row and its
 * holder only when no recycled view is offered. The context passed in must be a SelectAudio
 * instance, because each row's click handler casts it to that type and calls selectAudio with the
 * row's position.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.SelectAudio;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.AudioItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class AudioListAdapter extends BaseAdapter {
    Context context;
    ArrayList<AudioItem> items;
    LayoutInflater inflater;
    ImageLoader imageLoader = null;

    public AudioListAdapter(Context context, ArrayList<AudioItem> items, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        // Only the list is new: later adds or removes on the caller's list do not reach the rows,
        // but the AudioItem objects are shared.
        this.items = new ArrayList<>();
        this.items.addAll(items);

        this.inflater = LayoutInflater.from(this.context);
    }

    // Reads the entry but always hands back null.
    public AudioItem getAudio(int index) {
        items.get(index);
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAudio(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class AudioViewHolder {
        TextView nameView;
        ImageView thumbView;
        LinearLayout backgroundView;
        TextView durationView;
        TextView sizeView;
        TextView playView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AudioViewHolder holder;
        View view = convertView;
        // With no view to recycle, the row is inflated, its children are looked up once, and they
        // are kept in the tag. A recycled view hands back that holder, so findViewById runs only
        // once per row view.
        if (view == null) {
            holder = new AudioViewHolder();
            view = this.inflater.inflate(R.layout.row_audio, null);
            holder.nameView = (TextView)view.findViewById(R.id.tv_videoName);

            holder.thumbView = (ImageView)view.findViewById(R.id.img_thumbnail);
            holder.backgroundView = (LinearLayout)view.findViewById(R.id.ll_background);
            holder.durationView = (TextView)view.findViewById(R.id.fileduration);
            holder.sizeView = (TextView)view.findViewById(R.id.filesize);
            holder.playView = (TextView)view.findViewById(R.id.imgbtn_play);
            view.setTag(holder);
        } else {
            holder = (AudioViewHolder)view.getTag();
        }

        // Texts are set on every call, since a recycled view still shows the entry it held before.
        holder.nameView.setText(this.items.get(position).getName());
        holder.durationView.setText("Duration : " + this.items.get(position).getDuration());
        holder.sizeView.setText("Size : " + this.items.get(position).getSize());
        Uri uri = Uri.parse("content://media/external/audio/albumart");
        ContentUris.withAppendedId(uri, this.items.get(position).getAlbumId());
        Log.e("", "Position :" + position + " Value" + this.items.get(position).getValue());

        // The listener is replaced on each bind so the captured position matches the entry now in
        // this row.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((SelectAudio)AudioListAdapter.this.context).selectAudio(position);
            }
        });
        return view;
    }
}
