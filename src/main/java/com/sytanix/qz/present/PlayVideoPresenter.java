/*
 * Wraps the course platform's mobile endpoints for a video player: fetching course details,
 * reporting playback progress, syncing per-node study data, checking the device's login status and
 * logging out. Every request sends the user's sign in an ASPXAUTH header and is answered
 * asynchronously; a response whose Type is "401" opens the logout dialog, and Type "1" counts as
 * accepted. Timed progress goes through NstdcProgressDao and per-node study data through
 * NodeSaveDao, each row tagged "online" or "offline". Offline rows can later be resent with
 * UploadOfflineTimeNode or postOfflineUserStudyData. Only the four-argument constructor sets the
 * DAOs, so uploadTimeNode and postUserStudyData need an instance built with it.
 */
package com.sytanix.qz.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.NodeBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.db.NodeSaveDao;
import com.sytanix.qz.db.NstdcProgressDao;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.ImeiUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.NetworkStatus;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.widget.ComtPopWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter{
    private Context mContext;

    /**
     * Holds the JSON array text last built by postUserStudyData. It is shared by all calls on this
     * instance, which is why the request callback captures its own copy in nodeDate.
     */
    String date = "" ;
    /**
     * Written by the CheckLoginStatus response and read by that method's return; volatile makes a
     * write from another thread visible to later readers. It stays null until a response with a
     * Type other than "401" has been handled.
     */
    private volatile String loginStatus;
    private NodeSaveDao nodeSaveDao;
    private NstdcProgressDao nstdcProgressDao;
    private ChnnelCallBack.CourseDetailCallBack callBack;

    /**
     * Leaves callBack and both DAOs null, so only calls that touch none of them work, such as
     * CheckLoginStatus, LoginOut and postOfflineUserStudyData with its own dao.
     */
    public PlayVideoPresenter(Context context)
    {
        this.mContext = context;
    }
    /**
     * Sets the callback GetCourseDetail reports to; both DAOs stay null.
     */
    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack)
    {
        this.mContext = context;
        this.callBack  = callBack;
    }
    /**
     * The only constructor that sets the DAOs, which uploadTimeNode, postUserStudyData and their
     * local saves dereference without a null check.
     */
    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callback
            , NstdcProgressDao  nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callback;
        this.mContext = context;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;

    }

    /**
     * 获取课程详情
     * @param courseId
     */
    public void GetCourseDetail(String courseId) {

        final String url = "https://edu-platform.example/api/mobile/GetCourseDetail?";
        Map<String,String> params = new HashMap<>();
        // The course is sent as the "Id" query parameter, while the auth sign goes in a header.
        params.put("Id",courseId);
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.Builder()
                .setCacheSurvivalTime(10)
                .setCacheType(4)
                .build(this)
                .doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .addHeads(map)
                .setRequestType(1)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    String Type = jsonObject.optString("Type");
                    if("401".equals(Type)){
                        DialogShowUtils.showLoginOutDialog(mContext);
                    }else {
                        // getJSONObject throws JSONException when Data is absent or not an object;
                        // onSuccess declares it, so a malformed body never reaches the callback.
                        JSONObject object = jsonObject.getJSONObject("Data");
                        CourseInfo CourseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                        // callBack is null when the one-argument constructor was used.
                        callBack.onCourseDetail(CourseInfo);
                    }
                    LogUtils.e("GetCourseDetail",result);
                }
            }
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                final String result = info.getRetDetail();
                // On failure the callback is not called, so the view only sees the toast.
                ToastUtil.showToast("获取课程信息失败");
                LogUtils.e("GetCourseDetail",result);
            }
        });
    }

    /**
     * 上传进度
     * @param TimeNode
     * @param CourseId
     */
    public void uploadTimeNode(final String TimeNode, final String CourseId, final int ms) {
        // "000000" is treated as no position: nothing is sent or stored. TimeNode must not be
        // null, since equals is called on it.
        if(TimeNode.equals("000000")){
            return;
        }

        // Nothing reassigns this, so the local save at the end of the method always writes
        // "offline".
        String netStatus = "offline";


        // The upload is attempted only when getNetWorkStatus returns a positive value; otherwise
        // only the local save below runs.
        if(NetworkStatus.getNetWorkStatus(mContext) > 0){
            LogUtils.e("uploadTimeNode",TimeNode+"id=="+CourseId+"ms=="+ms);
            final String url = "https://edu-platform.example/api/mobile/UploadTimeNode?";
            Map<String,String> params = new HashMap<>();
            params.put("TimeNode",TimeNode);
            params.put("CourseId",CourseId);
            Map<String,String> map = new HashMap<>();
            map.put("ASPXAUTH",User.getInstance().getSign()+"");
            OkHttpUtil.getDefault(this)
                    .doAsync(HttpInfo.Builder()
                    .setUrl(url)
                    .addParams(params)
                    .addHeads(map)
                    .setRequestType(1)
                    .build(), new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    // Only Type "1" marks the course row "online". Any other Type, including
                    // "401", stores it as "offline" and shows a toast.
                    if("1".equals(type)){
                        //服务器确认后才记为已提交
                        saveMp4Progress(TimeNode,CourseId,ms,"online");
                    }else {
                        if("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(mContext);
                        }
                        //保存到本地
                        saveMp4Progress(TimeNode,CourseId,ms,"offline");
                        ToastUtil.showToast("进度提交失败");
                    }
                    LogUtils.e("uploadTimeNode",result);
                }
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    final String result = info.getRetDetail();
                    //保存到本地
                    saveMp4Progress(TimeNode,CourseId,ms,"offline");
                    ToastUtil.showToast("进度提交失败,保存本地");
                    LogUtils.e("uploadTimeNode",result);
                }
            });
        }
        // Runs right after the request is queued, whether or not a network was found. A row for
        // the course therefore exists as "offline" at once, and the response, when it arrives,
        // rewrites that same row through saveMp4Progress.
        saveMp4Progress(TimeNode,CourseId,ms,netStatus);
    }

    /**
     * Keeps one row per course id. findProgress returning -1 means no row yet, so the first call
     * for course "A" inserts under the current user's name and later calls update ms, TimeNode and
     * status in place.
     */
    private void saveMp4Progress(String TimeNode, String CourseId, int ms, String status) {
            if(nstdcProgressDao.findProgress(CourseId) != -1){
                nstdcProgressDao.updateProgress(CourseId,ms,TimeNode,status);
            }else {
                nstdcProgressDao.addNstdcProgress(User.getInstance().getUserName(),CourseId,ms,TimeNode,status);

            }
    }

    /**
     * 提交离线状态记录
     * @param courseId
     * @param timeNode
     */

    public void UploadOfflineTimeNode(final String courseId, final String timeNode) {
        // Hits the same endpoint as uploadTimeNode but stores nothing on failure, so the row keeps
        // its status and can be resent later.
        final String url = "https://edu-platform.example/api/mobile/UploadTimeNode?";
        Map<String,String> params = new HashMap<>();
        params.put("CourseId",courseId);
        params.put("TimeNode",timeNode);
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .addHeads(map)
                .setRequestType(1)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                final String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode",result);
            }
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                final String result = info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode",result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }else if("1".equals(type)){
                    // The DAO is null unless the four-argument constructor was used; in that case
                    // an accepted upload leaves the stored row untouched.
                    if(nstdcProgressDao != null){
                        nstdcProgressDao.updateProgress(courseId,"onliine");
                    }
                }else {
                    ToastUtil.showToast("离线进度提交失败");
                }
            }
        });
    }
    /***
     * 同步学习过程数据
     */
    public void postUserStudyData(final String courseId, NodeBean node, final int ms, final int nodePosition) {
        // Builds a body shaped as {"courseId": id, "Data": [{"NodeId", "Time", "Status"}]},
        // carrying exactly one node.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonnode = new JSONObject();
            jsonnode.put("NodeId",node.getNodeId());
            // Integer division truncates to whole seconds: 90500 ms is sent as 90.
            jsonnode.put("Time",ms/1000);


            // A status of "C" in any case is passed through as stored; anything else, null
            // included, is sent as "S".
            if("C".equalsIgnoreCase(node.getStatus())){
                jsonnode.put("Status",node.getStatus());
            }else {
                jsonnode.put("Status","S");

            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0,jsonnode);
            jsonObject.put("courseId",courseId);
            jsonObject.put("Data",jsonArray);
            LogUtils.e("date",jsonArray.toString());
            // Only the array text is kept, not courseId. That text is what gets saved offline and
            // what postOfflineUserStudyData later parses and wraps again with the course id.
            date = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(NetworkStatus.getNetWorkStatus(mContext) > 0){

            LogUtils.e("postUserStudyData",date+"id=="+courseId+"nodePosition=="+nodePosition);


            // Captured because the shared date field can be overwritten by another call before
            // this response arrives.
            final String nodeDate = date;
            final String url = "https://edu-platform.example/api/mobile/SyncUserStudyData?";
            Map<String,String> map = new HashMap<>();
            map.put("ASPXAUTH",User.getInstance().getSign()+"");
            // The payload goes as a JSON body via addParamJson, unlike the query parameters used
            // by the time-node calls.
            OkHttpUtil.getDefault(this)
                    .doAsync(HttpInfo.Builder()
                    .setUrl(url)
                    .addParamJson(jsonObject.toString())
                    .addHeads(map)
                    .setRequestType(1)
                    .build(), new Callback() {
                // A transport failure stores the node row offline with the text captured for this
                // request.
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    //保存到本地
                    saveJYAiccProgress(courseId, node, nodePosition, nodeDate);
                    LogUtils.e("postUserStudyData",ComtPopWindow.result);
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    final String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    // A reply that is neither "401" nor "1" only shows a toast and stores nothing
                    // locally, unlike onFailure.
                    if("401".equals(type)){
                        DialogShowUtils.showLoginOutDialog(mContext);
                    }else {
                        String result1 = jsonObject.optString("Type");
                        if("1".equals(result1)){
                        }else {
                            ToastUtil.showToast("进度提交失败");
                        }
                        LogUtils.e("postUserStudyData",result);
                    }

                }
            });
        }else {
            //保存到本地
            LogUtils.e("postUserStudyData","离线保存");
            // Without a network the same array text is stored offline and no request is made.
            saveJYAiccProgress(courseId,node,nodePosition,date);
        }
    }

    /**
     * 保存JYAICC课程学习进度
     *
     * @param courseId
     * @param node
     * @param nodePosition
     * @param date
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition, String date) {
        // Rows are keyed by course id plus node id. An existing row is updated, otherwise a row is
        // inserted under the current user's name; both paths write status "offline". nodeSaveDao
        // must be set.
        if (nodeSaveDao.isExite(courseId,node.getNodeId())) {
            nodeSaveDao.updateVedioProgress(courseId
                    , node.getNodeId(), nodePosition, date, "offline");
        }else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUserName()
                    ,courseId, node.getNodeId(), nodePosition, date, "offline");
        }
    }

    /**
     * 提交到服务器
     * @param courseId
     * @param nodeId
     * @param Data
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data, final NodeSaveDao dao) {
        // Data is expected to be the array text stored by saveJYAiccProgress, rebuilt here into
        // the same body postUserStudyData sends.
        final String url = "https://edu-platform.example/api/mobile/SyncUserStudyData?";

        JSONObject jsonObject = new JSONObject();
        try {
            // If Data is not a JSON array, the exception is caught before courseId is added, so
            // the body sent is an empty object.
            JSONArray jsonArray = new JSONArray(Data);
            jsonObject.put("courseId",courseId);
            jsonObject.put("Data",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }




        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParamJson(jsonObject.toString())
                .addHeads(map)
                .setRequestType(1)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                final String result = info.getRetDetail();
                LogUtils.e("postOfflineUserStudyData",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                final String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("postOfflineUserStudyData",result);
                String type = jsonObject.optString("Type");
                // Only Type "1" deletes the offline row for this course and node so it is not
                // resent. "401" and other Types keep the row, and a transport failure only logs.
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }else if("1".equals(type)){
                    //删除离线数据

                    dao.deleteofflineInfo(courseId,nodeId);
                }else {
                    ToastUtil.showToast("进度提交失败");
                }

            }
        });
    }

    /**
     *
     *校验手机设备登录状态，返回上一次校验得到的状态（online/offline，尚无结果时为null）
     */
    public String CheckLoginStatus() {
        final String url = "https://edu-platform.example/api/mobile/CheckLoginStatus?";
        Map<String,String> params = new HashMap<>();
        // The device identifier from ImeiUtils is sent under the parameter name "Mac".
        params.put("Mac", ImeiUtils.getImei());
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .addHeads(map)
                .setRequestType(1)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                final String result = info.getRetDetail();
                LogUtils.e("CheckLoginStatus",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    // A missing OnlineFlag reads as false, which records "offline".
                    boolean onlineFlag = data.optBoolean("OnlineFlag", false);
                    if(onlineFlag){
                        loginStatus = "online";
                    }else {
                        loginStatus = "offline";
                    }
                    LogUtils.e("CheckLoginStatus",loginStatus);
                }
            }
        });
        return loginStatus;
    }

    /**
     * Sends the device identifier to the logout endpoint. Both outcomes are only logged, and no
     * local user state is cleared here.
     */
    public void LoginOut() {
        final String url = "https://edu-platform.example/api/mobile/LoginOut?";
        Map<String,String> params = new HashMap<>();
        params.put("Mac", ImeiUtils.getImei());
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(1)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        final String result = info.getRetDetail();
                        LogUtils.e("LoginOut",result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        final String result = info.getRetDetail();
                        LogUtils.e("LoginOut",result);
                    }
                });
    }
}
