/*
 * Radio-button panel that sets the sort order of a shared ModelSearch and reports it through a
 * QueryChangedListener. show() checks the button matching search.orderby and animates the panel
 * in. A tap on a sort button writes its code into the search, notifies the listener and hides the
 * panel, while a tap on the space view only hides it. setSearch must come before show, and both
 * the search and the listener must be set before a button is tapped.
 */
package com.jaldavio.android.activity.filter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jaldavio.android.R;
import com.jaldavio.android.model.ModelSearch;
import com.jaldavio.android.util.ViewAnimator;

public class SortView extends LinearLayout implements View.OnClickListener {

    protected RadioButton latestButton;
    protected RadioButton titleButton;
    protected RadioButton ratingButton;
    protected RadioButton yearButton;
    protected View spaceView;
    protected View container;

    ModelSearch search;
    QueryChangedListener listener;
    private Handler handler = new Handler();

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setOnQueryChangedListener(QueryChangedListener listener) {
        this.listener = listener;
    }

    private void initLayout(Context context) {
        bindViews(inflate(context, R.layout.layout_sort, this));
    }

    private void bindViews(View view) {
        latestButton = view.findViewById(R.id.radioSortLatest);
        latestButton.setOnClickListener(this);

        titleButton = view.findViewById(R.id.radioSortTitle);
        titleButton.setOnClickListener(this);

        ratingButton = view.findViewById(R.id.radioSortRating);
        ratingButton.setOnClickListener(this);

        yearButton = view.findViewById(R.id.radioSortYear);
        yearButton.setOnClickListener(this);

        container = view.findViewById(R.id.layoutSortViewContainer);
        spaceView = view.findViewById(R.id.viewSortViewSpace);
        spaceView.setOnClickListener(this);
    }

    public SortView setSearch(ModelSearch search) {
        this.search = search;
        return this;
    }

    public void show() {
        if (getVisibility() == View.VISIBLE)
            return;

        ViewAnimator.animateIn(getContext(), this, ViewAnimator.Direction.FADE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.animateIn(getContext(), container, ViewAnimator.Direction.BOTTOM);
            }
        }, 150);

        // Order codes are 0 latest, 1 title, 2 rating and 3 year; any other value leaves the
        // buttons' checked state as it was.
        if (search.orderby == 0) {
            latestButton.setChecked(true);
        } else if (search.orderby == 1) {
            titleButton.setChecked(true);
        } else if (search.orderby == 2) {
            ratingButton.setChecked(true);
        } else if (search.orderby == 3) {
            yearButton.setChecked(true);
        }
    }

    public void hide() {
        if (getVisibility() != VISIBLE)
            return;

        // The panel body slides out first and the whole view fades 150 ms later, the reverse of
        // show.
        ViewAnimator.animateInvisible(getContext(), container, ViewAnimator.Direction.TOP);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.animateInvisible(getContext(), SortView.this, ViewAnimator.Direction.FADE);
            }
        }, 150);
    }

    /////////////////////////// listeners ////////////////////////////////
    @Override
    public void onClick(View v) {
        // Each button writes the same code that show reads, so reopening the panel shows the last
        // choice: tapping Rating stores 2 and checks the rating button next time. The search
        // object is changed in place and that same object is passed to the listener.
        if (v.getId() == R.id.radioSortLatest) {
            search.orderby = 0;
            listener.onQueryChanged(search);
            hide();
        } else if (v.getId() == R.id.radioSortTitle) {
            search.orderby = 1;
            listener.onQueryChanged(search);
            hide();
        } else if (v.getId() == R.id.radioSortRating) {
            search.orderby = 2;
            listener.onQueryChanged(search);
            hide();
        } else if (v.getId() == R.id.radioSortYear) {
            search.orderby = 3;
            listener.onQueryChanged(search);
            hide();
        } else if (v.getId() == R.id.viewSortViewSpace){
            hide();
        }

    }

}
