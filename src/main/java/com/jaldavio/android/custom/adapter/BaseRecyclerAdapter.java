/*
 * Generic RecyclerView adapter that holds the item list, the context and one row layout id, and
 * leaves view holder creation and binding to subclasses. Subclasses inflate rows with inflateView
 * or inflateLayout. While binding, they call bindItemClick so taps reach the listeners with the
 * row's position, and animateItem for a one-time fade. The mutators notify RecyclerView of each
 * change; changes made directly to the list returned by getItems are not notified.
 */
package com.jaldavio.android.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items and one row layout, reporting row clicks and long clicks by
 * position.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    /**
     * Not final, because setItems swaps in a new list; the caller's list is held rather than
     * copied, so outside changes appear once the adapter is notified.
     */
    private List<T> items;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Highest position already faded in; -1 means none yet, so position 0 animates.
     */
    private int lastAnimatedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected final Context context;

        public BaseViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }
    }

    /**
     * Holds the given list itself (a null list becomes an empty one).
     */
    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        // A null newItems throws from addAll.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        // Only the new last position is announced, so the other rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public View inflateView(ViewGroup parent) {
        // Both inflate the single row layout given to the constructor.
        return inflateLayout(parent, layoutId);
    }

    public View inflateItemView(ViewGroup parent) {
        return inflateLayout(parent, layoutId);
    }

    public View inflateLayout(ViewGroup parent, int layout) {
        // With attachToRoot false, the parent supplies layout params and RecyclerView attaches the
        // view itself.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Sends taps and long presses on the row to the listeners set at that time.
     */
    public void bindItemClick(View itemView, final int position) {
        // The listener fields are read at click time, not at bind time, so a listener set later
        // still receives clicks on rows already bound; the position is the one captured when the
        // row was bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, returning false leaves the long press unconsumed.
                if (onItemLongClickListener == null) return false;
                onItemLongClickListener.onItemLongClick(position);
                return true;
            }
        });
    }

    /**
     * Fades in a row the first time its position is shown.
     */
    public void animateItem(View itemView, int position) {
        // Positions at or below the highest one already animated are skipped, so scrolling back
        // shows no fade; for example, after 0 to 9 have faded in, position 4 is skipped and 10
        // fades.
        if (position <= lastAnimatedPosition) return;
        lastAnimatedPosition = position;
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        itemView.startAnimation(animation);
    }
}
