/*
 * Runs the real start sequence once per path and prints what each screen shows, for reading rather
 * than asserting. launch writes ServerUrl and isFirst into "login_set", builds SplashScreen,
 * either taps the consent button or lets the animation end, then builds the started main screen
 * and prints the page address it loaded. Each run brings its own server on a free port and stops
 * it at the end.
 */
package com.qualevik;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qualevik.activity.MainX5Activity;
import com.qualevik.activity.SplashScreen;
import com.qualevik.sanqihealth.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The app's start (README): starts the backend stand-in, points ServerUrl at it, launches
 * SplashScreen through XunBoApplication as the manifest declares them, and prints what each
 * screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp {

    /**
     * NAME_ASCENDING sorts by method name, so firstLaunch runs before laterLaunch.
     */
    @Test
    public void firstLaunch() throws Exception {
        launch(true);
    }

    // X5 answers its init once per sandbox, as in one process: another config gives a new sandbox.
    @Test
    @Config(instrumentedPackages = "backend")
    public void laterLaunch() throws Exception {
        launch(false);
    }

    private void launch(boolean first) throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the one actually bound.
        BackendServer server = new BackendServer(0);
        // Both values must be stored before the splash screen is built, because the tests expect
        // them to decide the first-launch path and the page address.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_set", 0).edit()
                .putString("ServerUrl", server.getUrl()).putBoolean("isFirst", first).commit();
        System.out.println((first ? "first" : "later") + " launch, application " + RuntimeEnvironment.getApplication().getClass().getName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("splash shows version " + ((TextView) splash.findViewById(R.id.appversion)).getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (first) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.title)).getText());
            System.out.println("  " + ((TextView) dialog.findViewById(R.id.message)).getText());
            System.out.println("  [" + ((TextView) dialog.findViewById(R.id.negtive)).getText() + "] ["
                    + ((TextView) dialog.findViewById(R.id.positive)).getText() + "] -> tap 同意");
            // Tapping the positive button takes the same path a user's agreement would.
            dialog.findViewById(R.id.positive).performClick();
        } else {
            System.out.println("dialog: " + (dialog == null ? "none" : "shown") + "; the animation ends");
            // No dialog appears on this path, so the animation has to be driven to its end before
            // anything starts.
            TestSupport.endAnimation(splash);
        }
        // Throws an AssertionError on timeout if the splash screen never starts a next screen.
        Intent next = TestSupport.waitForStart(splash);
        System.out.println("splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getClassName());
        MainX5Activity main = Robolectric.buildActivity(MainX5Activity.class, next).setup().get();
        System.out.println("main screen loads " + TestSupport.web(main, R.id.webview).getLastLoadedUrl());
        // Stopping here frees the port, since each launch creates its own server.
        server.stop();
    }
}
