/*
 * Holds process-wide lazy singletons: the preference store, the cached server list and the
 * selected location. The two objects are read from preferences on first use; if reading throws, an
 * empty object is used instead, and the cached instance stays in place until the process ends.
 * pickServer chooses a server for the current selection.
 */
package com.jaldavio.android.vpn.location;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.util.PreferenceHelper;
import com.jaldavio.android.vpn.model.Server;

public class LocationStore {
	private static PreferenceHelper dataStore;
	private static ServerList serverList;
	private static LocationItem selected;

	public static PreferenceHelper getDataStore() {
		if (dataStore == null) {
			dataStore = new PreferenceHelper(MyApp.getContext());
		}

		return dataStore;
	}

	public static ServerList getServerList() {
		if (serverList == null) {
			try {
				serverList	= (ServerList) getDataStore().getObject("sv0011.0.1", ServerList.class);
			} catch (Exception ignored) {
				serverList = new ServerList();
			}
		}

		return serverList;
	}

	/**
	 * Callers such as LocationPanel change this returned instance in place and then save it, so
	 * the cached object and the stored copy stay in step.
	 */
	public static LocationItem getSelected() {
		if (selected == null) {
			try {
				selected = (LocationItem) getDataStore().getObject("sv0031.0.1", LocationItem.class);
			} catch (Exception ignored) {
				selected = new LocationItem();
			}
		}

		return selected;
	}

	public static String getSelectedName() {
		return getSelected().getName();
	}

	/**
	 * When the selection is recommended, any server with a profile may be chosen; otherwise only
	 * servers whose country matches the selected name. Either path returns null when nothing
	 * matches.
	 */
	public static Server pickServer() {
		if (getSelected().isRecommended()) {
			return getServerList().pickRandom();
		} else {
			return getServerList().pickForLocation(getSelected());
		}
	}
}
