package com.sytanix.qz.activity;

import android.content.Intent;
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

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.CourseItemAdapter;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.present.PlayVideoPresenter;
import com.sytanix.qz.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的课程页面
 */
public class MyCourseActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack {
    private RelativeLayout searchRat;
    private RelativeLayout backRat;
    private SegmentControlView segmentControlView;
    private RecyclerView courseRv;
    private LinearLayoutManager mLinearLayoutManager;
    private int currentPage = 1;
    private SwipeRefreshLayout myCourseSrlt;
    private ImageView noDataIv;
    private int isFinish = 0;
    private String detailId = "";//正在重新获取详情的课程，列表换过后不再写入

    private PlayVideoPresenter playVideoPresenter;
    private CourseItemAdapter courseItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        MyApplication.activityList.add(this);
        initView();
        initListener();
        currentPage = 1;
        loadDatas();

        // This is created after loadDatas but still within onCreate, so it exists before onResume
        // uses it.
        playVideoPresenter = new PlayVideoPresenter(this, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        //重新获取刚点击过的课程详情
        if (!"".equals(courseItemAdapter.clickId)) {
            detailId = courseItemAdapter.clickId;
            playVideoPresenter.GetCourseDetail(courseItemAdapter.clickId);
            courseItemAdapter.clickId = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    //初始化控件
    public void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchRat = (RelativeLayout) findViewById(R.id.mycourse_searchRat);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);

        myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.myCourseSrlt);
        myCourseSrlt.setColorSchemeColors(Color.RED);
        myCourseSrlt.post(new Runnable() {
            @Override
            public void run() {
                myCourseSrlt.setRefreshing(true);
            }
        });
        courseRv = (RecyclerView) findViewById(R.id.courseRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(mLinearLayoutManager);

        courseItemAdapter = new CourseItemAdapter(this);
        courseRv.setAdapter(courseItemAdapter);
        courseItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
    }

    //获取课程列表数据
    public void loadDatas() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This reads isFinish and currentPage when it runs, 500 ms later, not when it was
                // posted.
                getMyCourseRequest(isFinish, currentPage, 10);
            }
        }, 500);
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSelectedIndex) {
                isFinish = newSelectedIndex;
                currentPage = 1;
                // Setting refreshing here also blocks pull-up loading until the reply arrives.
                myCourseSrlt.setRefreshing(true);
                getMyCourseRequest(isFinish, currentPage, 10);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCourseActivity.this.finish();
            }
        });

        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyCourseActivity.this, SearchActivity.class);
                i.putExtra("SRARCH_TYPE", "myCourse");
                startActivity(i);
            }
        });

    }

    //初始化下拉刷新和重新加载回调
    public void initPullRefresh() {
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getMyCourseRequest(isFinish, currentPage, 10);
                    }
                }, 500);
            }
        });

    }

    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //当View停止滑动并且最后一个可见的item下标等于我们的数据集合的大小，
                // 则需要去加载更多。
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == courseItemAdapter.getItemCount() && !myCourseSrlt.isRefreshing()) {
                    courseItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                    currentPage++;
                    getMyCourseRequest(isFinish, currentPage, 10);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                //获取当前View中最后一个可见的item下标。
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取我的课程列表网络请求
     */
    public void getMyCourseRequest(final int isFinish, final int page, int pageCount) {
        String url = "https://training.example/api/mobile/getusercourseinfolist?";
        Map<String, String> mapHead = new HashMap<String, String>();
        mapHead.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> map = new HashMap<String, String>();
        map.put("Finish", isFinish + "");
        map.put("page", page + "");
        map.put("pageCount", pageCount + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url)
                .addHeads(mapHead).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                //切换、刷新之后晚到的旧请求
                if (isFinish != MyCourseActivity.this.isFinish || page > currentPage) {
                    return;
                }
                if (myCourseSrlt.isRefreshing())
                    myCourseSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // optString turns a numeric Type into text, so both 401 and "401" match.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //登录过期需要重新登录
                    DialogShowUtils.showLoginOutDialog(MyCourseActivity.this);
                } else {
                    // If Data or List is missing, the exception leaves onSuccess after the spinner
                    // has already been stopped.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray array = data.getJSONArray("List");
                    List<CourseInfo> datas = JsonUitl.stringToList(array.toString(), CourseInfo.class);
                    if (page == 1) {
                        myCourseSrlt.setRefreshing(false);
                        courseItemAdapter.AddHeaderItem(datas);
                        // A reloaded list makes any pending detail reply stale, so onCourseDetail
                        // will drop it.
                        detailId = "";
                    } else {
                        courseItemAdapter.AddFooterItem(datas);
                        if (datas.size() == 0) {
                            // This rolls back the page so the next pull-up asks for it again. For
                            // example, if page 4 comes back empty, currentPage becomes 3 and the
                            // next pull-up requests 4.
                            currentPage = page - 1;//没有更多时不再往后数
                            courseItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }
                    }
                    // This overrides the status set just above. Fewer than pageCount (10) items
                    // means no more data. Exactly 10 keeps pull-up enabled even when that was the
                    // last page.
                    courseItemAdapter.changeMoreStatus(datas.size() < pageCount ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    //无数据展示
                    setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (myCourseSrlt.isRefreshing())
                    myCourseSrlt.setRefreshing(false);
                myCourseSrlt.setRefreshing(false);
                // The rollback happens only while the failed page is still in the current
                // sequence. A failed page 1 leaves currentPage at 1, and a page above currentPage
                // belongs to a request that was already reset.
                if (page > 1 && page <= currentPage) {
                    currentPage = page - 1;//下次上拉重新请求这一页
                }
                showToast(info.getRetDetail());
                //无数据展示
                setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);
            }
        });
    }

    //没有数据展示
    public void setEmptyNoData(RecyclerView recyclerView, ImageView img, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        // The update is applied only if the list has not been reloaded since the request, because
        // clickposition points into the list that existed when the course was clicked.
        if (courseInfo != null && courseInfo.getCourseId().equals(detailId)) {
            courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition, courseInfo);
        }
    }
}
