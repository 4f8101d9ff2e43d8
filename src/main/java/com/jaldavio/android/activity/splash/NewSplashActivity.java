package com.jaldavio.android.activity.splash;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.main.MainActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.firebase.DatabaseUtils;
import com.jaldavio.android.firebase.MessagingUtils;
import com.jaldavio.android.ui.ThemeUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Splash screen that loads the server configuration before opening MainActivity.
 */
public class NewSplashActivity extends AdActivity {

    private boolean started = false;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MessagingUtils.subscribeTopic("message");
        initDatabase();
        loadServerConfig();
        setupAnimations();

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

    private void setupAnimations() {
        ImageView logo = (ImageView) findViewById(R.id.activity_config_logo_iv);
        Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.config_page_logo_scale);
        logo.setAnimation(logoAnimation);

        ViewGroup animationLL = (ViewGroup) findViewById(R.id.activity_config_animation_ll);
        if (AppConfig.isPublishing() || AppConfig.getServerInfo().control == null) {
            animationLL.setVisibility(View.GONE);
        } else {
            animationLL.setVisibility(View.VISIBLE);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.layout_animation_config_page_ll_out_item);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}
            });

            LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
            layoutAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);
            layoutAnimationController.setDelay(0.2f);
            animationLL.setLayoutAnimation(layoutAnimationController);
        }
    }

    private void proceed() {
        if (!started) {
            started = true;
            new CountryServerChecker(this).checkServerAndStart();
        }
    }

    /**
     * Called from CountryServerChecker once the server requests are done.
     * Shows an error if no server info is available, otherwise opens MainActivity.
     */
    public void openNextScreen() {
        if (AppConfig.isServerInfoEmpty()) {
            showToast(getString(R.string.error_connect_server));
        } else {
            finishAndOpen(MainActivity.class);
        }
    }
}
