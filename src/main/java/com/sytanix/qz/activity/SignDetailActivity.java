/*
 * Shows one training class's daily sign-in records as a paged list and lets the user sign in or
 * out by scanning a QR code. onCreate reads the class and an optional location from the Intent,
 * then loads page 1. Pull-to-refresh reloads page 1, and scrolling to the end asks for the next
 * page of 20 rows; both go through the same getPxSignList callback that fills the adapter.
 * onResume may start a one-shot AMap location whose listener fills the latitude, longitude and
 * address fields. A scan result comes back through onActivityResult, which checks the class id and
 * calls TrainIn; TrainIn posts those coordinates and marks the matching slot on the first row of
 * page 1.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.SignDetailItemAdapter;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.PxbInfo;
import com.sytanix.qz.bean.SignData;
import com.sytanix.qz.bean.SignInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.BaseUtils;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.GpsUtil;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignDetailActivity extends BaseActivity {

    /**
     * Request code used when starting the scanner; onActivityResult switches only on the result
     * code, not this value.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    SwipeRefreshLayout signSrlt;
    RecyclerView signRv;
    /**
     * Last page number requested. The scroll listener increments it before each request, and the
     * callbacks move it back one when a later page comes back empty or fails.
     */
    private int currentPage = 1;
    LinearLayoutManager mLinearLayoutManager;
    SignDetailItemAdapter signDetailItemAdapter;
    /**
     * Holds only the rows of the most recent page 1. TrainIn updates its element 0 after a
     * successful sign, so rows from later pages never replace it.
     */
    List<SignData> signDataList;
    private ImageView sign_nodata;

    PxbInfo pxbInfo;
    RelativeLayout backRat;
    RelativeLayout scannerRat;
    /**
     * Created by initLocation, stopped in onPause and destroyed in onDestroy; it stays null until
     * GPS is on and no address is known.
     */
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;
    /**
     * Latitude and longitude both 0.0 are read by TrainIn as "no location yet" and block the sign
     * request.
     */
    private double latitude = 0.0;  //纬度
    private double longitude = 0.0; //经度
    /**
     * A non-empty address, whether passed in the Intent or set by the location listener, stops
     * onResume from starting another location request.
     */
    private String address;  //地址

    /**
     * initViews must run before initListener, because the listeners are attached to views that
     * initViews looks up. The first page load comes last, so the adapter and refresh layout exist
     * when its callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdetail);
        MyApplication.activityList.add(this);
        Intent intent = getIntent();
        pxbInfo = (PxbInfo) intent.getSerializableExtra("PxbInfo");
        // Coordinates passed by the caller let TrainIn work without a fresh fix; when the extras
        // are absent they default to 0.0.
        longitude = intent.getDoubleExtra("longitude", 0.0);
        latitude = intent.getDoubleExtra("latitude", 0.0);
        address = intent.getStringExtra("address");
        initViews();
        initListener();
        LogUtils.e("SignDetatlActivity", longitude + "-latitude-" + latitude);
        // With no PxbInfo nothing is loaded, and the spinner turned on in initViews stays on.
        if (pxbInfo != null) {
            currentPage = 1;
            getPxSignList(pxbInfo.getId(), currentPage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any location request still running while the screen is hidden; onResume can start
        // a new one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If GPS is off, only the dialog is shown and no location is requested. The check runs
        // again on the next resume, for example after the user returns from the settings dialog.
        if (!GpsUtil.isGPSOpen()) {
            GpsUtil.showGPsDialog(this);
        } else {
            if (TextUtils.isEmpty(address))
                initLocation();
        }
    }

    /**
     * Posts one page request with the session sign in an ASPXAUTH header, newest first and 20 rows
     * per page. page == 1 replaces the adapter's rows, and any higher page appends to them.
     */
    public void getPxSignList(int TrainingId, int page) {
        String url = "https://portal.example/api/mobile/GetClassUserSignList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TrainingId", "" + TrainingId);
        stringMap.put("Page", "" + page);
        stringMap.put("Order", "desc");
        stringMap.put("Rows", "20");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new com.jylib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Each response, success or failure, ends the pull-to-refresh spinner, including
                // the one turned on in initViews.
                if (signSrlt.isRefreshing()) {
                    signSrlt.setRefreshing(false);
                }
                signDetailItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                LogUtils.e("getPxSignList", info.getRetDetail());
                // A local list that shadows the field; it is copied into the field only for page
                // 1.
                List<SignData> signDataList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                String type = jsonObject.optString("Type");
                // The server reports an expired session with Type "401". In that case the logout
                // dialog is shown and the list is left as it was.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SignDetailActivity.this);
                } else {
                    // getJSONArray, getInt and the other getters throw JSONException if a key is
                    // missing, which aborts the whole page. Each row must carry all four slot
                    // objects: AmSignIn, AmSignOut, PmSignIn and PmSignOut.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SignData signData = new SignData();
                        signData.setTrainingId(object.getInt("TrainingId"));
                        signData.setOpenFlag(object.getBoolean("OpenFlag"));
                        signData.setSignInDate(object.getString("SignInDate"));
                        JSONObject aminObj = object.getJSONObject("AmSignIn");
                        SignInfo signInfoAmIn = new SignInfo();
                        signInfoAmIn.setBeginTime(aminObj.getString("BeginTime"));
                        signInfoAmIn.setEndTime(aminObj.getString("EndTime"));
                        signInfoAmIn.setSignFlag(aminObj.getString("SignFlag"));
                        signInfoAmIn.setSignTyp(aminObj.getString("SignType"));
                        signData.setAmSignIn(signInfoAmIn);


                        JSONObject amoutObj = object.getJSONObject("AmSignOut");
                        SignInfo signInfoAmOut = new SignInfo();
                        signInfoAmOut.setBeginTime(amoutObj.getString("BeginTime"));
                        signInfoAmOut.setEndTime(amoutObj.getString("EndTime"));
                        signInfoAmOut.setSignFlag(amoutObj.getString("SignFlag"));
                        signInfoAmOut.setSignTyp(amoutObj.getString("SignType"));
                        signData.setAmSignOut(signInfoAmOut);

                        JSONObject pminObj = object.getJSONObject("PmSignIn");
                        SignInfo signInfoPmIn = new SignInfo();
                        signInfoPmIn.setBeginTime(pminObj.getString("BeginTime"));
                        signInfoPmIn.setEndTime(pminObj.getString("EndTime"));
                        signInfoPmIn.setSignFlag(pminObj.getString("SignFlag"));
                        signInfoPmIn.setSignTyp(pminObj.getString("SignType"));
                        signData.setPmSignIn(signInfoPmIn);

                        JSONObject pmoutObj = object.getJSONObject("PmSignOut");
                        SignInfo signInfoPmOut = new SignInfo();
                        signInfoPmOut.setBeginTime(pmoutObj.getString("BeginTime"));
                        signInfoPmOut.setEndTime(pmoutObj.getString("EndTime"));
                        signInfoPmOut.setSignFlag(pmoutObj.getString("SignFlag"));
                        signInfoPmOut.setSignTyp(pmoutObj.getString("SignType"));
                        signData.setPmSignOut(signInfoPmOut);
                        signDataList.add(signData);
                    }

                    // Only page 1 sets the field TrainIn uses, which ties a sign action to the
                    // first row of the newest page.
                    if (page == 1) {
                        SignDetailActivity.this.signDataList = signDataList;//签到时标记第一页的第一行（今天）
                        signDetailItemAdapter.AddHeaderItem(signDataList);
                    } else {
                        signDetailItemAdapter.AddFooterItem(signDataList);
                        // An empty later page means the previous request was the last real one, so
                        // currentPage goes back one. For example, if page 4 returns 0 rows,
                        // currentPage becomes 3 and the next pull asks for page 4 again.
                        if (jsonArray.length() == 0) {
                            currentPage = page - 1;//没有更多时不再往后数
                            Log.e("上拉加载3", "3333");
                            signDetailItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            ToastUtil.showToast("数据已加载完毕");
                        }
                    }
                    // This line sets the final footer state. Exactly 20 rows means another page
                    // may exist, so PULLUP_LOAD_MORE is set; 7 rows, for example, sets
                    // NO_MORE_DATA.
                    signDetailItemAdapter.changeMoreStatus(jsonArray.length() < 20 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    // One is subtracted from the adapter's count, so an adapter count of 1 passes
                    // 0 and shows the empty image instead of the list.
                    setEmptyNoData(signRv, sign_nodata, signDetailItemAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (signSrlt.isRefreshing()) {
                    signSrlt.setRefreshing(false);
                }
                signDetailItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                // Undoes the increment made by the scroll listener so the failed page is requested
                // again. For example, if page 3 fails while currentPage is 3, it becomes 2, and
                // the next pull asks for page 3. Page 1 is never rolled back.
                if (page > 1 && page <= currentPage) {
                    currentPage = page - 1;//下次上拉重新请求这一页
                }
                LogUtils.e("getPxSignList", info.getRetDetail());
                setEmptyNoData(signRv, sign_nodata, signDetailItemAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 设置显示隐藏暂无数据页面
     *
     * @param recyclerView
     * @param emptyView
     * @param count
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView emptyView, int count) {
        // Only an exact 0 shows the empty image; any other value, negative ones included, shows
        // the list.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        scannerRat = findViewById(R.id.scannerRat);
        sign_nodata = findViewById(R.id.sign_nodata);
        signSrlt = findViewById(R.id.signSrlt);
        // The spinner is turned on here and stays on until the first getPxSignList callback. While
        // it shows, the scroll listener does not load more pages.
        signSrlt.setColorSchemeColors(Color.RED);
        signRv = findViewById(R.id.signRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        signRv.setItemAnimator(new DefaultItemAnimator());
        signRv.setLayoutManager(mLinearLayoutManager);
        signDetailItemAdapter = new SignDetailItemAdapter(getApplicationContext());
        signRv.setAdapter(signDetailItemAdapter);
        // Starts with the footer saying no more data, so no load-more state is shown before the
        // first page arrives.
        signDetailItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        signSrlt.setRefreshing(true);
        backRat = findViewById(R.id.backRat);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        scannerRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users whose role is exactly "classadmin" may always scan. Everyone else must
                // have the status "Join"; "UnJoin" gets a prompt to register, and any other status
                // gets a message that registration is under review.
                if (User.getInstance().getRoles().equals("classadmin")) {
                    Intent intent = new Intent();
                    intent.setClass(SignDetailActivity.this, ScsnnerQrActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing scanner
                    // instance in the task instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                } else {
                    if (pxbInfo.getStatus().equals("Join")) {
                        Intent intent = new Intent();
                        intent.setClass(SignDetailActivity.this, ScsnnerQrActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                    } else if (pxbInfo.getStatus().equals("UnJoin")) {
                        showToast("请先报名");
                    } else {
                        showToast("当前培训班报名审核中，暂不能签到或签退");
                    }
                }
            }
        });
        // 初始化下拉刷新
        initPullRefresh();
        // 初始化上拉加载更多
        initLoadMoreListener();
    }

    // 初始化下拉刷新
    public void initPullRefresh() {
        signSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the reload runs there after 500
                // ms. It always resets to page 1, and that response replaces the rows instead of
                // appending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getPxSignList(pxbInfo.getId(), currentPage);
                    }
                }, 500);

            }
        });
    }

    // 初始化上拉加载更多
    private void initLoadMoreListener() {
        // Loads the next page when scrolling stops with the final adapter position visible. For
        // example, with 21 items the last visible position must be 20.
        signRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll; it is read only when scrolling goes idle.
            int lastVisibleItem = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 找到当前显示的最后的item的position
                lastVisibleItem = ((LinearLayoutManager) recyclerView
                        .getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == signDetailItemAdapter.getItemCount()) {
                    // While a refresh is in progress the page counter is left alone, so a page-1
                    // reload and a next-page load never run at the same time.
                    if (signSrlt.isRefreshing()) {

                    } else {
                        signDetailItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        // The counter is raised before the request; the failure and empty-page
                        // branches in getPxSignList move it back.
                        currentPage++;
                        getPxSignList(pxbInfo.getId(), currentPage);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The scanner returns its text under the "result" extra. BaseUtils.getFromBase64
                // decodes it, and the text is split on commas.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");//解析后的信息
                String str = BaseUtils.getFromBase64(scanResult);
                String[] strArray = str.split(",");
                // The first comma-separated field must equal the class id as a decimal string; any
                // other code only shows a message.
                if (strArray[0].equals(pxbInfo.getId() + "")) {
                    // TrainIn's success handler uses element 0 of the list, so a sign is sent only
                    // after page 1 has loaded at least one row.
                    if (signDataList != null && signDataList.size() > 0) {
                        TrainIn(pxbInfo.getId());
                    }
                } else {
                    showToast("请选择对应培训班的二维码");
                }
                break;
            default:
                break;
        }
    }

    // 培训班签到签退
    public void TrainIn(int TrainingId) {
        String url = "https://portal.example/api/mobile/TrainingSignIn?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TrainingId", TrainingId + "");
        stringMap.put("SignType", "Other");
        stringMap.put("Longitude", longitude + "");
        stringMap.put("Latitude", latitude + "");
        // Both values being zero means no location is known yet, so nothing is sent and the user
        // is asked to scan again. Position is added only when a location is present.
        if (longitude == 0 && latitude == 0) {
            ToastUtil.showToast("位置信息获取失败，请重新扫描二维码");
        } else {
            stringMap.put("Position", address);
            Map<String, String> map = new HashMap<>();
            map.put("ASPXAUTH", "" + User.getInstance().getSign());
            // setRequestType(1) selects the library's request method for this call, while
            // getPxSignList uses doPostAsync.
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(stringMap).setRequestType(1).build(), new com.jylib.callback.Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws Exception {
                    HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                    LogUtils.e("TrainIn", info.getRetDetail());
                    // The Type field doubles as status: 401 shows the logout dialog, 1 means the
                    // sign succeeded, and any other value shows the server's Message text.
                    if (401 == httpResult.getType()) {
                        DialogShowUtils.showLoginOutDialog(SignDetailActivity.this);
                    } else {
                        if (httpResult.getType() == 1) {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            JSONObject dataObj = jsonObject.getJSONObject("Data");
                            String SignType = dataObj.getString("SignType");
                            // A SignType outside these four values shows no message and changes
                            // nothing.
                            if (SignType.equals("AMIn")) {
                                showToast("签到成功");
                                signDataList.get(0).getAmSignIn().setSignFlag("true");
                                signDetailItemAdapter.notifyDataSetChanged();
                            } else if (SignType.equals("AMOut")) {
                                showToast("签退成功");
                                signDataList.get(0).getAmSignOut().setSignFlag("true");
                                signDetailItemAdapter.notifyDataSetChanged();
                            } else if (SignType.equals("PMIn")) {
                                showToast("签到成功");
                                signDataList.get(0).getPmSignIn().setSignFlag("true");
                                signDetailItemAdapter.notifyDataSetChanged();
                            } else if (SignType.equals("PMOut")) {
                                showToast("签退成功");
                                signDataList.get(0).getPmSignOut().setSignFlag("true");
                                signDetailItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(httpResult.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    showToast(info.getRetDetail());
                    LogUtils.e("TrainIn", info.getRetDetail());
                }
            });
        }
    }

    private void initLocation() {
        // A client left from an earlier attempt is destroyed first, so only one client ever
        // delivers to the listener.
        if (mLocationClient != null) {//上次的定位没有取到地址：先销毁，再新建
            mLocationClient.onDestroy();
        }
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new MyAMapLocationListener();
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);

        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Runs on each location result and writes only into the activity fields that TrainIn later
     * reads. Because of this, a sign depends on a fix having arrived before the scan result
     * returns.
     */
    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded. Any other code is only logged and
                // leaves the previous coordinates, which may still be 0.0, in place.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    // Setting a non-empty address here stops the next onResume from requesting
                    // location again.
                    address = amapLocation.getAddress();//地址
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                    LogUtils.e("高德经纬度信息：", amapLocation.getLatitude() + "-->" + amapLocation.getLongitude());
                    LogUtils.e("高德经纬度信息：", "address-->" + address);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    }
}
