/*
 * RecyclerView adapter that lists ModelTrailer entries in the same row layout as the play-source
 * list and reports play or browser taps with the tapped trailer. Each row shows a 1-based number
 * on a circle coloured from the trailer name, plus the name in a theme-dependent colour. Play
 * versus browser follows the server's playEnabled flag, read once at construction. The download
 * button is always hidden.
 */
package com.jaldavio.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ColorGenerator;
import com.jaldavio.android.custom.View.RoundedLetterView;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelTrailer;
import com.jaldavio.android.ui.ThemeUtils;

import java.util.List;

public class TrailerAdapter extends BaseRecyclerAdapter {

    OnTrailerClickListener listener;
    boolean playEnabled = true;
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TrailerHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TrailerAdapter(Context context, List<ModelTrailer> items) {
        // Reuses item_play_source, so the holder looks up the same view ids as play-source rows.
        super(context, items, R.layout.item_play_source);
        this.context = context;

        // Stays true when the server config has no control block.
        if (AppConfig.getServerInfo().control != null)
            playEnabled = AppConfig.getServerInfo().control.playEnabled;
    }

    public void setListener(OnTrailerClickListener listener) {
        this.listener = listener;
    }

    public TrailerHolder createHolder(ViewGroup parent, int viewType) {
        return new TrailerHolder(getContext(), inflateItemView(parent));
    }

    public void bindItem(TrailerHolder holder, int position) {
        final ModelTrailer trailer = (ModelTrailer) getItem(position);

        // The colour comes from the trailer name, so trailers with the same name get the same
        // input.
        int color = ColorGenerator.instance.getColor(trailer.name);
        final String letter = String.valueOf(position+1);
        holder.letterIcon.setTitleText(letter.toUpperCase());
        holder.letterIcon.setBackgroundColor(color);

        holder.nameView.setText(trailer.name);

        // Uses the play-source list's non-recommended colours at full opacity: light text for
        // theme 0, primary text otherwise.
        holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.NORMAL);
        holder.nameView.setAlpha(1f);
        if (Prefs.getTheme() == 0)
            holder.nameView.setTextColor(context.getResources().getColor(R.color.global_color_dark_white));
        else
            holder.nameView.setTextColor(context.getResources().getColor(R.color.primary_text));


        // Exactly one of the play and browser buttons is visible in each row.
        if (playEnabled) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.browserButton.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.browserButton.setVisibility(View.VISIBLE);
        }

        // Trailers have no download action, and the listener interface has no download callback.
        holder.downloadButton.setVisibility(View.GONE);

        // Exceptions from onPlay are printed and swallowed, while those from onBrowser propagate.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onPlay(trailer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        holder.browserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBrowser(trailer);
                }
            }
        });

    }

    /**
     * Finds the same views as the play-source holder because both inflate the same layout. An
     * exception is printed and leaves the later fields null.
     */
    class TrailerHolder extends BaseViewHolder {

        TextView nameView;
        TextView urlView;
        RoundedLetterView letterIcon;
        ImageButton playButton;
        ImageButton browserButton;
        ImageButton downloadButton;

        TrailerHolder(Context context, View itemView) {
            super(context, itemView);

            try {
                nameView = (TextView) itemView.findViewById(R.id.textName);
                urlView = (TextView) itemView.findViewById(R.id.textUrl);
                letterIcon = (RoundedLetterView) itemView.findViewById(R.id.letterIcon);
                playButton = (ImageButton) itemView.findViewById(R.id.buttonPlay);
                browserButton = (ImageButton) itemView.findViewById(R.id.buttonBrowser);
                downloadButton = (ImageButton) itemView.findViewById(R.id.buttonDownload);

                ThemeUtils.applyThemeImageTint(playButton);
                ThemeUtils.applyThemeImageTint(downloadButton);
                ThemeUtils.applyThemeImageTint(browserButton);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks receive the whole ModelTrailer rather than a URL string.
     */
    public interface OnTrailerClickListener
    {
        void onPlay(ModelTrailer trailer);
        void onBrowser(ModelTrailer trailer);
    }
}
