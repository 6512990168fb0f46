/*
 * Login screen: checks that account and password are not empty, then posts them with the device id
 * to the Login endpoint. On a Type of "1" it fills and saves the User singleton, stores the
 * credentials, posts a FromLoginEvent and opens MainActivity. The account is always prefilled from
 * the LOGIN_INFO preferences, and the password only when the remember flag in SaveDataUtil was set
 * at the last successful login. Back finishes every activity registered in
 * MyApplication.activityList.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.event.FromLoginEvent;
import com.sytanix.qz.utils.ImeiUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.SaveDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEt;
    private EditText passwordEt;
    private CheckBox rememberCb;//记住密码
    private Button loginBtn;
    private SaveDataUtil saveDataUtil;
    /**
     * Preference file LOGIN_INFO, with keys account and password.
     */
    private SharedPreferences loginSp;//保存的账号、密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.activityList.add(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initViews() {
        accountEt = (EditText) findViewById(R.id.login_accountEt);
        passwordEt = (EditText) findViewById(R.id.login_passwordEt);
        rememberCb = (CheckBox) findViewById(R.id.login_rememberCb);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
    }

    private void initData() {
        saveDataUtil = new SaveDataUtil(this);
        loginSp = getSharedPreferences("LOGIN_INFO", MODE_PRIVATE);
        accountEt.setText(loginSp.getString("account", ""));
        // The flag, not the presence of a stored password, decides the prefill; savePassword keeps
        // the two in step.
        if (saveDataUtil.getIsSavePw()) {
            rememberCb.setChecked(true);
            passwordEt.setText(loginSp.getString("password", ""));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Only the account is trimmed; the password is sent exactly as typed, so spaces in
                // it count.
                String account = accountEt.getText().toString().trim();
                String password = passwordEt.getText().toString();
                if (account.length() == 0) {
                    showToast("请输入账号");
                    return;
                }
                if (password.length() == 0) {
                    showToast("请输入密码");
                    return;
                }
                login(account, password);
                break;
        }
    }

    /**
     * 登录
     */
    public void login(final String account, final String password) {
        String url = "https://training.example/api/mobile/Login?";
        Map<String, String> params = new HashMap<>();
        params.put("UserAccount", account);
        params.put("Password", password);
        params.put("Mac", ImeiUtils.getImei());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params)
                .setRequestType(1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                LogUtils.e("login", result);
                JSONObject jsonObject = new JSONObject(result);
                // Any Type other than "1" is a refusal: the server's Message is shown and nothing
                // is stored.
                if ("1".equals(jsonObject.optString("Type"))) {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    User user = User.getInstance();
                    user.setSign(data.optString("Sign"));
                    user.setUserAccount(data.optString("UserAccount"));
                    user.setUserName(data.optString("Username"));
                    user.setRoles(data.optString("Roles"));
                    // The User fields are set and saved before the event is posted, so listeners
                    // of FromLoginEvent see the new sign and user name.
                    user.save();
                    savePassword(account, password);
                    EventBus.getDefault().post(new FromLoginEvent("login", true));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing drops the login screen from the back stack, so Back in
                    // MainActivity does not return here.
                    finish();
                } else {
                    showToast(jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("login", info.getRetDetail());
                showToast("登录失败," + info.getRetDetail());
            }
        });
    }

    /**
     * 记住账号；勾选了记住密码时也记住密码
     */
    private void savePassword(String account, String password) {
        // Records the checkbox as it was at this successful login; a failed login changes nothing.
        saveDataUtil.setIsSavePw(rememberCb.isChecked());
        SharedPreferences.Editor editor = loginSp.edit();
        editor.putString("account", account);
        if (rememberCb.isChecked()) {
            editor.putString("password", password);
        } else {
            // Unchecking clears any earlier stored password, so the next launch leaves the field
            // empty.
            editor.remove("password");
        }
        editor.commit();
    }

    /**
     * 未登录时返回即退出应用
     */
    @Override
    public void onBackPressed() {
        // Loops over a copy because each finished activity removes itself from activityList in
        // onDestroy; this screen is in the list too, and super.onBackPressed is not called.
        for (Activity activity : new ArrayList<>(MyApplication.activityList)) {
            activity.finish();
        }
    }
}
