/*
 * Shows a circular thumbnail and a name for each MusicResource constant, highlighting
 * MyApplication.selectedTheme. Tapping a different theme clears the old theme's content on a
 * background thread and empties MyApplication.videoImages. It then stores the new theme, resets
 * the project in the hosting VideoPrivewActivity and starts ImageCreatorService with that theme.
 * Last, it rebinds the list so the highlight moves.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.VideoPrivewActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MusicResource;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.helper.MyApplication;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.service.ImageCreatorService;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter {

    /**
     * Drawable ids indexed by adapter position. Both thumbs and themeNames need an entry for every
     * MusicResource constant, because getItemCount is the number of constants.
     */
    int[] thumbs;
    private String[] themeNames;
    private Activity activity;
    private LayoutInflater inflater;
    private MyApplication app = MyApplication.getInstance();
    private ArrayList<MusicResource> themes;

    public ThemeAdapter(Activity activity, int[] thumbImages) {
        this.activity = activity;
        // Adapter order follows the enum's declaration order, and the positions in thumbs and
        // themeNames must match it.
        themes = new ArrayList<>(Arrays.asList(MusicResource.values()));
        this.thumbs = thumbImages;
        themeNames = new String[]{"None", "Triangle", "Circle", "Fence", "Slide", "X Fade", "Fade On", "Fade Off", "Square Fade", "Dynamic", "X Slide"};
        inflater = LayoutInflater.from(activity);
        this.app = MyApplication.getInstance();
    }

    /**
     * Runs ContentSource.clearTheme on a new thread so the click handler returns without waiting;
     * nothing joins or checks that thread.
     */
    private void runInBackground(final String theme) {
        new Thread() {
            @Override
            public void run() {
                ContentSource.clearTheme(theme);
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    public void bindThemeViewHolder(final ThemeViewHolder holder, final int position) {
        final MusicResource theme = themes.get(position);
        // Thumbnail resource id at the same position as the theme.
        Glide.with(activity).load(thumbs[position]).into(holder.thumb);
        holder.nameText.setText(themeNames[position]);

        // The currently selected theme is highlighted in white
        if (theme == MyApplication.selectedTheme) {
            holder.thumb.setBorderColor(activity.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.thumb.setBorderColor(activity.getResources().getColor(R.color.black));
            holder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the theme that is already selected does nothing.
                if (themes.get(position) != MyApplication.selectedTheme) {
                    // The old theme's name is read before selectedTheme is overwritten below, so
                    // the clear applies to the theme being left.
                    runInBackground(MyApplication.selectedTheme.toString());
                    MyApplication.videoImages.clear();
                    MyApplication.selectedTheme = themes.get(position);
                    // The next step casts the activity to VideoPrivewActivity, so clicks need that
                    // host. The service then receives whatever getCurrentTheme returns after this
                    // store.
                    app.setCurrentTheme(activity,MyApplication.selectedTheme.toString());
                    ((VideoPrivewActivity) activity).resetProject();
                    Intent intent = new Intent(activity, ImageCreatorService.class);
                    intent.putExtra("selected_theme", app.getCurrentTheme(activity));
                    activity.startService(intent);
                    // Rebinding moves the white highlight to the new selection and black to the
                    // rest.
                    notifyDataSetChanged();
                }
            }
        });

    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private de.hdodenhof.circleimageview.CircleImageView thumb;
        private TextView nameText;
        private LinearLayout clickableView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumb = (CircleImageView) itemView.findViewById(R.id.ivThumb);
            nameText = (TextView) itemView.findViewById(R.id.tvThemeName);
            clickableView = (LinearLayout) itemView.findViewById(R.id.clickableView);
            root = itemView;
        }
    }
}
