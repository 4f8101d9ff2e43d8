/*
 * Watches grid scrolling and asks a listener for the next page once the user nears the end of the
 * loaded items. It fires only while the adapter's item count is a non-zero multiple of
 * ModelSearch.PAGE_SIZE. A short final page or an empty list therefore stops further requests.
 */
package com.jaldavio.android.activity.list;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaldavio.android.adapter.MovieAdapter;
import com.jaldavio.android.model.ModelSearch;

public class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    MovieAdapter adapter;
    OnLoadMoreListener loadMoreListener;

    public InfiniteScrollListener(final MovieAdapter adapter, final OnLoadMoreListener listener) {
        this.adapter = adapter;
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the RecyclerView to use a GridLayoutManager; any other manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // near the end and only when every loaded page of 60 was full
        if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= 30) {
            // Example: 120 items, first visible 85 and 9 on screen leaves 120 - 94 = 26 below the
            // view, which is at most 30. The listener is then called on every scroll callback
            // while both tests hold.
            if (adapter.getItemCount() % ModelSearch.PAGE_SIZE == 0 && adapter.getItemCount() > 0) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
