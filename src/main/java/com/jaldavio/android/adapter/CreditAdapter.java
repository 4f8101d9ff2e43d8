/*
 * Shows ModelCredit entries as fixed-size grid cells, each with a name, a character or job, and an
 * avatar. The constructor measures the shorter screen side, and createHolder sizes each inflated
 * cell from it. bindHolder fills the text and picks either a placeholder or a loaded image, and
 * releaseHolder runs when a cell is recycled. The holder styles its bottom strip by the theme
 * stored in Prefs.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelCredit;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;

import java.util.List;

public class CreditAdapter extends BaseRecyclerAdapter {
    private final Context context;
    /**
     * Holds the shorter display side in pixels. createHolder resizes cells only while this is
     * above zero, and because the field is public it can be replaced before holders are created.
     */
    public int itemWidth = 0;

    public CreditAdapter(Context context, List<ModelCredit> items) {
        super(context, items, R.layout.item_person);
        this.context = context;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (itemWidth == 0) {
            itemWidth = displaymetrics.widthPixels;
            // In landscape the height is the shorter side, so cells keep the same size in either
            // orientation.
            if (displaymetrics.widthPixels > displaymetrics.heightPixels) {
                itemWidth = displaymetrics.heightPixels;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CreditViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    // Three items per screen width, with a 2:3 aspect ratio.
    public CreditViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflateView(parent);
        if (itemWidth > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // dpToPx returns a float, so the division is done in floating point. With itemWidth
            // 1080 and density 3, (1080 - 12 * 2) / 3 = 352, and the height becomes 528.
            params.width = (int) Math.round((double) ((itemWidth - dpToPx(4) * 2) / 3));
            params.height = (int) (params.width * 1.5);
            itemView.setLayoutParams(params);
        }
        return new CreditViewHolder(getContext(), itemView);
    }

    public void bindHolder(CreditViewHolder holder, int position) {
        final ModelCredit item = (ModelCredit) getItem(position);
        // Any exception, for example from a view lookup that failed in the holder, skips the
        // remaining view updates. The animation and click binding below still run.
        try {
            holder.nameView.setText(item.name);
            holder.secondaryNameView.setText(item.getCharacterOrJob());

            holder.departmentView.setVisibility(View.GONE);

            // With no profile path, the overlay is shown over the bundled avatar drawable.
            // Otherwise the overlay is hidden while the profile image loads.
            if (TextUtils.isEmpty(item.profilePath)) {
                holder.overlayView.setVisibility(View.VISIBLE);
                holder.avatarView.setImageResource(R.drawable.avatar);
            } else {
                holder.overlayView.setVisibility(View.GONE);
                ImageLoader.loadWithBlur(item.profilePath, holder.avatarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateItem(holder.itemView, position);
        bindItemClick(holder.itemView, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        releaseHolder((CreditViewHolder) holder);
    }

    public void releaseHolder(@NonNull CreditViewHolder holder) {
        // The base recycle handling runs first. Then the avatar view that bindHolder gave to
        // loadWithBlur is passed to ImageLoader.cancel.
        super.onViewRecycled(holder);
        ImageLoader.cancel(holder.avatarView);
    }

    public float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    class CreditViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        TextView nameView;
        TextView secondaryNameView;
        TextView departmentView;
        ImageView avatarView;
        ImageView overlayView;
        LinearLayout bottomLayout;

        CreditViewHolder(Context context, View itemView) {
            super(context, itemView);
            try {

                nameView = (TextView) itemView.findViewById(R.id.textName);
                secondaryNameView = (TextView) itemView.findViewById(R.id.textName2);
                departmentView = (TextView) itemView.findViewById(R.id.textDepartment);
                avatarView = (ImageView) itemView.findViewById(R.id.imageView);
                overlayView = (ImageView) itemView.findViewById(R.id.imageOverlay);
                bottomLayout = (LinearLayout) itemView.findViewById(R.id.layoutBottom);
                // Theme 0 gets the dark bottom shape. Any other theme switches the name to black
                // text on the white bottom shape. Both apply the button background to the
                // department view, which bindHolder hides anyway.
                if (Prefs.getTheme() == 0) {
                    ThemeUtils.applyButtonBackground(departmentView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_dark_bottom_4dp);
                } else {
                    nameView.setTextColor(Color.BLACK);
                    ThemeUtils.applyButtonBackground(departmentView);
                    bottomLayout.setBackgroundResource(R.drawable.shape_rect_trans_white_bottom_4dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
