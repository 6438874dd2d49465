/*
 * Provides a login form and a static login routine that other screens reuse. The form trims the
 * account but not the password, and on success returns RESULT_OK and closes. login posts the
 * credentials. On Code 1 it stores the returned user and sets both isLogin and isAutoLogin before
 * running onSuccess. Any other code shows the server message and skips onSuccess.
 */
package com.qualevik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.qualevik.model.ResultModel;
import com.qualevik.model.UserModel;
import com.qualevik.sanqihealth.BaseActivity;
import com.qualevik.sanqihealth.R;

import okhttp3.FormBody;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText account = findViewById(R.id.account);
        final EditText password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(LoginActivity.this, account.getText().toString().trim(), password.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 登录：成功时保存用户信息并执行 onSuccess，失败时提示服务器返回的信息
     */
    public static void login(final BaseActivity activity, String account, final String password, final Runnable onSuccess) {
        FormBody body = new FormBody.Builder().add("account", account).add("password", password).build();
        activity.postForm("/BHFY/EUser/Login", body, UserModel.class, new OnResultListener<UserModel>() {
            @Override
            public void onResult(ResultModel<UserModel> result) {
                if (result.getCode() != 1) {
                    activity.showToast(result.getMessage());
                    return;
                }
                UserModel user = result.getContent();
                // The entered password is put on the returned user before saveSharedPreferences,
                // so it is stored with the rest of the user.
                user.setPassword(password);
                activity.saveSharedPreferences(user);
                // commit() is synchronous, so both flags are written before onSuccess runs.
                activity.getSharedPreferences().edit().putBoolean("isLogin", true).putBoolean("isAutoLogin", true).commit();
                onSuccess.run();
            }
        });
    }
}
