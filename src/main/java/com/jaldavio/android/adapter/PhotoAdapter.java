/*
 * Lays out images given as path or URL strings, in cells sized from the screen's shorter side.
 * Portrait cells fit three per width, and landscape cells two and a half per width. Empty strings
 * get a bundled placeholder with an overlay; others load through ImageLoader, and
 * ImageLoader.cancel is called on recycling. The portrait flag chosen at construction fixes both
 * the item layout and the cell geometry.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldavio.android.R;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.util.ImageLoader;

import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter<String, PhotoAdapter.PhotoViewHolder> {

    /**
     * Height-to-width ratio for portrait cells.
     */
    private double portraitRatio = 1.34;
    /**
     * Ratio applied to the inner width of landscape cells.
     */
    private double landscapeRatio = 0.7;
    public int screenWidth = 0;
    private final Context context;
    /**
     * Stays true when the two-argument constructor is used.
     */
    private boolean portrait = true;

    public PhotoAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_photo);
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

    /**
     * portrait picks both the item layout here and the sizing branch in onCreateViewHolder.
     */
    public PhotoAdapter(Context context, List<String> data, boolean portrait) {
        super(context, data, portrait ? R.layout.item_photo : R.layout.item_photo_landscape);
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
            }
        }

        this.portrait = portrait;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // At 1080px and density 2.75 (4dp = 11px), the portrait width is 1058 / 3, rounded to
            // 353px, and the height is (int)(353 * 1.34) = 473px.
            int width = (int) Math.round((double) ((screenWidth - (dipToPx(4) * 2)) / 3));
            if (!portrait) {
                // Landscape divides by 2.5 instead: 1058 / 2.5 = 423.2, rounded to 423px.
                width = (int) Math.round(((double) (screenWidth - (dipToPx(4) * 2)) / 2.5));
            }
            int height = (int) (width * (portrait ? portraitRatio : landscapeRatio));

            params.width = width;
            // With width 423, (423 - 22) * 0.7 + 33 = 313.7, truncated to 313px, replacing the
            // ratio-only height computed above.
            if (!portrait) {
                // Landscape items: scale the inner width and add room for padding
                height = (int) (((width - (dipToPx(4) * 2)) * (portrait ? portraitRatio : landscapeRatio)) + (dipToPx(4) * 3));
            }
            params.height = height;

            view.setLayoutParams(params);
        }

        return new PhotoViewHolder(getContext(), view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        final String item = getItem(position);
        try {
            // Null or empty entries show the placeholder avatar with the overlay; anything else is
            // loaded and the overlay hidden.
            if (TextUtils.isEmpty(item)) {
                holder.overlayView.setVisibility(View.VISIBLE);
                holder.photoView.setImageResource(R.drawable.avatar);
            } else {
                holder.overlayView.setVisibility(View.GONE);
                ImageLoader.loadWithBlur(item, holder.photoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindItemClick(holder.itemView, position);
    }

    /**
     * Calls ImageLoader.cancel on the photo view before the holder is reused.
     */
    @Override
    public void onViewRecycled(@NonNull PhotoViewHolder holder) {
        super.onViewRecycled(holder);

        ImageLoader.cancel(holder.photoView);
    }

    public float dipToPx(int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    class PhotoViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        ImageView photoView, overlayView;

        PhotoViewHolder(Context context, View v) {
            super(context, v);

            photoView = (ImageView) v.findViewById(R.id.imageView);
            overlayView = (ImageView) v.findViewById(R.id.imageOverlay);
        }
    }
}
