/*
 * Splash screen that plays a configured animation while it reads server links from the Firebase
 * root node, then opens MainActivity. The database answer, or its cancellation, and a 3-second
 * timer both call openNextScreen, which starts SplashLoader only once. onLoaderFinished and the
 * no-argument a() each mark one side done and call tryProceed. tryProceed goes on only when both
 * are done, and shows an error instead of leaving if the server info is empty.
 */
package com.jaldavio.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.main.MainActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.custom.View.ToastUtils;
import com.jaldavio.android.firebase.DatabaseUtils;
import com.jaldavio.android.firebase.MessagingUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class Splash extends wail.splacher.com.splasher.a.a_2 {

    DatabaseReference databaseRef;
    /**
     * The two conditions tryProceed waits for, which can become true in either order.
     */
    boolean animationDone = false;
    boolean configDone = false;
    Handler handler = new Handler();
    /**
     * Guards openNextScreen, so whichever of the timer and the database callback fires second does
     * not start another loader.
     */
    boolean navigated = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets fullscreen before super.onCreate, so the flag is in place before any content is
        // shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        MessagingUtils.subscribeTopic("message");

        // Must run before loadServerConfig, which reads databaseRef.
        initDatabase();
        loadServerConfig();

        //Runnable thread have a delay 3000 miliseconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timer fallback that starts loading after 3 s even if the database never calls
                // back.
                openNextScreen();
            }
        }, 3000L);
    }

    private void initDatabase()
    {
        databaseRef = DatabaseUtils.getRootReference();
    }

    private void loadServerConfig()
    {
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    // A missing child yields null and overwrites that key. A value that cannot
                    // convert to String throws, which leaves the keys after it unassigned.
                    SignatureKeys.defaultServer = dataSnapshot.child("default_server").getValue(String.class);
                    SignatureKeys.secondServer = dataSnapshot.child("second_server").getValue(String.class);
                    SignatureKeys.proxyServer = dataSnapshot.child("proxy_server").getValue(String.class);

                    SignatureKeys.linkDeepGoogle = dataSnapshot.child("link_deep_google").getValue(String.class);
                    SignatureKeys.linkFbPage = dataSnapshot.child("link_fb_page").getValue(String.class);
                    SignatureKeys.linkInstallImage = dataSnapshot.child("link_install_image").getValue(String.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so a parse failure still moves on to loading.
                openNextScreen();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read also moves on, and leaves SignatureKeys unchanged.
                openNextScreen();
            }
        });
    }

    @Override
    public void a(wail.splacher.com.splasher.b.a_2 splachOptions) {
        splachOptions
                .a(5)
                .b(3000)
                .d(R.drawable.icon_512)
                .a(Techniques.FadeIn)
                .c(2000)
                .i(200)
                .a(getString(R.string.app_name))
                .e(Color.parseColor("#f44336"))
                .b(Techniques.Bounce)
                .g(24)
                .b(getString(R.string.copyright))
                .f(Color.parseColor("#a0a0a0"))
                .c(Techniques.FadeIn)
                .h(14)
                .a(Typeface.createFromAsset(getAssets(), "diana.otf"));
    }

    @Override
    public void a() {
        // Marks the animation side done. tryProceed leaves only if the loader has also reported.
        animationDone = true;
        tryProceed();
    }

    // runs only once, whether the timer or the database answer comes first
    private void openNextScreen() {
        if (!navigated) {
            navigated = true;
            new SplashLoader(this).startLoading();
        }
    }

    public void onLoaderFinished() {
        configDone = true;
        tryProceed();
    }

    public void tryProceed() {
        if (configDone && animationDone) {

            // With empty server info only a toast appears, and this screen stays open.
            if (AppConfig.isServerInfoEmpty()) {
                showMessage(getString(R.string.error_connect_server));
            }
            else {
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
                launchActivity(MainActivity.class);
            }
        }
    }

    public void showMessage(String message) {
        // Drops null or empty messages.
        if (TextUtils.isEmpty(message)) return;
        ToastUtils.showToast(this, message);
    }

    public void launchActivity(Class<?> newClass) {
        Intent intent = new Intent(this, newClass);
        startActivity(intent);
    }
}
