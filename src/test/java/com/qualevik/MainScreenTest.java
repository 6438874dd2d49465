/*
 * Drives the main web screen through its JavaScript bridge and the login and settings screens,
 * with a local HTTP server answering the app's requests. Each test calls a bridge method the way
 * the page would, runs the main looper until background work ends, and then checks what reached
 * the page, which activity was started, or what landed in the "login_set" preferences. Started
 * activities are never launched by Robolectric, so each test builds them from the captured intent
 * and hands results back with receiveResult.
 */
package com.qualevik;

import static com.qualevik.TestSupport.bridge;
import static com.qualevik.TestSupport.prefs;
import static com.qualevik.TestSupport.waitFor;
import static com.qualevik.TestSupport.waitForJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevik.activity.LoginActivity;
import com.qualevik.activity.MainX5Activity;
import com.qualevik.activity.SettingActivity;
import com.qualevik.activity.WebActivity;
import com.qualevik.sanqihealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainX5Activity main;

    @Before
    public void setUp() throws Exception {
        // The server must run and ServerUrl must be stored before the activity is created, because
        // the screen's requests go to whatever ServerUrl holds at that time.
        TestSupport.serve();
        main = TestSupport.main();
    }

    @Test
    public void listCallHandsPageTheBackendReplyForTheUser() throws Exception {
        // The flow list is filtered by the stored UserId, so with "2" the page must get one entry
        // and not the other; a bridge that ignored the stored user would fail here.
        prefs().edit().putString("UserId", "2").commit();
        bridge(main).ListFlow();
        // The request runs off the main thread, so this loops until the last evaluated script
        // starts with "javascript:ListFlow(".
        String js = waitForJs(main, "ListFlow");
        assertTrue(js.contains("设备领用"));
        assertFalse(js.contains("体检预约"));
    }

    @Test
    public void openWebShowsTitleAndLoadsUrl() throws Exception {
        bridge(main).openWeb("帮助", "http://127.0.0.1/help");
        // The captured start intent carries the title and URL; building WebActivity from it is
        // what shows they were passed along.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, TestSupport.waitForStart(main)).setup().get();
        assertEquals("帮助", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("http://127.0.0.1/help", TestSupport.web(web, R.id.webview).getLastLoadedUrl());
        // The screen's own client refuses outside links such as the help URL but keeps pages under
        // the server's /BHFY/ path in place.
        assertTrue(TestSupport.turnsAway(main, "http://127.0.0.1/help"));
        assertFalse(TestSupport.turnsAway(main, TestSupport.server.getUrl() + "/BHFY/"));
    }

    @Test
    public void loginStoresUserAndPageGetsIt() throws Exception {
        bridge(main).ToLogin();
        // ToLogin posts its work to the main looper, so the start request only exists after
        // idling.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = login(intent, "zhangsan", "123456");
        // waitFor treats Boolean.FALSE as not yet done, so this polls until the login reply has
        // come back and the activity finishes.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", prefs().getString("UserId", null));
        assertTrue(prefs().getBoolean("isAutoLogin", false));

        // Robolectric does not route results back by itself; delivering RESULT_OK must trigger
        // exactly one page reload.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(1, TestSupport.web(main, R.id.webview).getReloadInvocations());
        bridge(main).getUserInfo();
        assertTrue(waitForJs(main, "setUserInfo").contains("zhangsan"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsServerMessageAndStoresNothing() throws Exception {
        LoginActivity login = login(new Intent(main, LoginActivity.class), "zhangsan", "bad");
        // Both messages are the server's Message text for a bad password and for an empty field,
        // shown as toasts.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.password)).setText("");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "账号和密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must leave the screen open and store no UserId.
        assertFalse(login.isFinishing());
        assertNull(prefs().getString("UserId", null));
    }

    @Test
    public void oneKeyLoginUsesSavedAccountOrOpensLogin() throws Exception {
        bridge(main).oneKeyLogin();
        ShadowLooper.idleMainLooper();
        // With no saved account and password, oneKeyLogin falls back to opening the login screen
        // with request code 201.
        assertEquals(201, shadowOf(main).getNextStartedActivityForResult().requestCode);

        prefs().edit().putString("UserName", "lisi").putString("UserPwd", "654321").commit();
        bridge(main).oneKeyLogin();
        // Polls until a UserId is stored; a null string keeps the loop going.
        waitFor(() -> prefs().getString("UserId", null));
        assertEquals("外科", prefs().getString("DepartmentName", null));
        assertEquals(1, TestSupport.web(main, R.id.webview).getReloadInvocations());
    }

    @Test
    public void settingsClearCacheAndLogOut() throws Exception {
        File cached = new File(main.getCacheDir(), "page.bin");
        // 2048 bytes in the cache directory must show as 2.0 KB, that is 2048 / 1024 with one
        // decimal.
        Files.write(cached.toPath(), new byte[2048]);
        prefs().edit().putBoolean("isLogin", true).commit();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        TextView cache = setting.findViewById(R.id.cache);
        assertEquals("缓存 2.0 KB", cache.getText().toString());

        setting.findViewById(R.id.clear).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存 0.0 KB", cache.getText().toString());
        setting.findViewById(R.id.logout).performClick();
        // The default here is true, so the check also fails if logout removed the key instead of
        // storing false.
        assertFalse(prefs().getBoolean("isLogin", true));
        assertTrue(setting.isFinishing());
    }

    /**
     * Returns right after the click; the login request answers later, so callers wait on a toast
     * or on isFinishing.
     */
    private LoginActivity login(Intent intent, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }
}
