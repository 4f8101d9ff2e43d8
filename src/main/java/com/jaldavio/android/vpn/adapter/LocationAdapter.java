/*
 * Shows each location as a row with a name, a flag and a status icon that marks the currently
 * selected location. Because getItemViewType returns the position, position 0 gets its own top
 * layout and every other row uses the item layout given to the base adapter. onCreateViewHolder
 * and onBindViewHolder pass straight to createHolder and bindHolder. Binding reads the shared
 * selection from LocationStore on every call, so a change in selection shows after the list is
 * refreshed.
 */
package com.jaldavio.android.vpn.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.custom.adapter.BaseRecyclerAdapter;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.vpn.location.LocationItem;
import com.jaldavio.android.vpn.location.LocationStore;

import java.util.List;

public class LocationAdapter extends BaseRecyclerAdapter {

	int colorRed = 0xffd85b38;
	int colorOrange = 0xffff8000;
	int colorLightGreen = 0xff76b052;
	int colorGreen = 0xff16dda5;

	/**
	 * Holds the three child views of one row, looked up once when the row is inflated so binding
	 * does no further lookups.
	 */
	class LocationViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
		TextView nameText;
		ImageView statusImage;
		ImageView flagImage;

		LocationViewHolder(Context context, View itemView) {
			super(context, itemView);
			nameText = (TextView) itemView.findViewById(R.id.textName);
			flagImage = (ImageView) itemView.findViewById(R.id.imageCountry);
			statusImage = (ImageView) itemView.findViewById(R.id.imageStatus);
		}
	}

	private final Context context;

	public LocationAdapter(Context context, List<LocationItem> locationItems) {
		super(context, locationItems, R.layout.vpn_item_location);
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * viewType is the row position, so only position 0 (the recommended row that LocationPanel
	 * inserts) is inflated from the top layout; for example, position 3 has viewType 3 and uses
	 * the default item layout.
	 */
	public LocationViewHolder createHolder(ViewGroup parent, int viewType) {
		if (viewType != 0) {
			return new LocationViewHolder(getContext(), inflateItemView(parent));
		} else {
			return new LocationViewHolder(getContext(), inflateLayout(parent, R.layout.vpn_item_location_top));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((LocationViewHolder) holder, position);
	}

	/**
	 * Recommended and ordinary rows decide their status icon differently: the recommended row is
	 * checked whenever the selection is recommended, and any other row is checked when its name
	 * equals the selected name.
	 */
	public void bindHolder(final LocationViewHolder holder, int position) {

		LocationItem content = (LocationItem) getItem(position);
		holder.nameText.setText(content.getName());
		if (content.isRecommended()) {
			holder.flagImage.setImageResource(R.drawable.icv_best_flag);
			// The recommended row is checked in a brighter green than colorGreen, and when it is
			// not selected it shows the network icon tinted colorGreen.
			if (LocationStore.getSelected().isRecommended()) {
				holder.statusImage.setImageResource(R.drawable.icv_checked);
				holder.statusImage.setColorFilter(0xff00bf33, PorterDuff.Mode.SRC_IN);
			} else {
				holder.statusImage.setImageResource(R.drawable.icv_network_state_4);
				holder.statusImage.setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
			}

		} else {
			ImageLoader.load(content.getFlag(), holder.flagImage);
			if (LocationStore.getSelected().getName().equals(content.getName())) {
				holder.statusImage.setImageResource(R.drawable.icv_checked);
				holder.statusImage.setColorFilter(colorGreen, PorterDuff.Mode.SRC_IN);
			} else {
				holder.statusImage.setImageResource(R.drawable.icv_network_state_4);
				// Clears any tint left from an earlier bind of this holder, so a row that is not
				// selected shows the icon in its own colours.
				holder.statusImage.setColorFilter(null);
			}
		}
		// Attaches the click for this row's position through the base adapter; LocationPanel reads
		// the item back by that position.
		bindItemClick(holder.itemView, position);
	}

	// Every position is its own view type; type 0 (the first row) uses the top layout.
	@Override
	public int getItemViewType(int position) {
		return position;
	}

}
