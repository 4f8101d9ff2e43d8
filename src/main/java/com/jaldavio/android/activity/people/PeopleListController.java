/*
 * Owns the people grid: a 3-column RecyclerView with a PersonAdapter, a loading stub, and a scroll
 * listener that calls back here to request the next page from the activity. PeopleLoader pushes
 * results in through addPeople and toggles the loading view, and the activity clears the adapter
 * when a new query starts. Tapping a person opens that person's screen.
 */
package com.jaldavio.android.activity.people;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.jaldavio.android.R;
import com.jaldavio.android.activity.person.PersonActivity;
import com.jaldavio.android.activity.util.RecyclerSetup;
import com.jaldavio.android.adapter.PersonAdapter;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.model.ModelPerson;
import com.jaldavio.android.util.ListUtils;

import java.util.ArrayList;

public class PeopleListController implements PagingScrollListener.LoadMoreListener {
    private PeopleListActivity activity;
    private ViewStub loadingStub;
    private PersonAdapter adapter;
    private RecyclerView recyclerView;

    public PeopleListController(PeopleListActivity activity) {
        this.activity = activity;
        setup();
    }

    private void setup() {
        // Views are looked up once, so the activity's layout must already be set.
        loadingStub = activity.findViewById(R.id.stubLoading);

        ArrayList<ModelPerson> data = new ArrayList<>();
        recyclerView = RecyclerSetup.setupGridRecycler(activity, R.id.recyclerPeople, 3);
        adapter = new PersonAdapter(activity, data);
        recyclerView.setAdapter(adapter);
        // The paging listener reads the same adapter to decide whether a full page ended the list.
        recyclerView.addOnScrollListener(new PagingScrollListener(adapter, this));

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ModelPerson item = adapter.getItem(position);
                activity.startActivityWithAd(PersonActivity.newPersonIntent(activity, item));
            }
        });
    }

    /**
     * Setting a ViewStub visible inflates its layout the first time; later calls only show or hide
     * it.
     */
    void showLoading(boolean show) {
        if (show) {
            loadingStub.setVisibility(View.VISIBLE);
        } else {
            loadingStub.setVisibility(View.GONE);
        }
    }

    void addPeople(ArrayList<ModelPerson> people) {
        // Empty replies add nothing, so the adapter count stays the same.
        if (ListUtils.isEmpty(people)) return;
        adapter.addItems(people);
    }

    void clear(){
        adapter.clearItems();
    }

    @Override
    public void onLoadMore() {
        // Repeated calls are dropped by PeopleLoader while a request is running.
        activity.loadPeople();
    }
}
