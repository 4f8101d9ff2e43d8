/*
 * Binds movies and series to grid cells a third of the screen's shorter side wide. Each cell shows
 * title, year, an episode count for series, an optional selection checkbox, and either a poster
 * image or a two-letter coloured tile. Which artwork is shown depends on AppConfig's publishing
 * state, a Prefs flag and a server control flag, and the server info also sets the alpha of an
 * overlay over the artwork. toggleSelection turns on selection mode and flips item flags,
 * clearSelection resets both, and poster loads are cancelled when a holder is recycled.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.View.ColorGenerator;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;

import java.util.List;

public class MovieAdapter extends BaseRecyclerAdapter<ModelMovie, MovieAdapter.MovieViewHolder> {

    /**
     * Instance field, so each adapter measures the display in its own constructor; it holds the
     * shorter side in pixels.
     */
    public int screenWidth = 0;
    private final Context context;
    /**
     * Off until toggleSelection first runs; each bind reads it to show or hide checkboxes.
     */
    private boolean selectionMode = false;

    public MovieAdapter(Context context, List<ModelMovie> data) {
        super(context, data, R.layout.item_movie);
        this.context = context;

        // The context must be an Activity, as it is cast to one on the next line to reach the
        // display.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
            }
        }
    }

    /**
     * Same measurement as the other constructor. isGrid only chooses between the grid layout and
     * the default item layout; the sizing in onCreateViewHolder applies to both.
     */
    public MovieAdapter(Context context, List<ModelMovie> data, boolean isGrid) {
        super(context, data, (isGrid ? R.layout.item_movie_grid : R.layout.item_movie));
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
            }
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        // At 1080px and density 2.75, (1080 - 22) / 3 rounds to 353px wide, and (int)(353 * 1.34)
        // gives 473px tall.
        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) Math.round((double) ((screenWidth - (dipToPx(4) * 2)) / 3));
            params.height = (int) (params.width * 1.34);
            view.setLayoutParams(params);
        }

        return new MovieViewHolder(getContext(), view);
    }

    @Override
    public void onBindViewHolder(final MovieViewHolder holder, final int position) {
        final ModelMovie item = getItem(position);
        try {
            holder.titleView.setText(item.name.toString());
            holder.yearView.setText(item.year);
            // Movies hide the count; series show the size of their episode list.
            if (item.isMovie()) {
                holder.episodesView.setVisibility(View.GONE);
            } else {
                holder.episodesView.setVisibility(View.VISIBLE);
                holder.episodesView.setText(String.valueOf(item.episode.size()));
            }

            // These checkboxes have no listener, so the checked state only mirrors isSelected,
            // which toggleSelection changes.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (item.isSelected) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Letter tiles replace the poster when the app is publishing, the Google preference is
            // set, or the server's imageLetter flag is on.
            if (AppConfig.isPublishing() || Prefs.isGoogle() || AppConfig.getServerInfo().control.imageLetter) {
                ColorGenerator generator = ColorGenerator.LIGHT;
                if (Prefs.getTheme() == 0) {
                    generator = ColorGenerator.DARK;
                }
                // The generator picks the colour from the full name, and theme 0 switches it to
                // the dark palette.
                int color = generator.getColor(item.name);
                // Spaces are stripped before taking two characters, so "The Office" yields "TH". A
                // name with fewer than two non-space characters throws, and the catch then skips
                // the remaining steps before bindItemClick.
                String trimmedName = item.name.replaceAll(" ", "");
                String letters = trimmedName.substring(0, 2).toUpperCase();

                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(letters);
                holder.bottomLayout.setBackgroundColor(color);

                if (AppConfig.isPublishing()) {
                    holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            } else {
                holder.letterView.setVisibility(View.GONE);
                ImageLoader.loadWithBlur(item.getPoster(), holder.posterView);
            }

            // A positive imageOverlay shows the overlay and uses that value directly as its alpha;
            // zero or less hides it.
            if (AppConfig.getServerInfo().control.imageOverlay > 0) {
                holder.overlayView.setVisibility(View.VISIBLE);
                holder.overlayView.setAlpha((float) AppConfig.getServerInfo().control.imageOverlay);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindItemClick(holder.itemView, position);
    }

    /**
     * Calls ImageLoader.cancel on the poster view before the holder is reused for another item.
     */
    @Override
    public void onViewRecycled(@NonNull MovieViewHolder holder) {
        super.onViewRecycled(holder);

        ImageLoader.cancel(holder.posterView);
    }

    /**
     * The first call enters selection mode and redraws all rows so every checkbox appears; later
     * calls redraw only this row. In both cases the item's isSelected flips.
     */
    public void toggleSelection(int position) {
        boolean multi = false;
        if (!selectionMode) {
            selectionMode = true;
            multi = true;
        }

        ModelMovie item = getItem(position);
        item.isSelected = !item.isSelected;

        if (multi) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Leaves selection mode, clears every flag and redraws all rows.
     */
    public void clearSelection() {
        selectionMode = false;
        for (ModelMovie item : getItems()) {
            item.isSelected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Uses the system display metrics, not the context's.
     */
    public float dipToPx(int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Looks up the card's views and styles them. Both themes give the year the button background
     * and the episode count the oval background. Theme 0 adds the dark bottom strip, and other
     * themes a white strip with a black title. An exception is printed and leaves later fields
     * unset.
     */
    class MovieViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        TextView titleView, yearView, episodesView, letterView;
        LinearLayout bottomLayout;
        CheckBox checkBox;
        ImageView posterView, overlayView;

        MovieViewHolder(Context context, View v) {
            super(context, v);
            try {
                titleView = (TextView) v.findViewById(R.id.textTitle);
                yearView = (TextView) v.findViewById(R.id.textYear);
                episodesView = (TextView) v.findViewById(R.id.textEpisodes);
                posterView = (ImageView) v.findViewById(R.id.imageView);
                overlayView = (ImageView) v.findViewById(R.id.imageOverlay);
                letterView = (TextView) v.findViewById(R.id.textLetter);
                bottomLayout = (LinearLayout) v.findViewById(R.id.layoutBottom);
                checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                if (Prefs.getTheme() == 0) {
                    ThemeUtils.applyButtonBackground(yearView);
                    ThemeUtils.applyOvalBackground((View) episodesView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_dark_bottom_4dp);
                } else {
                    titleView.setTextColor(Color.BLACK);
                    ThemeUtils.applyButtonBackground(yearView);
                    ThemeUtils.applyOvalBackground((View) episodesView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_white_bottom_4dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
