/*
 * Models a location as a country name plus a flag URL taken from a Server, where an empty flag
 * marks the recommended choice. fromServers builds the picker list from LocationStore's server
 * list with one item per name, and save persists an item under the same key that
 * LocationStore.getSelected reads.
 */
package com.jaldavio.android.vpn.location;

import android.text.TextUtils;

import com.jaldavio.android.vpn.model.Server;

import java.util.ArrayList;

public class LocationItem {
	private String country = "";
	private String flagUrl = "";

	/**
	 * A null server clears both fields, which turns this item into the recommended one.
	 */
	public LocationItem setFromServer(Server server) {
		if (server == null) {
			country = "";
			flagUrl = "";
		} else {
			country = server.getCountry();
			flagUrl = server.getFlag();
		}

		return this;
	}

	public LocationItem copyFrom(LocationItem locationItem) {
		if (locationItem == null) {
			country = "";
			flagUrl = "";
		} else {
			country = locationItem.getName();
			flagUrl = locationItem.getFlag();
		}

		return this;
	}

	// An item without a flag stands for the recommended location.
	public boolean isRecommended() {
		return TextUtils.isEmpty(flagUrl);
	}

	/**
	 * Because recommended items all report "Recommend", servers with an empty flag fold into a
	 * single entry in fromServers.
	 */
	public String getName() {
		if (isRecommended()) {
			return "Recommend";
		} else {
			return country;
		}
	}

	public String getFlag() {
		return flagUrl;
	}

	public void save() {
		LocationStore
			.getDataStore()
			.putObject("sv0031.0.1", this);
	}

	/**
	 * Keeps the first server for each name, in server order; for example, servers US, US, DE give
	 * two items, US and DE.
	 */
	public static ArrayList<LocationItem> fromServers() {
		ArrayList<LocationItem> result = new ArrayList<>();
		ArrayList<Server> servers = LocationStore.getServerList().getServers();
		for (Server server : servers) {
			LocationItem item = new LocationItem().setFromServer(server);
			if (!containsName(result, item)) {
				result.add(item);
			}
		}

		return result;
	}

	private static boolean containsName(ArrayList<LocationItem> list, LocationItem item) {
		for (LocationItem locationItem : list) {
			if (TextUtils.equals(locationItem.getName(), item.getName())) {
				return true;
			}
		}

		return false;
	}
}
