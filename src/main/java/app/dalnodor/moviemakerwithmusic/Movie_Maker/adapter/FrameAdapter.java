/*
 * Displays the available frames as RecyclerView items with a Glide-loaded thumbnail and a name,
 * highlighting the one at selectedPosition. A tap writes the chosen frame id into MyApplication,
 * with the first entry meaning no frame. It then reports the position to the FrameListener given
 * at construction. The adapter does not move the highlight by itself: the listener or another
 * caller has to call setSelectedPosition and then notify the adapter for the new choice to be
 * drawn.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.model.FrameItem;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter
{
    private MyApplication app;
    /**
     * Defaults to 0, so the first entry is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private ArrayList<FrameItem> frames = new ArrayList();
    private Activity activity;
    private LayoutInflater inflater;
    private FrameListener listener;

    public FrameAdapter(Activity activity, ArrayList<FrameItem> frames, FrameListener listener)
    {
        this.activity = activity;
        // The list is shared with the caller, not copied.
        this.frames = frames;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
        this.app = MyApplication.getInstance();
    }

    @Override
    public int getItemCount()
    {
        return this.frames.size();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindFrame((FrameViewHolder)holder, position);
    }

    public void bindFrame(FrameViewHolder holder, final int position)
    {
        Glide.with(this.activity).load(this.frames.get(position).getThumbnail()).into(holder.thumb);
        holder.name.setText(this.frames.get(position).getName());

        holder.thumb.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int frame;
                // The first entry clears the frame.
                if (position == 0) {
                    frame = -1;
                } else {
                    // For example, a tap on the entry at position 2 stores
                    // frames.get(2).getFrameId(), while position 0 stores -1 whatever its own id
                    // is.
                    frame = FrameAdapter.this.frames.get(position).getFrameId();
                }
                // The frame is set before the listener is called, so the listener sees the new
                // frame.
                FrameAdapter.this.app.setFrame(frame);
                FrameAdapter.this.listener.onFrameSelected(position);

            }
        });
        // border_2 marks the highlighted entry and border_1 all others; both are set on every bind
        // since views are recycled.
        if (this.selectedPosition == position)
            holder.thumb.setBackground(this.activity.getResources().getDrawable(R.drawable.border_2));
        else
            holder.thumb.setBackground(this.activity.getResources().getDrawable(R.drawable.border_1));
    }

    public FrameAdapter.FrameViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        return new FrameViewHolder(inflater.inflate(R.layout.frame_item, parent, false));
    }

    /**
     * Returns the value it stored and triggers no redraw.
     */
    public int setSelectedPosition(int selectedPosition) {
        return this.selectedPosition = selectedPosition;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView thumb;
        private TextView name;

        public FrameViewHolder(View view)
        {
            super(view);
            thumb = (ImageView)view.findViewById(R.id.ivThumb1);
            name = (TextView)view.findViewById(R.id.tvName);
        }
    }

    public interface FrameListener
    {
        void onFrameSelected(int index);
    }
}
