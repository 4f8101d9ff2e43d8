package com.jaldavio.android.activity.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.main.MainActivity;
import com.jaldavio.android.activity.web.progress.KProgressBar;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.firebase.DatabaseUtils;
import com.jaldavio.android.firebase.MessagingUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Splash screen with a progress bar that loads the server configuration before opening MainActivity.
 */
public class SplashActivity extends AdActivity {

    private KProgressBar progressBar;
    private boolean started = false;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_new);
        MessagingUtils.subscribeTopic("message");
        initDatabase();
        loadServerConfig();
        setupProgress();

        // Force proceed after 3 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceed();
            }
        }, 3000); // 3 seconds
    }

    DatabaseReference databaseReference;

    private void initDatabase() {
        databaseReference = DatabaseUtils.getRootReference();
    }

    private void loadServerConfig() {
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    SignatureKeys.defaultServer = dataSnapshot.child("default_server").getValue(String.class);
                    SignatureKeys.secondServer = dataSnapshot.child("second_server").getValue(String.class);
                    SignatureKeys.proxyServer = dataSnapshot.child("proxy_server").getValue(String.class);
                    SignatureKeys.linkDeepGoogle = dataSnapshot.child("link_deep_google").getValue(String.class);
                    SignatureKeys.linkFbPage = dataSnapshot.child("link_fb_page").getValue(String.class);
                    SignatureKeys.linkInstallImage = dataSnapshot.child("link_install_image").getValue(String.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                proceed();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                proceed();
            }
        });
    }

    private void setupProgress() {
        progressBar = (KProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(50);
    }

    private void proceed() {
        if (!started) {
            started = true;
            new CountryServerChecker2(this).checkServerAndStart();
        }
    }

    /**
     * Called from CountryServerChecker2 once the server requests are done.
     * Shows an error if no server info is available, otherwise opens MainActivity.
     */
    public void openNextScreen() {
        progressBar.setProgress(100);

        if (AppConfig.isServerInfoEmpty()) {
            showToast(getString(R.string.error_connect_server));
        } else {
            finishAndOpen(MainActivity.class);
        }
    }
}
