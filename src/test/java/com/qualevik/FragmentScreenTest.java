/*
 * Robolectric tests for MainFragmentActivity and the WebFragment registered as the page's android
 * interface, using the shadowed Geocoder and the test server from TestSupport. They check that the
 * saved user fields and the start url reach the page and that off-server links are refused. They
 * also check that setMsg drives the badge and that back calls SetReturn in the page. The last test
 * covers the full location report path, from a failed fix to a successful post, followed by
 * exitApp.
 */
package com.qualevik;

import static com.qualevik.TestSupport.prefs;
import static com.qualevik.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualevik.activity.LocationReportActivity;
import com.qualevik.activity.MainFragmentActivity;
import com.qualevik.amap.LocationStatusManager;
import com.qualevik.fragment.WebFragment;
import com.qualevik.model.UserModel;
import com.qualevik.sanqihealth.R;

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
public class FragmentScreenTest {
    private MainFragmentActivity activity;
    private WebFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.serve();
        UserModel user = new UserModel();
        user.setUserId("1");
        user.setRealName("张三");
        user.setDepartmentId("10");
        user.setHead("head.png");
        // The url extra overrides the default server page, which the first test checks.
        activity = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page")).setup().get();
        // The user is saved after the activity is built, so the getters below must read
        // preferences at call time rather than at creation.
        activity.saveSharedPreferences(user);
        // The fragment itself is the object registered on the web view under the name android.
        fragment = (WebFragment) TestSupport.web(activity, R.id.webview).getJavascriptInterface("android");
    }

    @Test
    public void userFieldsReachPage() {
        assertEquals("http://127.0.0.1/page", TestSupport.web(activity, R.id.webview).getLastLoadedUrl());
        assertEquals("1", fragment.getUserId());
        assertEquals("10", fragment.getDepartmentID());
        assertEquals("张三", fragment.getUserName());
        assertEquals("head.png", fragment.getUserHead());
        assertTrue(fragment.getUserInfo().contains("\"UserId\":\"1\""));
        // Links to other hosts are refused, while pages under the test server's /BHFY/ load.
        assertTrue(TestSupport.turnsAway(activity, "http://example.com/"));
        assertFalse(TestSupport.turnsAway(activity, TestSupport.server.getUrl() + "/BHFY/"));
    }

    @Test
    public void badgeFollowsSetMsgAndBackCallsPage() {
        TextView badge = activity.findViewById(R.id.badge);
        fragment.setMsg(3);
        // Flushes any work posted to the UI thread before the badge is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        fragment.setMsg(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:SetReturn()", TestSupport.js(activity));
    }

    @Test
    public void locationReportReachesBackendAndExitClosesIt() throws Exception {
        fragment.getLocation();
        ShadowLooper.idleMainLooper();
        // No location has been set yet, so the fix fails.
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        TestSupport.setLocation(31.23, 121.47, "上海市黄浦区");
        // The login flag is set to true here so that exitApp resetting it to false can be observed
        // at the end.
        prefs().edit().putBoolean("isLogin", true).commit();
        fragment.showLocationReport();
        LocationReportActivity report = Robolectric.buildActivity(LocationReportActivity.class,
                TestSupport.waitForStart(activity)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("上海市黄浦区", ((TextView) report.findViewById(R.id.address)).getText().toString());

        report.findViewById(R.id.report).performClick();
        TextView status = report.findViewById(R.id.status);
        // The status text is the server's reply message, so this waits for the post to finish.
        waitFor(() -> "上报成功".equals(status.getText().toString()));
        // The last recorded post must carry UserId 1 from the saved user and the geocoded address.
        JsonObject sent = TestSupport.server.getLocations().get(TestSupport.server.getLocations().size() - 1).getAsJsonObject();
        assertEquals("1", sent.get("user_id").getAsString());
        assertEquals("上海市黄浦区", sent.get("address").getAsString());
        assertTrue(LocationStatusManager.getInstance().isReported(activity));

        fragment.exitApp();
        assertFalse(prefs().getBoolean("isLogin", true));
        // Both screens must be finishing, and the reported flag must be back to false.
        assertTrue(activity.isFinishing() && report.isFinishing());
        assertFalse(LocationStatusManager.getInstance().isReported(activity));
    }
}
