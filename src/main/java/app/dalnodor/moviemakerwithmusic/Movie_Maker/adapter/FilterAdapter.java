/*
 * Backs a RecyclerView of filter choices, each with a thumbnail and title, and marks one of them
 * as selected. A tap on a thumbnail records that position and redraws every row so the border
 * moves. It then calls onFilterSelected on the activity, which the constructor casts to
 * FilterListener, so the activity must implement that interface.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.filter.FilterItem;
import app.dalnodor.moviemakerwithmusic.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    Activity activity;
    ArrayList<FilterItem> filters;
    FilterListener listener;
    /**
     * Kept as decimal text and parsed on every bind. Starting at "0" means the first filter is
     * drawn as selected before any tap.
     */
    String selectedIndex = "0";

    public interface FilterListener {
        void onFilterSelected(int i);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        RelativeLayout border;
        TextView title;
        LinearLayout mainView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            this.border = (RelativeLayout) itemView.findViewById(R.id.rl_border);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.mainView = (LinearLayout) itemView.findViewById(R.id.ll_mainView);
        }
    }

    public FilterAdapter(Activity activity, ArrayList<FilterItem> filters) {
        // The list is held, not copied, so the caller's changes show after a notify.
        this.filters = filters;
        this.activity = activity;
        this.listener = (FilterListener) activity;
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        bindFilter(holder, position);
    }

    public void bindFilter(FilterViewHolder holder, final int position) {
        holder.thumb.setImageResource(this.filters.get(position).getImageResource());
        holder.title.setText(this.filters.get(position).getTitle());
        // The selected row drops its border, the others show it.
        int visibility = position == Integer.parseInt(this.selectedIndex) ? View.GONE : View.VISIBLE;
        holder.border.setVisibility(visibility);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with row 0 selected, tapping row 3 sets "3". The full redraw gives row
                // 0 its border back and hides row 3's before the activity hears of the choice.
                FilterAdapter.this.selectedIndex = String.valueOf(position);
                FilterAdapter.this.notifyDataSetChanged();
                FilterAdapter.this.listener.onFilterSelected(position);
            }
        });
    }

    public FilterViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new FilterViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.filter_items, parent, false));
    }
}
