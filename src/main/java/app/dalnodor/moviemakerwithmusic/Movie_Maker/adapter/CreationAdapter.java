/*
 * Lists saved videos by file path, showing each one's name, size in KB and a Glide thumbnail. Each
 * row can open the video in another app, share it, delete it after a confirmation dialog, or play
 * its audio through one static MediaPlayer. Play state is held in playingIndex. A play tap only
 * changes that index and rebinds the list, and getView then calls playAudio for whichever row
 * matches it. Tapping the playing row again clears the index and calls stopPlayback instead.
 * Deleting removes the file, then the entry at the bound index in MyCreation.creationPaths, and
 * rebinds.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.MyCreation;
import app.dalnodor.moviemakerwithmusic.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CreationAdapter extends ArrayAdapter<String> {

    /**
     * Static, so one player and its state are shared by every CreationAdapter instance;
     * stopPlayback and playAudio both act on it.
     */
    public static MediaPlayer player = new MediaPlayer();
    Context context;
    ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Holds the row most recently bound by getView; playAudio's failure branch resets the play
     * icon through this field, so it acts on that last-bound row.
     */
    CreationViewHolder holder;
    // 1200000 means no item is playing
    int playingIndex = 1200000;



    /**
     * Keeps the same list reference the ArrayAdapter is given, so getCount and getView read
     * whatever that list holds at call time.
     */
    public CreationAdapter(Context mcontext, ArrayList<String> paths) {
        super(mcontext, R.layout.mycreation_item, paths);
        videoPaths = paths;
        context = mcontext;

    }

    /**
     * Stop followed by reset brings the shared player back to its idle state with no source.
     */
    public void stopPlayback() {
        player.stop();
        player.reset();
    }

    /**
     * Stops and resets before setDataSource, since a MediaPlayer only accepts a new source in the
     * idle state; a failing path leaves the player reset and its row, no longer playing, shows play.
     */
    public void playAudio(String audioPath) {
        player.stop();
        player.reset();
        try {
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            playingIndex = 1200000;
            holder.playButton.setImageResource(R.drawable.play);
        }
    }

    /**
     * Counts from videoPaths rather than the superclass, and logs the size on every call.
     */
    public int getCount() {
        Log.e("ADAPTER LIST SIZE", "" + videoPaths.size());
        return videoPaths.size();

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, and getViewTypeCount returns the list size, so a
     * recycled row view is only handed back to the position it was built for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        // A new holder is built and its child views cached only when no recycled view is passed;
        // otherwise the holder stored as the view's tag is reused.
        if (view == null) {

            holder = new CreationViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.mycreation_item, parent, false);

            holder.audioNameText = (TextView) view.findViewById(R.id.audioname);
            holder.audioSizeText = (TextView) view.findViewById(R.id.audiosize);
            holder.playButton = (ImageView) view.findViewById(R.id.play);
            holder.pauseButton = (ImageView) view.findViewById(R.id.pause);
            holder.thumbView = (ImageView) view.findViewById(R.id.videothumb);
            holder.shareButton = (ImageView) view.findViewById(R.id.share);
            holder.deleteButton = (ImageView) view.findViewById(R.id.delete);
            holder.mainLayout = (RelativeLayout)view.findViewById(R.id.mainrelative);
            view.setTag(holder);

        } else {
            holder = (CreationViewHolder) view.getTag();

        }

        // Takes the text after the last '/', so '/sdcard/Movies/clip.mp4' gives 'clip.mp4'; a path
        // without '/' is kept whole because lastIndexOf returns -1 and -1 + 1 is 0.
        final String videoName = videoPaths.get(index).substring(videoPaths.get(index).lastIndexOf("/") + 1);
        // Integer division truncates, so a 2,560,500-byte file shows 2500 KB; a missing file has
        // length 0 and shows 0 KB.
        final long filesize = new File(videoPaths.get(index)).length() / 1024;
        holder.audioNameText.setText(videoName);

        holder.audioSizeText.setText(filesize + " KB");
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows passing a file:// Uri to other apps on Android N and later
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                    try{
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(new File(videoPaths.get(index)));
                intent.setDataAndType(uri, "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        String thumb = videoPaths.get(index);

        // Glide decodes a frame from the video file itself as the thumbnail, and shows no_image
        // while loading or on error.
        Glide.with(context)
                .load(Uri.fromFile(new File(thumb)))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(holder.thumbView);


        // Binding the playing row is what starts audio: each time this row is bound, playAudio
        // restarts the player on its file.
        if (playingIndex == index) {
            holder.playButton.setImageResource(R.drawable.pause);
            playAudio(videoPaths.get(index));
        } else {
            holder.playButton.setImageResource(R.drawable.play);
        }

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the playing row clears the index and stops playback. A tap on
                // another row only records its index, and the rebind that follows starts that row.
                if (playingIndex == index) {
                    playingIndex = 1200000;
                    stopPlayback();
                } else
                    playingIndex = index;

                notifyDataSetChanged();


            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is built from the context of the root view the row is attached to,
                // not from the adapter's context.
                final AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                builder.setMessage("Are You Sure Delete This Video?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The entry is removed from MyCreation.creationPaths at the index captured
                        // at bind time only when the file exists and File.delete succeeds;
                        // otherwise the list is left as it is.
                        File file = new File(videoPaths.get(index));
                        if (file.exists()) {
                            if (file.delete()) {
                                System.out.println("file Deleted :" + videoPaths.get(index));
                                MyCreation.creationPaths.remove(index);
                                notifyDataSetChanged();
                            } else {
                                System.out.println("file not Deleted :" + videoPaths.get(index));
                            }
                        }
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                builder.show();
            }

        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the file Uri as EXTRA_STREAM, plus a text line made of the app name and a
                // store link for this package, through a chooser titled 'Share With'.
                Intent videoshare = new Intent(android.content.Intent.ACTION_SEND);
                videoshare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoshare.setType("video/*");
                videoshare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPaths.get(index))));
                videoshare.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.app_name)+" Create By : "+"https://play.google.com/store/apps/details?id="+context.getPackageName());
                Intent chooser=Intent.createChooser(videoshare, "Share With");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(chooser);
            }
        });


        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Returns at least 1 so an empty list still reports one view type.
        return videoPaths.size() > 0 ? videoPaths.size() : 1;
    }

    private static class CreationViewHolder {
        public RelativeLayout mainLayout;
        TextView audioNameText, audioSizeText;
        ImageView playButton, pauseButton, thumbView, deleteButton, shareButton;
    }

}
