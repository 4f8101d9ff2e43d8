/*
 * Reads the server list once from Firebase Realtime Database and hands it to a callback. The
 * database path is two child segments built from indexed string lookups. Each child node becomes a
 * Server, and the callback receives either the list or null when the read is cancelled. The
 * FirebaseDatabase instance is cached in a static field after the first call.
 */
package com.jaldavio.android.vpn.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldavio.android.vpn.model.Server;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import io.michaelrocks.paranoid.Deobfuscator;

import java.util.ArrayList;

public class ServerRepository {
	private static FirebaseDatabase database;

	/**
	 * The first segment is the lookup at index 0 with each occurrence of string 1 replaced by
	 * string 2; the second segment is string 3.
	 */
	private static DatabaseReference getServersReference(Context context) {
		return getDatabase(context).getReference()
			.child(Deobfuscator.getString(0).replace(Deobfuscator.getString(1), Deobfuscator.getString(2)))
			.child(Deobfuscator.getString(3));
	}

	private static FirebaseDatabase getDatabase(Context context) {
		if (database == null) {
			database = FirebaseDatabase.getInstance();
			return database;
		}

		return database;
	}

	private static final String keyFirst = Deobfuscator.getString(8);
	private static final String keySecond = Deobfuscator.getString(9);
	private static final String keyThird = Deobfuscator.getString(10);
	private static final String keyFourth = Deobfuscator.getString(11);
	private static final String keyFifth = Deobfuscator.getString(12);

	/**
	 * The listener fires once and then detaches. The callback runs on the thread Firebase uses to
	 * deliver events, not on the caller's thread.
	 */
	public static void loadServers(Context context, final LoadCallback callback) {
		DatabaseReference reference = getServersReference(context);
		reference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				ArrayList<Server> result = new ArrayList<>();
				// The try surrounds the whole loop, so if converting one child throws, the loop
				// stops and the callback still gets the servers read before it; for example, a
				// failure on the third of five children passes on two servers.
				try {
					for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
						result.add(snapshot.getValue(Server.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				callback.onServersLoaded(result);
			}

			@Override
			public void onCancelled(@NonNull DatabaseError error) {
				// Null here, unlike an empty list from onDataChange, tells the caller the read was
				// cancelled rather than returning no servers.
				callback.onServersLoaded(null);
			}
		});
	}

	public interface LoadCallback {
		void onServersLoaded(ArrayList<Server> servers);
	}
}
