/*
 * Helpers shared by the test classes for reaching the screen state that Robolectric holds. waitFor
 * is the core: it repeatedly idles the main looper and polls a condition, and waitForJs and
 * waitForStart build on it to wait for a script sent to the page or an activity start. The X5 view
 * is unwrapped to the system WebView so its shadow can report loaded URLs, evaluated scripts and
 * the bridge object. Location and geocoding answers are set through static state that the Geocoder
 * shadow returns.
 */
package com.qualevik;

import static android.content.Context.LOCATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.qualevik.activity.MainX5Activity;
import com.qualevik.sanqihealth.R;
import com.qualevik.webview.X5JavaScriptInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Shared by the tests: waiting on the main looper, the X5 view's state, the splash animation. */
class TestSupport {
    /**
     * One server is kept for the whole run and never stopped; every test that calls serve reuses
     * it.
     */
    static BackendServer server;

    // The backend stand-in, with the app's ServerUrl pointed at it.
    static BackendServer serve() throws IOException {
        if (server == null) server = new BackendServer(0);
        // Written again on every call because Robolectric gives each test fresh preferences.
        prefs().edit().putString("ServerUrl", server.getUrl()).commit();
        return server;
    }

    static SharedPreferences prefs() {
        // All the app's flags and the server address live in this one private preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_set", 0);
    }

    static MainX5Activity main() {
        return Robolectric.setupActivity(MainX5Activity.class);
    }

    static X5JavaScriptInterface bridge(MainX5Activity main) {
        // The page reaches the bridge under the name "android", so that is the name it is looked
        // up by.
        return (X5JavaScriptInterface) web(main, R.id.webview).getJavascriptInterface("android");
    }

    // The JavaScript last handed to the page.
    static String js(Activity activity) {
        return web(activity, R.id.webview).getLastEvaluatedJavascript();
    }

    static String waitForJs(final Activity activity, final String function) throws Exception {
        // The prefix includes the opening parenthesis, so waiting for "ListFlow" does not match a
        // script calling "ListFlowX(". The result is null until a match appears, which keeps
        // waitFor looping.
        return waitFor(() -> js(activity) != null && js(activity).startsWith("javascript:" + function + "(") ? js(activity) : null);
    }

    // Runs the main looper until the condition holds (background work such as HTTP or X5 init).
    static <T> T waitFor(Callable<T> condition) throws Exception {
        // 4000 rounds with a 10 ms sleep give background work roughly 40 seconds plus idle time
        // before the timeout.
        for (int i = 0; i < 4000; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            // A null or Boolean.FALSE result means keep waiting; any other value is returned as
            // is.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            // The sleep gives threads off the main looper time to finish and post back.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent waitForStart(final Activity activity) throws Exception {
        // Robolectric removes each started intent it returns, so two waits need two starts.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    // The X5 WebView falls back to the system WebView here: its shadow holds what was loaded.
    static ShadowWebView web(Activity activity, int id) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(id);
        // The cast only holds while the X5 view wraps a system WebView, as it does under these
        // tests.
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    // Whether the screen's WebView turns the link away instead of loading it.
    static boolean turnsAway(Activity activity, String url) {
        android.webkit.WebView view = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
        // Calls the client's override directly, so no navigation is actually performed.
        return view.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    // Robolectric draws nothing by itself: draw the screen before and after the animation's time.
    static void endAnimation(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size, so the whole screen is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // The first draw starts the animation, three seconds of looper time pass, and the second
        // draw lets it reach its end.
        decor.draw(canvas);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        decor.draw(canvas);
    }

    // Sets the device's location and the address every Geocoder finds for it.
    static void setLocation(double latitude, double longitude, String addressLine) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The simulated fix becomes the LocationManager's current location for every provider
        // query the app makes afterwards.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LOCATION_SERVICE)).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, addressLine);
        GeocoderShadow.addresses = Collections.singletonList(address);
    }

    // Robolectric's own Geocoder shadow keeps its answer per instance; this one keeps it for all.
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Null until setLocation runs, so getFromLocation then answers null.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latitude, longitude and maxResults are ignored; every call gets the same list.
            return addresses;
        }
    }
}
