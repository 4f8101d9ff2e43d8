/*
 * Lists the episodes of one movie, showing each episode's name. When Prefs holds a watched date
 * under the episode's key for that movie, a "watched on" line also shows. Taps on the row's
 * container go to an optional EpisodeClickListener, while the item view also gets the base
 * adapter's click binding.
 */
package com.jaldavio.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelEpisode;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;

public class EpisodeAdapter extends BaseRecyclerAdapter<ModelEpisode, EpisodeAdapter.EpisodeViewHolder> {

    private final Context context;
    private final ModelMovie movie;

    /**
     * Null until setListener is called; container taps are ignored until then.
     */
    private EpisodeClickListener listener;

    public void setListener(EpisodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * The movie must be non-null: its episode list becomes the adapter's data, and it is kept to
     * build each episode's watched key.
     */
    public EpisodeAdapter(Context context, ModelMovie movie) {
        super(context, movie.episode, R.layout.item_episode);
        this.context = context;
        this.movie = movie;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);
        return new EpisodeViewHolder(getContext(), view);
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, final int position) {
        final ModelEpisode episode = getItem(position);

        holder.nameView.setText(episode.name);

        // The handler captures the episode and the position it had at bind time.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEpisodeClick(episode, position);
                }
            }
        });

        // A null or empty date hides the watched row; otherwise the date is formatted into the
        // watched_on string resource.
        String date = Prefs.getWatchedDate(episode.getKey(movie));

        if (TextUtils.isEmpty(date)) {
            holder.watchedContainer.setVisibility(View.GONE);
        } else {
            holder.watchedContainer.setVisibility(View.VISIBLE);
            holder.watchedView.setText(String.format(context.getString(R.string.watched_on), date));
        }

        bindItemClick(holder.itemView, position);
    }

    class EpisodeViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        TextView nameView, watchedView;
        ImageView playButton, watchedImage;
        LinearLayout containerLayout, watchedContainer;

        EpisodeViewHolder(Context context, View v) {
            super(context, v);

            containerLayout = (LinearLayout) v.findViewById(R.id.container);
            watchedContainer = (LinearLayout) v.findViewById(R.id.watchedContainer);
            nameView = (TextView) v.findViewById(R.id.textName);
            watchedView = (TextView) v.findViewById(R.id.textWatched);
            playButton = (ImageView) v.findViewById(R.id.buttonPlay);
            watchedImage = (ImageView) v.findViewById(R.id.imageWatched);

            // Tinted once at creation, so the tint stays as the holder is reused across binds.
            ThemeUtils.applyGrayImageTint(watchedImage);
        }
    }

    /**
     * Receives the tapped episode and the adapter position it was bound at.
     */
    public interface EpisodeClickListener {
        void onEpisodeClick(ModelEpisode episode, int position);
    }
}
