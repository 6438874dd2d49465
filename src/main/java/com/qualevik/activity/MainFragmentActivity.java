/*
 * Hosts a WebFragment that loads either the url extra or the server's /BHFY/ page. It shows a
 * message badge the fragment can update and gives the fragment the first chance to handle key
 * presses.
 */
package com.qualevik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualevik.fragment.WebFragment;
import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;

public class MainFragmentActivity extends BaseActivity {

    private WebFragment webFragment;
    private TextView badgeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment);
        badgeTv = findViewById(R.id.badge);
        String url = getIntent().getStringExtra("url");
        webFragment = WebFragment.newInstance(url != null ? url : getServerUrl(preferences) + "/BHFY/");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();
    }

    /**
     * 消息角标，0 时隐藏
     */
    public void setNumber(final int number) {
        // Posted to the UI thread so it can be called from any thread; the text is updated even
        // when the badge ends up hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                badgeTv.setText(String.valueOf(number));
                badgeTv.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment returns true the key is consumed; otherwise the activity's default
        // handling runs.
        return webFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
