/*
 * Finds a RecyclerView in the activity by id, gives it either a vertical linear layout manager or
 * a grid layout manager, and marks it fixed-size; each helper returns the configured view.
 */
package com.jaldavio.android.activity.util;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerSetup {
    public static RecyclerView setupLinearRecycler(Activity activity, int id) {
        RecyclerView recycler = activity.findViewById(id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never change its own size, so it can skip relayout
        // on them.
        recycler.setHasFixedSize(true);
        return recycler;
    }

    public static RecyclerView setupGridRecycler(Activity activity, int id, int columns) {
        RecyclerView recycler = activity.findViewById(id);
        // columns sets the grid's span count, the number of items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(true);
        return recycler;
    }
}
