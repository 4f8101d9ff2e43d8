/*
 * Shows the location picker, rebuilding the list from LocationStore's servers each time it opens.
 * An empty LocationItem is placed first as the recommended option; because it sits at position 0,
 * the adapter gives it the top layout. A tap saves the chosen item as the shared selection,
 * redraws the list and updates the home screen.
 */
package com.jaldavio.android.vpn.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldavio.android.R;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.util.ViewAnimator;
import com.jaldavio.android.vpn.HomeActivity;
import com.jaldavio.android.vpn.adapter.LocationAdapter;
import com.jaldavio.android.vpn.location.LocationItem;
import com.jaldavio.android.vpn.location.LocationStore;

import java.util.ArrayList;

public class LocationPanel {

	private HomeActivity activity;
	protected RecyclerView recyclerView;
	private LocationAdapter adapter;

	public LocationPanel(HomeActivity activity) {
		this.activity = activity;
	}

	public void show() {
		View vContainer = activity.findViewById(R.id.containerLocation);
		ViewAnimator.animateIn(activity, vContainer, ViewAnimator.Direction.TOP_LONG);
		setup();
	}

	public void hide() {
		View vContainer = activity.findViewById(R.id.containerLocation);
		ViewAnimator.animateGone(activity, vContainer, ViewAnimator.Direction.BOTTOM_LONG);
	}

	/**
	 * A new adapter is made on every show, so the list reflects the server list as it is at that
	 * moment.
	 */
	private void setup() {
		recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		ArrayList<LocationItem> list = new ArrayList<>();
		list.addAll(LocationItem.fromServers());
		// A new LocationItem has an empty flag, so it is recommended and shows as "Recommend".
		list.add(0, new LocationItem());
		adapter = new LocationAdapter(activity, list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				LocationItem clickedItem = (LocationItem) adapter.getItem(position);
				// copyFrom changes the cached selected object in place, so LocationStore and the
				// adapter see the new choice at once, and save then persists it.
				LocationStore.getSelected().copyFrom(clickedItem).save();
				// A full rebind is needed because both the old and the new selected rows change
				// their check icon.
				adapter.notifyDataSetChanged();
				// HomeController.getInstance() returns null until a HomeController has been
				// constructed, so the home controller must exist before any row is tapped.
				HomeController.getInstance().refreshLocation();
			}
		});
	}

}
