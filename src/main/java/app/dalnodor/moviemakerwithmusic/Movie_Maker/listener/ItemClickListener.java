/*
 * A generic callback that receives the clicked view together with its item of type T.
 */
package app.dalnodor.moviemakerwithmusic.Movie_Maker.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
