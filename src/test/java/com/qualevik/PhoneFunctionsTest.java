/*
 * Exercises the phone features the page reaches through the bridge: the share sheet, saving a
 * screenshot to the gallery, location with reverse geocoding, and QR scanning from a camera
 * preview frame. Each test calls the bridge, idles or waits on the main looper, and checks the
 * started intent, the content resolver, the latest toast or the script handed to the page. The
 * Geocoder is replaced for the whole class, so addresses come only from TestSupport.setLocation.
 */
package com.qualevik;

import static com.qualevik.TestSupport.bridge;
import static com.qualevik.TestSupport.waitForJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualevik.activity.MainX5Activity;
import com.qualevik.activity.ScanQRcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.GeocoderShadow.class)
public class PhoneFunctionsTest {
    private MainX5Activity main;

    @Before
    public void setUp() throws Exception {
        main = TestSupport.main();
    }

    @Test
    public void shareContentOpensShareSheetWithText() throws Exception {
        bridge(main).shareContent("今日步数 8000");
        Intent chooser = TestSupport.waitForStart(main);
        // The started intent is a chooser; the actual ACTION_SEND intent with the text sits inside
        // it under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今日步数 8000", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveScreensHotsAddsGalleryEntry() throws Exception {
        bridge(main).saveScreensHots();
        ShadowLooper.idleMainLooper();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        // The screenshot must be inserted into the shared external images collection; only the
        // first insert is checked.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void getLocationHandsDeviceLocationToPage() throws Exception {
        bridge(main).getLocation();
        ShadowLooper.idleMainLooper();
        // Before any location is simulated, the request has to fail with a toast instead of
        // calling the page.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        TestSupport.setLocation(39.9, 116.4, "北京市东城区");
        bridge(main).getLocation();
        String js = waitForJs(main, "setLocation");
        // The address must arrive as a JSON string field, and both coordinates must appear in the
        // same script.
        assertTrue(js, js.contains("\"address\":\"北京市东城区\"") && js.contains("39.9") && js.contains("116.4"));
    }

    @Test
    public void qrCodeFromPreviewFrameReachesPage() throws Exception {
        bridge(main).getQRCode();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ScanQRcodeActivity scan = Robolectric.buildActivity(ScanQRcodeActivity.class, intent).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size set here is what the scan activity uses to read the frame, so it has to
        // match the 240 x 240 code below.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        BitMatrix matrix = new QRCodeWriter().encode("SQ-2024-0001", BarcodeFormat.QR_CODE, 240, 240);
        // A YUV 4:2:0 frame holds 240 * 240 luminance bytes followed by half as many chroma bytes,
        // 86400 bytes in all; the chroma bytes stay zero.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int i = 0; i < 240 * 240; i++) {
            // Pixel i lies at x = i % 240, y = i / 240, so i = 241 is (1, 1); dark modules become
            // 0 and light ones 255 in the luminance plane.
            frame[i] = (byte) (matrix.get(i % 240, i / 240) ? 0 : 255);
        }
        scan.onPreviewFrame(frame, camera);
        // One decoded frame is enough for the scan screen to finish with its result.
        assertTrue(scan.isFinishing());
        // The scan result intent is handed back by hand; the page must then get the decoded text
        // as a quoted string argument.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("javascript:setQRCode(\"SQ-2024-0001\")", waitForJs(main, "setQRCode"));
    }
}
