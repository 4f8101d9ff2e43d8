/*
 * Shows home categories as rows, each with a title, a horizontal movie list backed by its own
 * MovieAdapter, and a More button; taps are forwarded to a HomeItemListener. When allowed, a row
 * gets a blurred backdrop image behind its list. The list is padded from the left so the backdrop
 * shows first, and a ParallaxScrollListener shifts and fades the backdrop as the list scrolls. The
 * constructor measures the shorter screen side and marks which positions get the wider, stronger
 * backdrop. setMovies later swaps the movies of the row flagged related.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelHomeItem;
import com.jaldavio.android.model.ModelMovie;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private HomeItemListener listener;
    /**
     * Shorter side of the display in pixels. It is set once in the constructor and used for the
     * left padding and the backdrop width.
     */
    private int screenWidth = 0;
    /**
     * Positions chosen once in the constructor by collectImageIndexes; later changes to the item
     * list do not update them.
     */
    private ArrayList<Integer> imageIndexes = new ArrayList<>();
    private float imageAlpha = 0.6f;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HomeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomeCategoryAdapter(Context context, List<ModelHomeItem> items) {
        super(context, items, R.layout.item_category);
        this.context = context;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (screenWidth == 0) {
            screenWidth = displaymetrics.widthPixels;
            if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
                screenWidth = displaymetrics.heightPixels;
            }
        }
        collectImageIndexes();
    }

    public void setMovies(ArrayList<ModelMovie> movies) {
        // Only the first item with related set is changed, and the whole list is then redrawn; if
        // no item has related set, nothing happens. The elements are added into the existing
        // item.movies list, so later changes to the movies list passed in do not show.
        if (ListUtils.isEmpty(getItems())) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            final ModelHomeItem item = (ModelHomeItem) getItem(i);
            if (item.related) {
                item.movies.clear();
                item.movies.addAll(movies);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setListener(HomeItemListener listener) {
        this.listener = listener;
    }

    public HomeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(getContext(), inflateView(parent));
    }

    public void bindHolder(HomeViewHolder holder, final int position) {
        final ModelHomeItem item = (ModelHomeItem) getItem(position);
        try {
            holder.titleView.setText(item.name);
            // A new MovieAdapter is created on every bind, so the click listener below always
            // refers to the item at this position.
            MovieAdapter adapter = new MovieAdapter(context, item.movies);
            holder.moviesList.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int movieIndex) {

                    ModelMovie movie = item.movies.get(movieIndex);
                    // Taps are dropped while no listener has been set.
                    if (listener != null) {
                        listener.onMovieClicked(item, movie);
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClicked(item);
                    }
                }
            });

            String backLink = item.image;
            // The backdrop shows only when the app is not publishing, Prefs.isGoogle() is false
            // and the item has an image. Otherwise the else branch clears the padding and hides
            // the container, either of which a recycled row may still carry from an earlier bind.
            if (!AppConfig.isPublishing() && !Prefs.isGoogle() && !TextUtils.isEmpty(backLink)) {
                holder.parallaxContainer.setVisibility(View.VISIBLE);
                // Example with screenWidth 1080 and density 3: a marked row is padded 720 - 15 =
                // 705 pixels at alpha 0.6, and an unmarked row 360 - 9 = 351 pixels at alpha 0.3.
                int shift = (int) ((float) screenWidth * 2 / 3 - dpToPx(5));
                float alpha = imageAlpha;
                // Items that are not marked get a narrower, fainter backdrop
                if (!isImageIndex(position)) {
                    shift = (int) ((float) screenWidth * 1 / 3 - dpToPx(3));
                    alpha = imageAlpha / 2;
                }
                // A recycled row drops the listener of the row it showed before.
                holder.moviesList.clearOnScrollListeners();
                holder.moviesList.addOnScrollListener(new ParallaxScrollListener(holder.parallaxImage, holder.parallaxOverlay, alpha));
                // With clipping off, the movie cards still draw inside the left padding while
                // scrolling, so they slide over the backdrop.
                holder.moviesList.setClipToPadding(false);
                holder.moviesList.setPadding(shift, 0, 0, 0);
                // A recycled row may have been scrolled; this returns it to the first card.
                holder.moviesList.scrollToPosition(0);

                // subContainer has a height only after it has been laid out, so on a row's first
                // bind the container keeps its layout size. From then on it matches subContainer's
                // height and spans the full screen width.
                int height = holder.subContainer.getHeight();
                if (height > 0) {
                    ViewGroup.LayoutParams paramsCont = holder.parallaxContainer.getLayoutParams();
                    paramsCont.width = screenWidth;
                    paramsCont.height = height;
                    holder.parallaxContainer.setLayoutParams(paramsCont);
                    holder.parallaxContainer.invalidate();
                }

                ImageLoader.loadWithBlur(backLink, holder.parallaxImage);
                if (AppConfig.getServerInfo().control.imageOverlay > 0) {
                    holder.parallaxOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.parallaxOverlay.setVisibility(View.GONE);
                }
            } else {
                holder.moviesList.setPadding(0, 0, 0, 0);
                holder.parallaxContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateItem(holder.itemView, position);
    }

    // Records positions of items with a background image, never two in a row.
    private void collectImageIndexes() {
        if (imageIndexes == null) {
            imageIndexes = new ArrayList<>();
        }

        boolean takeNext = true;
        // Example: with images at positions 0, 1, 2 and 4, position 0 is taken and 1 is skipped
        // because takeNext is false. Position 2 is taken, the item without an image at 3 resets
        // takeNext, and 4 is taken if it is not the last item.
        for (int position = 0; position < getItems().size() - 1; position++) {
            final ModelHomeItem item = (ModelHomeItem) getItem(position);
            if (item.image != null && !item.image.isEmpty() && takeNext) {
                imageIndexes.add(position);
                takeNext = false;
            } else {
                takeNext = true;
            }
        }

    }

    /**
     * Linear scan. index == idx unboxes the Integer, so the values compare numerically.
     */
    private boolean isImageIndex(int idx) {
        for (Integer index : imageIndexes) {
            if (index == idx) {
                return true;
            }
        }
        return false;
    }

    public float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    class HomeViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        RelativeLayout parallaxContainer;
        LinearLayout subContainer;
        TextView titleView;
        RecyclerView moviesList;
        View moreButton;
        ImageView parallaxImage;
        ImageView parallaxOverlay;

        HomeViewHolder(Context context, View itemView) {
            super(context, itemView);
            // A failed lookup is only logged and leaves the later fields null. bindHolder's own
            // catch then skips the rest of that row's setup.
            try {
                parallaxContainer = (RelativeLayout) itemView.findViewById(R.id.parallelBackContainer);
                subContainer = (LinearLayout) itemView.findViewById(R.id.subContainer);
                titleView = (TextView) itemView.findViewById(R.id.textTitle);
                moviesList = (RecyclerView) itemView.findViewById(R.id.recyclerMovies);
                moviesList.setNestedScrollingEnabled(false);
                moreButton = itemView.findViewById(R.id.buttonMore);
                parallaxImage = (ImageView) itemView.findViewById(R.id.imageParallelBack);
                parallaxOverlay = (ImageView) itemView.findViewById(R.id.imageParallelBackOverlay);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class ParallaxScrollListener extends RecyclerView.OnScrollListener {
        ImageView backdrop;
        ImageView overlay;
        /**
         * Replaced by the constructor argument, which bindHolder sets to imageAlpha or to half of
         * it.
         */
        float startAlpha = imageAlpha;

        public ParallaxScrollListener(ImageView backdrop, ImageView overlay, float startAlpha) {
            this.backdrop = backdrop;
            this.overlay = overlay;
            this.startAlpha = startAlpha;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.computeHorizontalScrollOffset() != 0) {
                // A zero-length animation with fill-after moves the backdrop left by a tenth of
                // the scroll offset. At offset 200 it ends at x = -20, so the image moves more
                // slowly than the cards.
                final Animation translateAnimation = new TranslateAnimation((0.1f - recyclerView.computeHorizontalScrollOffset()) * 0.1f, (0 - recyclerView.computeHorizontalScrollOffset()) * 0.1f, 0, 0);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(0);
                backdrop.startAnimation(translateAnimation);
                float alpha = calcAlpha(recyclerView);
                backdrop.setAlpha(alpha);
                // The overlay always stays at half the backdrop's alpha.
                overlay.setAlpha(alpha / 2);
            } else {
                // At offset 0, both views return to the alpha chosen in bindHolder.
                backdrop.setAlpha(startAlpha);
                overlay.setAlpha(startAlpha / 2);
            }
        }

        // Fades the backdrop out as the list scrolls, never below zero.
        private float calcAlpha(RecyclerView recyclerView) {
            // Example: startAlpha 0.6, offset 100 and range 1000 give 0.6 - 0.3 = 0.3. Alpha reaches 0
            // once the offset is a fifth of the range, or a tenth for startAlpha 0.3.
            float alfa = startAlpha - ((float) recyclerView.computeHorizontalScrollOffset() / (float) recyclerView.computeHorizontalScrollRange()) * 3;
            if (alfa < 0f) {
                alfa = 0f;
            }
            return alfa;
        }
    }

    /**
     * Receives a tap on a movie within a row, together with that row's item, and a tap on the
     * row's More button.
     */
    public interface HomeItemListener {
        void onMovieClicked(ModelHomeItem homeItem, ModelMovie movie);

        void onMoreClicked(ModelHomeItem homeItem);
    }
}
