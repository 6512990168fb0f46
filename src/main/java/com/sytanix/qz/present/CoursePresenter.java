/*
 * Sends course requests to the training API and passes the parsed results back through the
 * CourseCallBack given at construction. Each request puts the current User sign in an ASPXAUTH
 * header and runs asynchronously. On success, the JSON body's Type field is checked first: a Type
 * of "401" shows the logout dialog in place of a callback, and otherwise the Data object becomes a
 * channel list, a course list or a single course detail. UpdateUserCourse only logs its response
 * and has no callback.
 */
package com.sytanix.qz.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.bean.CourseChannelBean;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**课程的Present
 *
 */
public class CoursePresenter {
    /**
     * Held only so a "401" response can show the logout dialog from inside the network callbacks.
     */
    private Context context;
    /**
     * Receives parsed results; the two list requests pass null here when the request itself fails.
     */
    private ChnnelCallBack.CourseCallBack callBack;
    private String password;//密码
    private String userid;//用户id

    public CoursePresenter( ChnnelCallBack.CourseCallBack callBack , Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 获取课程频道列表
     * */
    public void getCourseChannelList(){
        String url = "https://training.example/api/mobile/GetChannelInfoList?";
        // Asks for channels with ParentId "0" and an empty ParentCode, sent as request parameters
        // rather than headers.
        HashMap<String ,String > params = new HashMap<>();
        params.put("ParentId","0");
        params.put("ParentCode","");

        HashMap<String ,String > map = new HashMap<>();

        // The "" + prefix means a null sign is sent as the text "null" instead of throwing when
        // the header map is built.
        map.put("ASPXAUTH",""+User.getInstance().getSign());

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // A failed request reports null to the callback, not an empty list, so the caller
                // can tell a failure from no channels.
                callBack.responseCourseChannelList(null);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                // The constructor throws JSONException when the body is not a JSON object, and
                // onSuccess lets that exception leave the callback.
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                // A "401" Type takes priority: the logout dialog is shown and
                // responseCourseChannelList is not called, so the caller gets no answer for this
                // request.
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else {
                    // getJSONObject and getJSONArray throw when Data or List is absent, so such a
                    // response ends in a JSONException and never reaches the callback.
                    JSONObject json = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = json.getJSONArray("List");
                    List<CourseChannelBean> list = JsonUitl.stringToList(jsonArray.toString(),CourseChannelBean.class);
                    callBack.responseCourseChannelList(list);

                }
            }
        });
    }



    /**
     * 课程列表
     * teacherName	主讲人
     * channelId	频道ID
     * ChannelCode	频道编码
     * Keyword	关键字
     * Sort	排序字段
     * Order	排序方式
     * Page	页码
     * Rows	每页显示条数
     */
    public void getCourseInfoList(String teacherName,String channelId,String ChannelCode,String keyword,String Sort,String order,int page,int Rows){
        String url = "https://training.example/api/mobile/GetCourseInfoList?";

        // All eight values are sent as given; page and Rows become decimal strings, so page 2 with
        // Rows 10 sends Page "2" and Rows "10".
        HashMap<String ,String > params = new HashMap<>();
        params.put("TeacherName",teacherName);
        params.put("ChannelId",channelId);
        params.put("ChannelCode",ChannelCode);
        params.put("Keyword",keyword);
        params.put("Sort",Sort);
        params.put("Order",order);
        params.put("Page",String.valueOf(page));
        params.put("Rows",String.valueOf(Rows));

        HashMap<String ,String > map = new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("-----------------------",result);
                // As with the channel list, a failure is logged and reported as null.
                callBack.responseCourseInfoList(null);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result =  info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else {

                    JSONObject json = jsonObject.getJSONObject("Data");

                    JSONArray jsonArray = json.optJSONArray("List");

                    LogUtils.e("jsonArray",jsonArray.toString());

                    // Gson needs a TypeToken here because List<CourseInfo> cannot be written as a
                    // class literal; the anonymous subclass keeps the generic argument at runtime.
                    Gson gson = new Gson();
                    Type type1 = new TypeToken<List<CourseInfo>>(){}.getType();
                    // json.get("List") reads the same array as jsonArray above, and its toString
                    // gives the JSON text that Gson parses into CourseInfo objects.
                    List<CourseInfo> list = gson.fromJson(json.get("List").toString(),type1);

                    callBack.responseCourseInfoList(list);
                    LogUtils.e("-----------------------",result);

                }
            }
        });
    }



    /**
     * Sends CourseId and addAndDel exactly as given; both outcomes only write the response body to
     * the log, so callers learn nothing of the result.
     */
    public void UpdateUserCourse( String CourseId , String addAndDel){

        String url = "https://training.example/api/mobile/UpdateUserCourse?";

        HashMap<String ,String > params = new HashMap<>();
        params.put("CourseId",CourseId);
        params.put("addAndDel",addAndDel);


        HashMap<String ,String > map = new HashMap<>();
        map.put("ASPXAUTH", ""+ User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .addParams(params).setRequestType(1).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse",result);

            }
        });
    }

    /**
     * Fetches one course by Id and hands the Data object, mapped onto a CourseInfo, to
     * onCourseDetail.
     */
    public void  GetCourseDetail(String courseId){

        String url   = "https://training.example/api/mobile/GetCourseDetail?";
        HashMap<String ,String > params = new HashMap<>();
        params.put("Id",courseId);
        HashMap<String ,String > map = new HashMap<>();
        map.put("ASPXAUTH", ""+ User.getInstance().getSign());
        // Of the requests here, only this one sets setCacheSurvivalTime and setCacheType on its
        // builder; the others use the builder's defaults.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(4).build(this).doAsync(HttpInfo.Builder().setUrl(url)
                .addParams(params).addHeads(map).setRequestType(1).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // Failures are only logged; onCourseDetail is not called, so the caller receives
                // nothing.
                LogUtils.e("GetCourseDetail",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(context);
                }else {
                    String code = jsonObject.optString("Type");
                    if (!"401".equals(code)){
                        JSONObject json = jsonObject.getJSONObject("Data");
                        // JsonUitl maps the whole Data object onto a single CourseInfo rather than
                        // reading a List.
                        CourseInfo courseInfo  = JsonUitl.stringToObject(json.toString(),CourseInfo.class);
                        callBack.onCourseDetail(courseInfo);
                    }

                    LogUtils.e("GetCourseDetail",result);

                }
            }
        });
    }
}
