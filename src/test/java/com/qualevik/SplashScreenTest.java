/*
 * Checks the application's start-up hooks and the splash screen's two paths: the consent dialog on
 * first launch and the timed animation on later launches. Both paths must end by starting the main
 * screen, which then loads the server's /BHFY/ page with the JavaScript bridge registered.
 * Preferences and the server URL come from TestSupport, and the isFirst flag selects the path.
 */
package com.qualevik;

import static com.qualevik.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qualevik.activity.MainX5Activity;
import com.qualevik.activity.SplashScreen;
import com.qualevik.sanqihealth.R;
import com.qualevik.utils.CrashCatchHandler;
import com.qualevik.webview.X5JavaScriptInterface;
import com.yucheng.ycbtsdk.YCBTClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
    }

    @Test
    public void applicationStartInstallsCrashHandlerAndWristbandListener() throws Exception {
        // The application is created before the test body runs, so the handler must already be
        // installed as the default one.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashCatchHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
        // Handling the exception writes a log file into the files directory that contains the
        // exception message; only the first file listed is read.
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("boom"));

        YCBTClient.setState(10);
        // Changing the wristband state must be logged under the "deviceconnect" tag with the new
        // state value at the end.
        assertTrue(ShadowLog.getLogsForTag("deviceconnect").get(0).msg.endsWith("=10"));
    }

    @Test
    public void consentAgreeOpensMainScreenOnWebApp() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals("1.7", ((TextView) splash.findViewById(R.id.appversion)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first launch shows the privacy text in a dialog as soon as the splash screen is set
        // up.
        assertEquals(splash.getString(R.string.privacy), ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.positive).performClick();
        // Agreeing stores isFirst as false, so the dialog is not shown on the next launch.
        assertFalse(prefs().getBoolean("isFirst", true));
        Intent next = TestSupport.waitForStart(splash);
        assertTrue(splash.isFinishing());
        MainX5Activity main = Robolectric.buildActivity(MainX5Activity.class, next).setup().get();
        // The main screen builds its address from the stored ServerUrl plus "/BHFY/".
        assertEquals(TestSupport.server.getUrl() + "/BHFY/", TestSupport.web(main, R.id.webview).getLastLoadedUrl());
        assertTrue(TestSupport.bridge(main) instanceof X5JavaScriptInterface);
    }

    // X5 answers its init once per sandbox, as in one process: another config gives a new sandbox.
    @Test
    @Config(instrumentedPackages = "backend")
    public void laterLaunchSkipsDialogAndOpensMainScreen() throws Exception {
        // With isFirst already false the dialog is skipped and only the animation leads on.
        prefs().edit().putBoolean("isFirst", false).commit();
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertNull(ShadowDialog.getLatestDialog());
        // The next screen starts only after the animation has run to its end.
        TestSupport.endAnimation(splash);
        assertEquals(MainX5Activity.class.getName(), TestSupport.waitForStart(splash).getComponent().getClassName());
    }
}
