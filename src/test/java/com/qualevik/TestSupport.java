package com.qualevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Shared by the tests: waiting on the main looper, the X5 view's state, the splash animation. */
class TestSupport {

    // Runs the main looper until the condition holds (background work such as HTTP or X5 init).
    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 4000; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Intent waitForStart(final Activity activity) throws Exception {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    // The X5 WebView falls back to the system WebView here: its shadow holds what was loaded.
    static ShadowWebView web(Activity activity, int id) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(id);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    // Robolectric draws nothing by itself: draw the screen before and after the animation's time.
    static void endAnimation(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(canvas);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        decor.draw(canvas);
    }
}
