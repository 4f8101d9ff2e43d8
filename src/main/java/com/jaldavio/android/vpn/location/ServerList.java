/*
 * Wraps the list of servers and picks one at random, either from all servers or from those
 * matching a location. Both picks skip servers whose profile text (getOvpn) is empty and return
 * null when no candidate is left. save writes the whole object under the key that
 * LocationStore.getServerList reads back.
 */
package com.jaldavio.android.vpn.location;

import android.text.TextUtils;

import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.vpn.model.Server;

import java.util.ArrayList;
import java.util.Random;

public class ServerList {
	private ArrayList<Server> servers = new ArrayList<>();

	public ArrayList<Server> getServers() {
		return servers;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to that list show here.
	 */
	public ServerList setServers(ArrayList<Server> list) {
		servers = list;

		return this;
	}

	/**
	 * Matches on location.getName(), so a recommended location matches only servers whose country
	 * is literally "Recommend"; LocationStore sends recommended selections to pickRandom instead.
	 */
	public Server pickForLocation(LocationItem locationItem) {
		if (ListUtils.isEmpty(servers)) {
			return null;
		} else {
			ArrayList<Server> list = filterByCountry(locationItem);
			if (ListUtils.isEmpty(list)) {
				return null;
			} else {
				// A new Random seeded with the current time is made on each call, and the index is
				// in 0 to size minus 1; for example, with 3 candidates nextInt(3) gives 0, 1 or 2.
				Random random = new Random(System.currentTimeMillis());
				int index = random.nextInt(list.size());
				return list.get(index);
			}
		}
	}

	public Server pickRandom() {
		ArrayList<Server> list = validServers();
		if (ListUtils.isEmpty(list)) {
			return null;
		} else {
			Random random = new Random(System.currentTimeMillis());
			int index = random.nextInt(list.size());
			return list.get(index);
		}
	}

	private ArrayList<Server> filterByCountry(LocationItem location) {
		ArrayList<Server> result = new ArrayList<>();
		for (Server server : servers) {
			if (TextUtils.equals(server.getCountry(), location.getName())
				&& !TextUtils.isEmpty(server.getOvpn())) {
				result.add(server);
			}
		}

		return result;
	}

	private ArrayList<Server> validServers() {
		ArrayList<Server> result = new ArrayList<>();
		for (Server server : servers) {
			if (!TextUtils.isEmpty(server.getOvpn())) {
				result.add(server);
			}
		}

		return result;
	}

	public void save() {
		LocationStore
			.getDataStore()
			.putObject("sv0011.0.1", this);
	}
}
