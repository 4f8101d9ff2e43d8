/*
 * Drives the home screen of HomeActivity: it binds the status, timer, traffic and location views,
 * listens for status, speed and time broadcasts, and moves the UI between three connection states.
 * The connect button either opens the disconnect screen or starts LaunchVPN with a server that
 * LocationStore picks for the current location. The constructor stores the newest instance in a
 * static field so that LocationPanel can call refreshLocation after the user changes location.
 */
package com.jaldavio.android.vpn.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.custom.BaseActivity;
import com.jaldavio.android.util.CommonUtils;
import com.jaldavio.android.util.ImageLoader;
import com.jaldavio.android.util.LogUtils;
import com.jaldavio.android.util.ViewAnimator;
import com.jaldavio.android.vpn.DisconnectVPN;
import com.jaldavio.android.vpn.HomeActivity;
import com.jaldavio.android.vpn.location.LocationStore;
import com.jaldavio.android.vpn.model.Server;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.github.jorgecastilloprz.listeners.FABProgressListener;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.r;

public class HomeController implements View.OnClickListener {

	/**
	 * These three states pick the button icon, tint and base label in setState; finer labels from
	 * handleStatus are written over them afterwards.
	 */
	enum ConnectionState {
		CONNECTING,
		CONNECTED,
		DISCONNECTED
	}

	private static HomeController instance;

	protected TextView statusText;
	protected TextView timeText;
	protected TextView downSizeText;
	protected TextView upSizeText;
	protected TextView downSpeedText;
	protected TextView upSpeedText;
	protected FloatingActionButton connectButton;
	protected TextView locationText;
	protected ImageView locationFlag;
	protected FABProgressCircle connectProgress;

	/**
	 * Holds the uptime value from the last time broadcast; -1 means no time broadcast has arrived
	 * yet.
	 */
	private long connectedSince = -1;
	private HomeActivity activity;

	/**
	 * initViews runs before instance is set, so getInstance returns the previous controller, or
	 * null, until the views are bound.
	 */
	public HomeController(HomeActivity activity) {
		this.activity = activity;
		initViews();
		instance = this;
	}

	public static HomeController getInstance() {
		return instance;
	}

	public void showHome() {
		View vContainer = activity.findViewById(R.id.containerHome);
		ViewAnimator.animateIn(activity, vContainer, ViewAnimator.Direction.BOTTOM_LONG);
	}

	public void hideHome() {
		View vContainer = activity.findViewById(R.id.containerHome);
		ViewAnimator.animateGone(activity, vContainer, ViewAnimator.Direction.TOP_LONG);
	}

	/**
	 * The listeners are registered before the first setState and refreshLocation, so the screen
	 * starts as disconnected and shows the saved location.
	 */
	private void initViews() {
		connectButton = (FloatingActionButton) activity.findViewById(R.id.buttonConnect);
		connectButton.setOnClickListener(this);
		statusText = (TextView) activity.findViewById(R.id.textStatus);
		timeText = (TextView) activity.findViewById(R.id.textTime);
		downSizeText = (TextView) activity.findViewById(R.id.textDownloadSize);
		upSizeText = (TextView) activity.findViewById(R.id.textUploadSize);
		downSpeedText = (TextView) activity.findViewById(R.id.textDownloadSpeed);
		upSpeedText = (TextView) activity.findViewById(R.id.textUploadSpeed);
		locationText = (TextView) activity.findViewById(R.id.textLocationCountry);
		locationFlag = (ImageView) activity.findViewById(R.id.imageLocationCountry);

		connectProgress = (FABProgressCircle) activity.findViewById(R.id.fabProgressCircle);
		// When the progress ring's animation ends, the final animation starts.
		connectProgress.attachListener(new FABProgressListener() {
			@Override
			public void onFABProgressAnimationEnd() {
				connectProgress.beginFinalAnimation();
			}
		});

		registerReceivers();

		setState(ConnectionState.DISCONNECTED);
		refreshLocation();
	}

	private void registerReceivers() {
		activity.listenForAction("s99.BROADCAST_ACTION", new BaseActivity.IntentCallback() {
			@Override
			public void onIntentReceived(Intent intent) {
				handleStatus(intent);
			}
		});
		activity.listenForAction("s99.BROADCAST_SPEED", new BaseActivity.IntentCallback() {
			@Override
			public void onIntentReceived(Intent intent) {
				String downSize = intent.getStringExtra("downSize");
				String downSpeed = intent.getStringExtra("downSpeed");
				String upSize = intent.getStringExtra("upSize");
				String upSpeed = intent.getStringExtra("upSpeed");
				downSizeText.setText(downSize);
				downSpeedText.setText(downSpeed);
				upSizeText.setText(upSize);
				upSpeedText.setText(upSpeed);
			}
		});
		// Uses uptime changes to detect whether the tunnel is still alive. For example, 10 then 11
		// sets CONNECTED; 11 again sets DISCONNECTED.
		activity.listenForAction("s99.BROADCAST_TIME", new BaseActivity.IntentCallback() {
			@Override
			public void onIntentReceived(Intent intent) {
				long connectedSeconds = intent.getLongExtra("uptime", 0);
				// The first broadcast only records the value; a change in state needs two readings
				// to compare.
				if (connectedSince == -1) {
					connectedSince = connectedSeconds;
				} else {
					if (connectedSince != connectedSeconds) {
						connectedSince = connectedSeconds;
						// The state is read from the label text, so a label such as "Connection
						// Paused" counts as not connected.
						if (!"CONNECTED".equals(statusText.getText().toString())) {
							setState(ConnectionState.CONNECTED);
						}
					} else {
						if ("CONNECTED".equals(statusText.getText().toString())) {
							setState(ConnectionState.DISCONNECTED);
						}
					}
				}

				// The timer label follows each broadcast, even when the state stays the same.
				timeText.setText(CommonUtils.formatDuration(connectedSeconds));
			}
		});
	}

	/**
	 * ConnectionStatus.valueOf throws IllegalArgumentException for a name that is not a constant
	 * and NullPointerException if the extra is missing.
	 */
	private void handleStatus(Intent intent) {
		ConnectionStatus status = ConnectionStatus.valueOf(intent.getStringExtra("status"));
		// Only these three levels change the state here; every other level keeps the current state
		// and is handled by the switch below, when r.a() is true.
		if (status == ConnectionStatus.LEVEL_DISCONNECTING) {
			LogUtils.infoWithTag("==>", "- LEVEL_DISCONNECTING!!!!!");
			setState(ConnectionState.DISCONNECTED);
		} else if (status == ConnectionStatus.LEVEL_STARTING) {
			LogUtils.infoWithTag("==>", "- LEVEL_STARTING!!!!!");
			setState(ConnectionState.CONNECTING);
		} else if (status == ConnectionStatus.LEVEL_CONNECTED) {
			LogUtils.infoWithTag("==>", "- LEVEL_CONNECTED!!!!!");
			setState(ConnectionState.CONNECTED);
		}

		if (r.a()) {
			switch (status) {
				case UNKNOWN_LEVEL:
					break;
				case LEVEL_CONNECTED:
					// When the screen was opened to start the VPN automatically, it closes once
					// the connection is up.
					if (activity.autoRunVpn) {
						activity.finish();
					}
					break;
				case LEVEL_CONNECTING_SERVER_REPLIED:
					statusText.setText("CONNECTING...");
					break;
				case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
					statusText.setText("CONNECTING...");
					break;
				case LEVEL_VPNPAUSED:
					LogUtils.infoWithTag("==>", "- LEVEL_VPNPAUSED!!!");
					setState(ConnectionState.DISCONNECTED);
					statusText.setText("Connection Paused");
					break;
				case LEVEL_NONETWORK:
					break;
				case LEVEL_AUTH_FAILED:
					LogUtils.infoWithTag("==>", "- LEVEL_AUTH_FAILED!!!");
					// setState runs first, as for LEVEL_VPNPAUSED, so the failure label stays.
					setState(ConnectionState.DISCONNECTED);
					statusText.setText("AUTHENTICATION FAILED");
					break;
				case LEVEL_START:
					statusText.setText("VPN SERVICE STARTED");
					break;
				case LEVEL_WAITING_FOR_USER_INPUT:
					statusText.setText("WAITING CREDENTIALS");
					break;
				case LEVEL_NOTCONNECTED:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonConnect) {
			LogUtils.info("Starting...");
			toggleConnection();
		}
	}

	/**
	 * When r.a() is true, the button opens the DisconnectVPN screen; otherwise it tries to
	 * connect.
	 */
	private void toggleConnection() {
		if (r.a()) {
			activity.startActivity(DisconnectVPN.createIntent(activity));
		} else {
			connect();
		}
	}

	/**
	 * A null server means the list is empty or no server with a profile matches the location, so
	 * the user gets a toast and nothing is launched.
	 */
	private void launchVpn(Server server) {
		if (server != null) {
			// A failure to show the progress ring is only logged, so the VPN still launches.
			try {
				connectProgress.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// LaunchVPN reads the profile name, profile text and IP from these extras; the MAIN
			// action is set on the explicit intent.
			Intent intent = new Intent(activity, LaunchVPN.class);
			intent.putExtra("de.blinkt.openvpn.profileName", server.getCountry());
			intent.putExtra("de.blinkt.openvpn.profileData", server.getOvpn());
			intent.putExtra("de.blinkt.openvpn.profileIP", server.getIp());
			intent.setAction("android.intent.action.MAIN");
			activity.startActivity(intent);
		} else {
			activity.showToast("Loading servers...");
		}
	}

	public void connect() {
		launchVpn(LocationStore.pickServer());
	}

	private void setState(ConnectionState state) {
		// The text colour is reset to grey first, so that only CONNECTED turns the label green.
		statusText.setTextColor(0xffaaaaaa);
		if (state == ConnectionState.CONNECTED) {
			LogUtils.infoWithTag("==>", "Connected!!!");
			connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_on));
			connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.green_lighten_5)));
			statusText.setText("CONNECTED");
			statusText.setTextColor(0xff62b900);
			try {
				connectProgress.hide();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The Handler posts to the current thread's looper; the interstitial is shown 800 ms
			// after connecting, and once it reports a result another ad is scheduled to load.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					InterstitialManager.show(new InterstitialManager.Callback2() {
						@Override
						public void onResult(boolean leftApplication) {
							InterstitialManager.scheduleReload();
						}
					});
				}
			}, 800);
		} else if (state == ConnectionState.CONNECTING) {
			LogUtils.infoWithTag("==>", "Connecting... ");
			connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_connect));
		} else {
			LogUtils.infoWithTag("==>", "DisConnected!!!");
			// Traffic counters go back to zero labels so that values from the last session do not
			// remain.
			downSizeText.setText("0.0 MB");
			downSpeedText.setText("0.0 Mbit/s");
			upSizeText.setText("0.0 MB");
			upSpeedText.setText("0.0 Mbit/s");

			"n/a".equals(LocationStore.getSelectedName());
			try {
				statusText.setText("TAP BUTTON TO CONNECT");
				connectButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icv_power_off));
				connectButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.background)));
				connectProgress.hide();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same rule as LocationAdapter: an empty flag shows the bundled best flag and the
	 * "Recommend" label, otherwise the saved name and the flag loaded from its URL.
	 */
	public void refreshLocation() {
		if (LocationStore.getSelected().isRecommended()) {
			locationText.setText("Recommend");
			locationFlag.setImageResource(R.drawable.icv_best_flag);
		} else {
			locationText.setText(LocationStore.getSelected().getName());
			ImageLoader.load(LocationStore.getSelected().getFlag(), locationFlag);
		}
	}

}
