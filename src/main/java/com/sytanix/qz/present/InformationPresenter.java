/*
 * Fetches the information channel list from the training API and hands it to the
 * InformationCallBack given at construction. The request carries the User sign in an ASPXAUTH
 * header. A response Type of "401" shows the logout dialog; otherwise Data.List is parsed into
 * InformaticaChannelBean objects, and a failed request reports null.
 */
package com.sytanix.qz.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.bean.InformaticaChannelBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**资讯的presenter
 *
 */
public class InformationPresenter {
    /**
     * Kept only for the logout dialog shown on a "401" response.
     */
    private Context context;
    private ChnnelCallBack.InformationCallBack callBack;
    private String password;//密码
    private String userid;//用户id

    public InformationPresenter(ChnnelCallBack.InformationCallBack callBack , Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /*
    * 获取资讯频道*/
    public void getInformationChannelList(){

        String url = "https://training.example/api/mobile/GetArticleChannelInfoList?";

        HashMap<String ,String > map = new HashMap<>();
        // Here map holds the form parameters and head holds the header: ParentId "0" and an empty
        // ParentCode are sent as parameters.
        map.put("ParentId","0");
        map.put("ParentCode","");

        HashMap<String ,String > head = new HashMap<>();
        // The "" + prefix sends a null sign as the text "null" rather than throwing.
        head.put("ASPXAUTH",""+ User.getInstance().getSign());

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(head).addParams(map).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("getInformationChannelList",result);
                // Null, not an empty list, tells the callback that the request failed.
                callBack.responseInformationChannelList(null);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    // On "401" the callback is skipped entirely, so the caller gets neither a list
                    // nor null.
                    DialogShowUtils.showLoginOutDialog(context);
                }else {
                    String code = jsonObject.optString("Type");
                    if (!"401".equals(code)){
                        // getJSONObject and getJSONArray throw JSONException when Data or List is
                        // missing, so such a response never reaches the callback.
                        JSONObject json = jsonObject.getJSONObject("Data");
                        JSONArray jsonArray = json.getJSONArray("List");
                        List<InformaticaChannelBean> list = JsonUitl.stringToList(jsonArray.toString(),InformaticaChannelBean.class);
                        callBack.responseInformationChannelList(list);

                    }

                    // The raw body is logged only on the non-401 path, after the callback has
                    // already run.
                    LogUtils.e("getInformationChannelList",result);
                }
            }
        });
    }
}
