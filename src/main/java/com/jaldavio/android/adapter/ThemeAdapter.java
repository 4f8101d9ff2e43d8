/*
 * RecyclerView adapter for the theme picker. Each ModelTheme row shows its name and background
 * image. A mark appears on the row whose position equals the theme index stored in Prefs. Tap
 * handling goes to the base class through bindItemClick.
 */
package com.jaldavio.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelTheme;

import java.util.List;

public class ThemeAdapter extends BaseRecyclerAdapter {

    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThemeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ThemeAdapter(Context context, List<ModelTheme> items) {
        super(context, items, R.layout.item_theme);
        this.context = context;
    }

    public ThemeHolder createHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(getContext(), inflateItemView(parent));
    }

    public void bindItem(ThemeHolder holder, int position) {
        ModelTheme item = (ModelTheme) getItem(position);
        holder.nameView.setText(item.getName());
        holder.thumbView.setImageResource(item.getBackground());

        // The stored theme index is compared with the adapter position, so the list order must
        // match the theme indices. Example: a stored 1 marks the second row. INVISIBLE keeps the
        // mark's space reserved in every row.
        int selectedItem = Prefs.getTheme();
        if (selectedItem == position) {
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.INVISIBLE);
        }
        // Runs on every bind, so a recycled view reports its current position.
        bindItemClick(holder.itemView, position);
    }

    class ThemeHolder extends BaseViewHolder {

        TextView nameView;
        ImageView markView;
        ImageView thumbView;

        ThemeHolder(Context context, View itemView) {
            super(context, itemView);

            try {
                nameView = (TextView) itemView.findViewById(R.id.textName);
                markView = (ImageView) itemView.findViewById(R.id.imageMark);
                thumbView = (ImageView) itemView.findViewById(R.id.imageView);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
