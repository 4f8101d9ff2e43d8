/*
 * Runs the app end to end under Robolectric through JUnitCore, so it works both as a main program
 * and as a test. newProcess clears static caches before startProgram. startProgram launches the
 * launcher activity and keeps following started activities, with settle interleaving real sleeps
 * and main-looper time so background work can answer. The Run test then prints the final screen's
 * texts from collectTexts and draws its window to a PNG, all while the stub server is running.
 */
package com.jaldavio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's start command: starts the server replacement, launches the launcher activity that
 * the manifest declares under Robolectric, lets the splash finish, prints what the home screen
 * shows and saves a screenshot to target/home.png.
 */
public class ProgramStart {

    public static void main(String[] args) {
        // Runs Run's test in this JVM; a failure's trace goes to standard output.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher and follows the activities it starts until one stays; returns it. */
    public static Activity startProgram(long timeoutMillis) throws Exception {
        // Must run before any launch, so the first activity finds empty caches.
        newProcess();
        // Android starts the manifest's providers with the process; Robolectric does not.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jaldavio.android.firebaseinitprovider");
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent declared in the manifest for this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        long end = System.currentTimeMillis() + timeoutMillis;
        // The loop always uses the full timeout and keeps following, so the activity returned is
        // the last one started.
        while (System.currentTimeMillis() < end) {
            settle(200);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            }
        }
        return activity;
    }

    /**
     * Android starts the program in a new process; Robolectric makes a new application for each
     * test but keeps the app's own static caches (the store, the server info): clear them.
     */
    public static void newProcess() throws ReflectiveOperationException {
        // Each entry names a static field that is set to null; a renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        Object[][] fields = {{MyApp.class, "preferences"}, {com.jaldavio.android.config.AppConfig.class, "serverInfo"},
                {com.jaldavio.android.config.AppConfig.class, "favorites"}, {com.jaldavio.android.config.AppConfig.class, "watchHistory"},
                {com.jaldavio.android.vpn.location.LocationStore.class, "dataStore"}, {com.jaldavio.android.vpn.location.LocationStore.class, "serverList"},
                {com.jaldavio.android.vpn.location.LocationStore.class, "selected"}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent returns null.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets background work answer and runs what it posts to the main thread. */
    public static void settle(long millis) throws InterruptedException {
        // Whole 50 ms steps: 200 gives four, and any remainder below 50 is dropped.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            // The sleep gives worker threads real time, and idleFor then runs what they posted
            // during that time.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Every shown text of the window, in layout order. */
    public static void collectTexts(View view, StringBuilder out, String indent) {
        // A view that isn't visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent grows one space per level, so the output shows nesting.
                collectTexts(group.getChildAt(i), out, indent + " ");
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            // The stub server must be up before launch and is stopped in finally even when the
            // test fails.
            StubServer.start(StubServer.DEFAULT_PORT);
            try {
                Activity home = startProgram(8000);
                View root = home.getWindow().getDecorView();
                StringBuilder texts = new StringBuilder();
                collectTexts(root, texts, "");
                System.out.println("Screen: " + home.getClass().getName());
                System.out.println("Title: " + home.getTitle());
                System.out.print(texts);
                // At least 1 by 1, since createBitmap rejects a zero size.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The target directory must exist, or FileOutputStream throws.
                File png = new File("target/home.png");
                try (FileOutputStream stream = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                System.out.println("Screenshot: " + png.getAbsolutePath());
            } finally {
                StubServer.stop();
            }
        }
    }
}
