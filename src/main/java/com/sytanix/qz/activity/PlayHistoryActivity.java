/*
 * Shows the user's course play history in a pull-to-refresh list split into a today group and an
 * earlier group. onCreate builds the views with the spinner already on, fires the first request,
 * then wires the back button and pull-to-refresh, which reissues the same request after 500 ms.
 * Each successful response clears and rebuilds the shared histotyCourseBeanList, switches between
 * the empty-state image and the list, and hands both groups to the adapter. The activity adds
 * itself to MyApplication.activityList on create and removes itself on destroy.
 */
package com.sytanix.qz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.HistotyCourseBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zenlaRen.adapter.HistoryEntityAdapter;

public class PlayHistoryActivity extends BaseActivity {

    RecyclerView historyRv;
    RelativeLayout backRat;
    SwipeRefreshLayout historySrlt;

    LinearLayoutManager mLinearLayoutManager;
    HistoryEntityAdapter historyEntityAdapter;

    /**
     * Reused across every request; it is cleared at the start of each successful response so
     * repeated refreshes do not stack duplicate groups.
     */
    List<HistotyCourseBean> histotyCourseBeanList = new ArrayList<>();
    ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        MyApplication.activityList.add(this);
        initView();
        // The request is asynchronous, so starting it before initListener still lets the
        // pull-to-refresh listener be in place before any response arrives.
        loadDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /*
      View 初始化
     */
    private void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        historySrlt = (SwipeRefreshLayout) findViewById(R.id.historySrlt);
        historyRv = (RecyclerView) findViewById(R.id.historyRv);
        historySrlt.setColorSchemeColors(Color.RED);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        historyRv.setItemAnimator(new DefaultItemAnimator());
        historyRv.setLayoutManager(mLinearLayoutManager);
        historyEntityAdapter = new HistoryEntityAdapter(this.getApplicationContext());
        historyRv.setAdapter(historyEntityAdapter);
        // The spinner is switched on before the first load and is only switched off inside the
        // request callbacks, on success or failure.
        historySrlt.setRefreshing(true);
    }


    /**
     * View 监听
     */
    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHistoryActivity.this.finish();
            }
        });
        initPullRefresh();
    }

    /**
     * 加载数据
     */
    public void loadDatas() {
        getHistoryList();
    }


    /**
     * 获取历史播放列表数据，调用接口
     */
    public void getHistoryList() {
        String url = "https://training.example/api/mobile/GetHistoryCourse?";

        Map<String, String> hearMap = new HashMap<>();
        // The user's sign travels as the ASPXAUTH header; the empty-string prefix turns a null
        // sign into the text "null" rather than a null header value.
        hearMap.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("Type", "All");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(hearMap)
                        .addParams(paramMap).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                        // The spinner is stopped before parsing, so it also stops when the body
                        // turns out to be a 401 or fails to parse.
                        if (historySrlt.isRefreshing()) {
                            historySrlt.setRefreshing(false);
                        }
                        LogUtils.e("getHistoryList", info.getRetDetail());
                        List<CourseInfo> TodayList = new ArrayList<>();
                        List<CourseInfo> EarlierList = new ArrayList<>();
                        histotyCourseBeanList.clear();
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());

                        String type = jsonObject.optString("Type");
                        // A "401" Type shows the login-out dialog and returns without touching the
                        // adapter, so the list keeps whatever it showed before, although
                        // histotyCourseBeanList has already been cleared.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PlayHistoryActivity.this);
                        } else {
                            JSONObject data = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = data.getJSONArray("List");

                            List<CourseInfo> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            if (courseInfoList != null && courseInfoList.size() > 0) {
                                noDataIv.setVisibility(View.GONE);
                                historyRv.setVisibility(View.VISIBLE);
                                for (CourseInfo courseInfo : courseInfoList) {
                                    // A day difference below 1 counts as today: a course active
                                    // earlier today gives 0 and goes to TodayList, while one from
                                    // the day before gives 1 and goes to EarlierList.
                                    if (TimeUtil.daysBetween(courseInfo.getActiveDate(), TimeUtil.getNowTime()) < 1) {
                                        TodayList.add(courseInfo);
                                    } else {
                                        EarlierList.add(courseInfo);
                                    }
                                }
                            } else {
                                noDataIv.setVisibility(View.VISIBLE);
                                historyRv.setVisibility(View.GONE);
                            }

                            // Both groups are always added, even when empty, so the adapter
                            // receives exactly two sections with the labels today and earlier.
                            histotyCourseBeanList.add(new HistotyCourseBean("今天", TodayList));
                            histotyCourseBeanList.add(new HistotyCourseBean("更早", EarlierList));
                            historyEntityAdapter.setData(histotyCourseBeanList);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (historySrlt.isRefreshing()) {
                            historySrlt.setRefreshing(false);
                        }
                        // Any failure hides the list and shows the empty-state image, even if
                        // earlier data had been loaded.
                        noDataIv.setVisibility(View.VISIBLE);
                        historyRv.setVisibility(View.GONE);
                        LogUtils.e("getHistoryList",info.getRetDetail());
                    }
                });

    }


    public void initPullRefresh() {
        historySrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture has already turned the spinner on; the request starts 500 ms
                // later and its callback turns the spinner off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistoryList();
                    }
                }, 500);
            }
        });
    }

}
