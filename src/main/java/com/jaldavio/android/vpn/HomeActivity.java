/*
 * Serves as the main VPN screen: it applies the theme and layout, wires the back, settings and
 * location buttons, and loads the server list into LocationStore. It binds to OpenVPNService in
 * onStart and unbinds in onStop. When the binding completes and r.a() is false, the HomeController
 * connects unless auto-run is off. The two location buttons swap the LocationPanel with the home
 * view. On a resume after the activity has been stopped, an interstitial is shown if one has
 * already loaded.
 */
package com.jaldavio.android.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavio.android.R;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.api.ApiClient;
import com.jaldavio.android.ads.InterstitialManager;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.util.ListUtils;
import com.jaldavio.android.util.StringObfuscator;
import com.jaldavio.android.vpn.location.LocationStore;
import com.jaldavio.android.vpn.model.Server;
import com.jaldavio.android.vpn.remote.ServerRepository;
import com.jaldavio.android.vpn.ui.HomeController;
import com.jaldavio.android.vpn.ui.LocationPanel;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.e;
import de.blinkt.openvpn.core.r;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AdActivity {

    private e vpnService;
    private HomeController vpnController;
    private LocationPanel locationController;

	protected ImageView backButton, settingButton;
	protected View locationView, locationCloseView;
    /**
     * onCreate replaces this with the AUTO_RUN_VPN extra, which also defaults to true, so only an
     * explicit false stops the automatic connect.
     */
    public boolean autoRunVpn = true;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            vpnService = e.a_2.a(binder);

            // Binding happens in each onStart, so with autoRunVpn true a connect is tried every
            // time the screen comes back and r.a() is false.
            if (!r.a() && autoRunVpn) {
                vpnController.connect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };

    /**
     * The intent built here turns auto-connect off, while start lets the caller choose.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("AUTO_RUN_VPN", false);
        return intent;
    }

    public static void start(Context context, boolean autoRunVpn) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("AUTO_RUN_VPN", autoRunVpn);
        context.startActivity(intent);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyThemeStyle(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpn_activity_main_home);
        autoRunVpn = getIntent().getBooleanExtra("AUTO_RUN_VPN", true);
		// initViews must run before onStart binds the service, because onServiceConnected uses the
		// vpnController it creates.
		initViews();
		styleViews();
		loadServers();
	}

	private void styleViews() {
		ThemeUtils.applyThemeTextColor((TextView) findViewById(R.id.textTime));
		ThemeUtils.applyGrayBackgroundColor(findViewById(R.id.homeBottomView));
		ThemeUtils.applyGrayBackgroundColor(findViewById(R.id.countryTopView));

		ThemeUtils.applyThemeImageTint((ImageView) findViewById(R.id.imageShield));
		ThemeUtils.applyThemeImageTint((ImageView) findViewById(R.id.countryArcImageView));
		ThemeUtils.applyThemeImageTint((ImageView) findViewById(R.id.homeArcImageView));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A failed bind is only printed, so vpnService stays null and no automatic connect
		// happens.
		try {
			Intent intent = new Intent(this, OpenVPNService.class);
			intent.setAction("de.blinkt.openvpn.START_SERVICE");
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * firstResume skips the ad on the first resume after creation. wasStopped is only ever set to
	 * true, so once the activity has been stopped, every later resume, even one after only a
	 * pause, can show a loaded ad.
	 */
	private boolean firstResume = true;
	private boolean wasStopped = false;

    @Override
	protected void onResume() {
        super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			// Returning to the screen after it was stopped: show a loaded interstitial
			if (wasStopped) {
				if (InterstitialManager.isLoaded()) {
					InterstitialManager.show(new InterstitialManager.Callback2() {
						@Override
						public void onResult(boolean leftApplication) {
							// scheduleReload is called whatever the result of the shown ad.
							InterstitialManager.scheduleReload();
						}
					});
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		wasStopped = true;
		try {
			// unbindService throws when the connection was never registered, for example after a
			// failed bind in onStart, and the exception is caught here.
			unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	protected void initViews() {
		vpnController = new HomeController(this);
		locationController = new LocationPanel(this);

		backButton = (ImageView) findViewById(R.id.buttonBack);
		settingButton = (ImageView) findViewById(R.id.buttonSetting);
		locationView = findViewById(R.id.buttonLocation);
		locationCloseView = findViewById(R.id.buttonLocationClose);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showVpnSettings(HomeActivity.this, null);
			}
		});

		locationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the panel hides the home view and closing it restores the home view, so
				// only one of the two is shown at a time.
				locationController.show();
				vpnController.hideHome();
			}
		});

		locationCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locationController.hide();
				vpnController.showHome();
			}
		});
	}

	private void loadServers() {
		ServerRepository.loadServers(this, new ServerRepository.LoadCallback() {
			@Override
			public void onServersLoaded(ArrayList<Server> servers) {
				// A list from ServerRepository that is not empty is saved as it is, and only an
				// empty result starts the network fetch.
				if (!ListUtils.isEmpty(servers)) {
					LocationStore.getServerList().setServers(servers).save();
				} else {
					// No local servers: fetch the list from the configured url
					String url = StringObfuscator.decodeString(getString(R.string.server_json_url));
					ApiClient.getService(0).getServers(url).enqueue(new Callback<ArrayList<Server>>() {
						@Override
						public void onResponse(Call<ArrayList<Server>> call, Response<ArrayList<Server>> response) {
							// A response with an empty body leaves the saved list unchanged, and
							// onFailure does nothing, so a failed fetch keeps whatever
							// LocationStore already holds.
							ArrayList<Server> fetchedServers = response.body();
							if (!ListUtils.isEmpty(fetchedServers)) {
								LocationStore.getServerList().setServers(fetchedServers).save();
							}
						}

						@Override
						public void onFailure(Call<ArrayList<Server>> call, Throwable t) {

						}
					});
				}
			}
		});
	}
}
