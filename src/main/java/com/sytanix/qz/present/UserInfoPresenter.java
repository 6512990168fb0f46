/*
 * Fetches the signed-in user's profile with a POST carrying the ASPXAUTH header and passes a
 * UserInfoBean, parsed from the response's Data object, to the UserInfoInterface callback. A "401"
 * Type opens the logout dialog without calling back. A failed request shows the returned detail as
 * a toast and calls back with null, so the receiver must accept null.
 */
package com.sytanix.qz.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private Context context;
    private ChnnelCallBack.UserInfoInterface callBack;
    public UserInfoPresenter(ChnnelCallBack.UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 获取用户信息
     */
    public void GetUserInfo() {
        final String url = "https://edu-platform.example/api/mobile/GetUserInfo?";
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        // Builds a client bound to this presenter and posts with no parameters besides the header.
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(map)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                final String result = info.getRetDetail();
                LogUtils.e("GetUserInfo",result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else {
                    // getJSONObject throws when Data is missing; onSuccess declares Exception, so
                    // the callback is then skipped rather than given null.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    UserInfoBean userInfoBean = JsonUitl.stringToObject(data.toString(), UserInfoBean.class);
                    callBack.responseUserInfo(userInfoBean);
                }
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast(info.getRetDetail());
                // Null is the only failure signal the callback receives.
                callBack.responseUserInfo(null);
                LogUtils.e("GetUserInfo",info.toString());
            }
        });
    }
}
