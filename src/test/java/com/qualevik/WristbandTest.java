/*
 * Checks the wristband features behind the bridge: scanning and choosing a device, connecting and
 * disconnecting, and passing health and sleep history to the page. YCBTClient keeps its device
 * list, history and connection in static state, so setUp clears it before each test and the tests
 * fill it directly. Results are read from the "login_set" preferences, the device list screen, the
 * last toast or the last script sent to the page.
 */
package com.qualevik;

import static com.qualevik.TestSupport.bridge;
import static com.qualevik.TestSupport.js;
import static com.qualevik.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualevik.activity.DeviceActivity;
import com.qualevik.activity.MainX5Activity;
import com.qualevik.webview.X5JavaScriptInterface;
import com.yucheng.ycbtsdk.YCBTClient;
import com.yucheng.ycbtsdk.bean.ScanDeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WristbandTest {
    private MainX5Activity main;

    @Before
    public void setUp() {
        // The static device list, history and connection survive between tests unless reset here,
        // before the activity is created.
        YCBTClient.devices.clear();
        YCBTClient.history.clear();
        YCBTClient.disconnectBle();
        main = TestSupport.main();
    }

    @Test
    public void searchConnectsTappedDeviceAndDisconnectClearsIt() throws Exception {
        YCBTClient.devices.add(new ScanDeviceBean("E66", "C1:22:33:44:55:01"));
        YCBTClient.devices.add(new ScanDeviceBean("E80", "C1:22:33:44:55:02"));
        X5JavaScriptInterface bridge = bridge(main);
        bridge.searchBLE();
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, TestSupport.waitForStart(main)).setup().get();
        // The device screen sets a bare ListView as its content, so it is the content frame's
        // first child.
        ListView list = (ListView) ((ViewGroup) device.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Each row shows the device name and address on two lines.
        assertEquals("E80\nC1:22:33:44:55:02", list.getItemAtPosition(1));

        // Position 1 picks the second device, so its address must be saved under "health_ble".
        list.performItemClick(null, 1, 1);
        assertEquals("C1:22:33:44:55:02", prefs().getString("health_ble", null));
        assertTrue(device.isFinishing());
        assertTrue(bridge.connectState());
        bridge.disconnect();
        // Disconnecting stores an empty string instead of removing the key.
        assertEquals("", prefs().getString("health_ble", null));
        assertFalse(bridge.connectState());
    }

    @Test
    public void getHealthHandsHealthAndSleepHistoryToPage() throws Exception {
        HashMap<String, Object> health = new HashMap<>();
        health.put("heartValue", 72);
        HashMap<String, Object> sleep = new HashMap<>();
        sleep.put("deepSleepTotal", 95);
        // Health data is stored under 1289 and sleep data under 1284, the keys the bridge reads.
        YCBTClient.history.put(1289, health);
        YCBTClient.history.put(1284, sleep);
        // With state 10 getHealth reads the history; the state left by setUp makes it toast
        // instead.
        YCBTClient.setState(10);
        ShadowLooper.idleMainLooper();
        bridge(main).getHealth();
        // runOneTask runs exactly one posted task, which shows that health is sent before sleep as
        // two separate scripts.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Each history map reaches the page as JSON escaped inside a quoted string argument.
        assertEquals("javascript:setHealth(\"{\\\"heartValue\\\":72}\")", js(main));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:setSleep(\"{\\\"deepSleepTotal\\\":95}\")", js(main));
    }

    @Test
    public void getHealthWhileDisconnectedToasts() {
        bridge(main).getHealth();
        ShadowLooper.idleMainLooper();
        assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
    }
}
