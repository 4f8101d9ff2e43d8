/*
 * Shows people as grid cards a third of the screen's shorter side wide and one and a half times as
 * tall, each with a name, department and avatar. A missing profile path falls back to a bundled
 * avatar with an overlay shown. Otherwise the image loads through ImageLoader, and
 * ImageLoader.cancel is called on the avatar view when the holder is recycled.
 */
package com.jaldavio.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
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
import com.jaldavio.android.model.ModelPerson;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.ImageLoader;

import java.util.List;

public class PersonAdapter extends BaseRecyclerAdapter<ModelPerson, PersonAdapter.PersonViewHolder> {

    /**
     * Shorter display side in pixels, set per instance in the constructor.
     */
    public int screenWidth = 0;
    private final Context context;
    private boolean selectionMode = false;

    public PersonAdapter(Context context, List<ModelPerson> data) {
        super(context, data, R.layout.item_person);
        this.context = context;

        // Casts the context to Activity to read display metrics, so a non-Activity context throws.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (screenWidth == 0) {
            screenWidth = displayMetrics.widthPixels;
            // Picking the smaller side keeps cells the same size in both orientations.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                screenWidth = displayMetrics.heightPixels;
            }
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent);

        // At 1080px and density 2.75, (1080 - 22) / 3 rounds to 353px wide, and (int)(353 * 1.5) =
        // 529px tall.
        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) Math.round((double) ((screenWidth - (dipToPx(4) * 2)) / 3));
            params.height = (int) (params.width * 1.5);
            view.setLayoutParams(params);
        }

        return new PersonViewHolder(getContext(), view);
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, final int position) {
        final ModelPerson item = getItem(position);
        try {
            holder.nameView.setText(item.name);
            // The department is written to both the secondary name line and the department badge.
            // The badge is then hidden, so only the secondary line shows it.
            holder.secondaryNameView.setText(item.department);
            holder.departmentView.setText(item.department);
            holder.departmentView.setVisibility(View.GONE);

            // A null or empty path shows the bundled avatar with the overlay visible; any other
            // path loads through ImageLoader and hides the overlay.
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

        bindItemClick(holder.itemView, position);
    }

    /**
     * Calls ImageLoader.cancel on the avatar before the holder is rebound.
     */
    @Override
    public void onViewRecycled(@NonNull PersonViewHolder holder) {
        super.onViewRecycled(holder);

        ImageLoader.cancel(holder.avatarView);
    }

    /**
     * Uses the system display metrics rather than the context's.
     */
    public float dipToPx(int dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Both themes give the department badge the button background. Theme 0 uses the dark bottom
     * strip, and other themes a white strip with black name text. An exception is printed and the
     * holder is still created.
     */
    class PersonViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        TextView nameView, secondaryNameView, departmentView;
        LinearLayout bottomLayout;
        ImageView avatarView, overlayView;

        PersonViewHolder(Context context, View v) {
            super(context, v);
            try {
                nameView = (TextView) v.findViewById(R.id.textName);
                secondaryNameView = (TextView) v.findViewById(R.id.textName2);
                departmentView = (TextView) v.findViewById(R.id.textDepartment);
                avatarView = (ImageView) v.findViewById(R.id.imageView);
                overlayView = (ImageView) v.findViewById(R.id.imageOverlay);
                bottomLayout = (LinearLayout) v.findViewById(R.id.layoutBottom);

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
