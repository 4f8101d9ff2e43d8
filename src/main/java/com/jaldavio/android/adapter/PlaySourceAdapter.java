/*
 * RecyclerView adapter that shows one row per source URL string and hands button taps to an
 * OnPlaySourceClickListener. Each row shows its 1-based number in a coloured circle, a label and
 * the raw URL. The label is Direct Play for known video extensions, otherwise the URL's host, or a
 * display name from the server's recommended-domain list. Play versus browser follows playEnabled,
 * read once in the constructor. Download visibility is decided per row from publishing mode,
 * Prefs.isGoogle, the server download flag and the server's URL check.
 */
package com.jaldavio.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.jaldavio.android.model.ModelRecommendedDomain;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.web.AdBlocker;

import java.net.URISyntaxException;
import java.util.List;

public class PlaySourceAdapter extends BaseRecyclerAdapter {

    /**
     * May be null. Click handlers read it at tap time, so setting it after binding still takes
     * effect.
     */
    OnPlaySourceClickListener listener;
    /**
     * Stays true when the server config has no control block. It is read once per adapter.
     */
    boolean playEnabled = true;
    private final Context context;

    /**
     * The cast holds because onCreateViewHolder creates only PlaySourceHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlaySourceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public PlaySourceAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_play_source);
        this.context = context;

        if (AppConfig.getServerInfo().control != null)
            playEnabled = AppConfig.getServerInfo().control.playEnabled;
    }

    public void setListener(OnPlaySourceClickListener listener) {
        this.listener = listener;
    }

    public PlaySourceHolder createHolder(ViewGroup parent, int viewType) {
        return new PlaySourceHolder(getContext(), inflateItemView(parent));
    }

    public void bindItem(PlaySourceHolder holder, int position) {
        final String url = (String) getItem(position);

        // Stays Unknown when host extraction throws URISyntaxException.
        String domain = "Unknown";
        try {
            // A substring match anywhere in the URL, so a query such as ?f=a.mp4 also counts.
            // Example: a URL ending in /v.m3u8 gives Direct Play, while one ending in /watch gives
            // the host from AdBlocker.extractHost.
            if (url.contains(".mp4")
                    || url.contains(".m3u8")
                    || url.contains(".mkv")
                    || url.contains(".m4v")
                    || url.contains(".flv")
                    || url.contains(".avi")
                    ) {
                domain = "Direct Play";
            }
            else {
                domain = AdBlocker.extractHost(url);

            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        int color = ColorGenerator.instance.getColor(url);

        // Example: position 0 shows 1. toUpperCase does not change digits.
        final String letter = String.valueOf(position+1);

        holder.letterIcon.setTitleText(letter.toUpperCase());
        holder.letterIcon.setBackgroundColor(color);

        // Looks up the label computed above, so Direct Play and Unknown are looked up as well.
        ModelRecommendedDomain recommend_domain = AppConfig.getServerInfo().getRecommendDomain(domain);
        // Recommended domains get full opacity, blue primary text for theme 0 or the dark variant
        // otherwise, and may swap the label for displayName. Other domains are dimmed to 0.7. Both
        // branches set alpha and colour because recycled holders keep the previous row's style.
        if (recommend_domain !=null && recommend_domain.recommend) {
            //recommended
            holder.nameView.setAlpha(1);
            holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.NORMAL);
            if (Prefs.getTheme() == 0)
                holder.nameView.setTextColor(context.getResources().getColor(R.color.global_color_blue_primary));
            else
                holder.nameView.setTextColor(context.getResources().getColor(R.color.global_color_blue_primary_dark));
            if (recommend_domain.displayName != null && !TextUtils.isEmpty(recommend_domain.displayName))
                domain = recommend_domain.displayName;
        }
        else {
            //not recommended
            holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.NORMAL);
            holder.nameView.setAlpha(0.7f);

            if (Prefs.getTheme() == 0)
                holder.nameView.setTextColor(context.getResources().getColor(R.color.global_color_dark_white));
            else
                holder.nameView.setTextColor(context.getResources().getColor(R.color.primary_text));
        }



        holder.nameView.setText(domain);
        holder.urlView.setText(url);

        // Exactly one of the play and browser buttons is visible in each row.
        if (playEnabled) {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.browserButton.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.browserButton.setVisibility(View.VISIBLE);
        }

        // Download shows only when the app is not publishing, Prefs.isGoogle is false, server
        // downloads are enabled, and the server accepts this URL as downloadable.
        if (AppConfig.isPublishing() || Prefs.isGoogle()
                || !AppConfig.getServerInfo().control.downloadEnabled
                || !AppConfig.getServerInfo().isDownloadUrl(url))
            holder.downloadButton.setVisibility(View.GONE);
        else
            holder.downloadButton.setVisibility(View.VISIBLE);


        // Click listeners are set again on every bind, so a recycled row acts on its new url.
        // Exceptions from onPlay are printed and swallowed, while those from the other callbacks
        // propagate.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    try {
                        listener.onPlay(url);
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
                    listener.onBrowser(url);
                }
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload(url);
                }
            }
        });
    }

    /**
     * Finds each view once per holder. An exception here is printed and leaves the fields after it
     * null.
     */
    class PlaySourceHolder extends BaseViewHolder {

        TextView nameView;
        TextView urlView;
        RoundedLetterView letterIcon;
        ImageButton playButton;
        ImageButton browserButton;
        ImageButton downloadButton;

        PlaySourceHolder(Context context, View itemView) {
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

    public interface OnPlaySourceClickListener {
        void onPlay(String url);
        void onDownload(String url);
        void onBrowser(String url);
    }
}
