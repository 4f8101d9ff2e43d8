/*
 * Asks for the next page of people when the user scrolls within 30 items of the end of a grid and
 * the adapter holds a whole number of 60-item pages, matching PeopleLoader's page size.
 */
package com.jaldavio.android.activity.people;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaldavio.android.adapter.PersonAdapter;

/**
 * RecyclerView scroll listener
 */
public class PagingScrollListener extends RecyclerView.OnScrollListener {
    PersonAdapter adapter;
    LoadMoreListener listener;

    public PagingScrollListener(PersonAdapter adapter, LoadMoreListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Expects a GridLayoutManager; any other layout manager makes this cast throw.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        //Constant
        int shouldLoadMoreThreshold = 30;
        // Counts the items left below the visible window. For example, 60 total with first visible
        // 20 and 12 visible leaves 28, which is within the threshold.
        if ((totalItemCount - (firstVisibleItemPosition + visibleItemCount)) <= shouldLoadMoreThreshold) {
            //Only a full last page means more items may be available
            if (adapter.getItemCount() % 60 == 0 && adapter.getItemCount() > 0) {
                // With 60 items, 60 % 60 is 0 and a load fires; with 75 items, a short last page,
                // nothing fires. This check runs on every scroll event, so it can fire many times
                // for one page.
                listener.onLoadMore();
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
