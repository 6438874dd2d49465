/*
 * Shows the app version and the current cache size and clears the cache on request. Logout clears
 * the isLogin and isAutoLogin flags and closes the screen; stored user data is left in place.
 */
package com.qualevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;
import com.qualevik.utils.DataCleanManager;
import com.qualevik.utils.UpdateManager;

public class SettingActivity extends BaseActivity {

    private TextView cacheTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.version)).setText("当前版本 " + UpdateManager.getCurVersion(this).getVersion());
        cacheTv = findViewById(R.id.cache);
        showCache();
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is recomputed after clearing, so the label shows whatever remains.
                DataCleanManager.clearAllCache(getApplicationContext());
                showCache();
                showToast("清除缓存成功");
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flags are off before the screen closes.
                preferences.edit().putBoolean("isLogin", false).putBoolean("isAutoLogin", false).commit();
                finish();
            }
        });
    }

    private void showCache() {
        // This value is shown if the size lookup throws.
        String cache = "0.0 KB";
        try {
            cache = DataCleanManager.getTotalCacheSize(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cacheTv.setText("缓存 " + cache);
    }
}
