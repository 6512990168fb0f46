/*
 * Lets the signed-in user change their mobile number with an SMS verification code. On creation
 * the screen adds itself to the app-wide activity list, binds its views with the refresh spinner
 * running, and asks UserInfoPresenter for the profile. responseUserInfo then stops the spinner and
 * either prefills the old number or hides that row and sets noOldmobile so later checks skip it.
 * The code button validates the input and posts SendMsg for the new number, while the submit
 * button validates again, including the code, and posts UpdateMobile. Both requests send the
 * session sign as the ASPXAUTH header, treat type 401 as an expired login and type 1 as success.
 */
package com.sytanix.qz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.present.UserInfoPresenter;
import com.sytanix.qz.utils.CountDownTimerUtilsphone;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.utils.Validator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号码界面
 */

public class ModifyPhoneActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {


    private RelativeLayout backRat;
    private EditText oldphone;
    private EditText newphone;
    private EditText VerificationCode;
    private Button modify_bt;
    private TextView Codebt;
    private RelativeLayout icon_back;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout oldmobile_layout;
    /**
     * Only responseUserInfo sets this to true, when the profile has no mobile; until the profile
     * arrives, both click handlers still require a valid old number.
     */
    private boolean noOldmobile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyphone);
        // Paired with the removal in onDestroy so the shared list does not keep a finished
        // instance.
        MyApplication.activityList.add(this);
        initView();
        initData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.message_swipeRefreshLayout);
        //设置刷新时的转动颜色，可以设置多个
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // Left spinning until responseUserInfo turns it off, so it marks the profile load.
        swipeRefreshLayout.setRefreshing(true);

        Codebt = (TextView) findViewById(R.id.Codebt);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        oldphone = (EditText) findViewById(R.id.oldphone);
        newphone = (EditText) findViewById(R.id.newphone);
        // Only the new-number field is switched to the phone keypad here.
        newphone.setInputType(InputType.TYPE_CLASS_PHONE);
        modify_bt = (Button) findViewById(R.id.modify_bt);
        VerificationCode = (EditText) findViewById(R.id.VerificationCode);
        oldmobile_layout = (RelativeLayout) findViewById(R.id.oldmobile_layout);
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("修改手机号");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The request is asynchronous and the result comes back through responseUserInfo. The
        // listeners below are attached at once, so a click before the profile arrives is validated
        // with the old number required.
        new UserInfoPresenter(ModifyPhoneActivity.this, this).GetUserInfo();

        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldMobile = oldphone.getText().toString();
                String newMobile = newphone.getText().toString();

                //                没有原手机号时不校验原手机号。
                if (!noOldmobile) {
                    if (TextUtils.isEmpty(oldMobile)) {
                        ToastUtil.showToast("请输入原始手机号");
                        return;
                    }
                    if (!Validator.isMobile(oldMobile)) {
                        Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                if (TextUtils.isEmpty(newMobile)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                if (!Validator.isMobile(newMobile)) {
                    Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the new number goes to SendMsg; the old number is checked locally but not
                // sent with this request.
                getMySendMsg(newMobile);
            }
        });

        modify_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });


    }


    public void getMySendMsg(final String mobileNo) {
        String url = "https://training.example/api/mobile/SendMsg?";
        Map<String, String> map = new HashMap<>();
        // String concatenation turns the sign into text, so a null sign is sent as the word null.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("MobileNo", mobileNo);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                LogUtils.e("getMySendMsg", info.getRetDetail());
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                // Type 401 is handled alone. For every other type, a non-null message is shown as
                // well, so a type 1 reply can show both the sent toast and the server message.
                if (401 == result.getType()) {
                    //登录过期需要重新登录
                    DialogShowUtils.showLoginOutDialog(ModifyPhoneActivity.this);
                } else {
                    if (result.getType() == 1) {

                        showToast("短信已发送");
                        // A new timer is made for each successful send: 60000 ms in 1000 ms steps
                        // gives 60 ticks driving the Codebt label.
                        CountDownTimerUtilsphone mCountDownTimerUtils = new CountDownTimerUtilsphone(Codebt, 60000, 1000);
                        mCountDownTimerUtils.start();

                    }
                    if (result.getMessage() != null) {
                        String message = result.getMessage();
                        ToastUtil.showToast(message);

                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("getMySendMsg", info.getRetDetail());
                // The raw failure detail is shown to the user as it comes back.
                showToast(info.getRetDetail());
            }
        });
    }

    private void modifybt() {
        String oldMobile = oldphone.getText().toString();
        String newMobile = newphone.getText().toString();
        String Code = VerificationCode.getText().toString();
        // Same checks and order as the code button, with a non-empty code added after them; the
        // code's format is not checked.
        if (!noOldmobile) {

            if (TextUtils.isEmpty(oldMobile)) {
                ToastUtil.showToast("请输入原始手机号");
                return;
            }
            if (!Validator.isMobile(oldMobile)) {
                Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        if (TextUtils.isEmpty(newMobile)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!Validator.isMobile(newMobile)) {
            Toast.makeText(ModifyPhoneActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(Code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        // When noOldmobile is true the old-number row is hidden, but whatever text that field
        // holds is still sent as OldMobile.
        getMyUpdateMobile(oldMobile, newMobile, Code);
    }

    public void getMyUpdateMobile(final String oldMobile, final String newMobile, final String Code) {
        String url = "https://training.example/api/mobile/UpdateMobile?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();


        stringMap.put("OldMobile", oldMobile);
        stringMap.put("NewMobile", newMobile);
        // The server parameter name SmgCode is used exactly as spelled here.
        stringMap.put("SmgCode", Code);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                if (401 == result.getType()) {
                    //登录过期需要重新登录
                    DialogShowUtils.showLoginOutDialog(ModifyPhoneActivity.this);
                } else {
                    // Only type 1 closes the screen. Any other type shows the server message if
                    // there is one and otherwise gives no feedback.
                    if (result.getType() == 1) {
                        showToast("修改成功");
                        //验证码的正确。
                        finish();

                    } else {
                        if (result.getMessage() != null) {
                            String message = result.getMessage();
                            Toast.makeText(ModifyPhoneActivity.this, message, Toast.LENGTH_SHORT).show();


                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // Stopped before the null check, so the spinner also ends when no profile comes back.
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean != null) {

            String mobile = userInfoBean.getMobile();
            // TextUtils.isEmpty already covers null and empty text, so the extra test adds only a
            // single space. A value of two spaces would still be written into the field.
            if (TextUtils.isEmpty(mobile) || "".equals(mobile) || " ".equals(mobile)) {
                //显示隐藏原手机号。
                oldmobile_layout.setVisibility(View.GONE);
                noOldmobile = true;
            } else {
                // The prefilled number stays editable, and the click handlers validate whatever
                // the field holds at click time.
                oldphone.setText(userInfoBean.getMobile());
            }


        }
    }
}
