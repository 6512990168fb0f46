/*
 * Lists the user's exams in a RecyclerView that is filled ten items per page from a POST request.
 * It offers pull-down refresh, load-more when the user scrolls to the bottom, a filter panel that
 * slides down under an arrow, and a search button that opens SearchActivity in exam mode. The
 * fields currentPage and examFinishType are shared by the refresh, load-more and filter paths and
 * by the response callbacks. Using them, the callbacks drop late answers and roll the page back
 * when a page comes back empty or fails. Every onStart clears the saved filter and reloads from
 * page one. The chosen filter is also stored on the MyApplication singleton so that the panel
 * reopens with it selected.
 */
package com.sytanix.qz.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.ExamItemAdapter;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.ScreenAdapter;
import com.sytanix.qz.bean.ExamListInfo;
import com.sytanix.qz.bean.FilterEntity;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的考试
 */
public class MyExamActivity extends BaseActivity {
    RelativeLayout backRat;//返回
    RelativeLayout searchRat;//搜索
    ImageView pullIv;//右侧下拉

    RecyclerView myExamRv;//列表

    String TypeId;
    String examFinishType;
    /**
     * This is the highest page requested so far. Load-more increments it, refresh and filter
     * changes reset it to 1, and an empty or failed page rolls it back by one.
     */
    int currentPage = 1;

    SwipeRefreshLayout myExamSrLat;

    ExamItemAdapter examItemAdapter;

    LinearLayout screenLat;//筛选按钮

    /* 筛选栏  LST */
    LinearLayout ll_content_list_view;
    View view_mask_bg; //遮罩view
    ListView lv_screen;
    /**
     * The height is measured in show after layout, and hide reuses it to slide the panel back up
     * by the same distance.
     */
    private int panelHeight;//panel高度
    /**
     * This flag lets a second tap on the filter button close the panel instead of opening it
     * again.
     */
    boolean isShow;//panel是否展开

    ScreenAdapter screenAdapter;

    private ImageView noDataIv;


    /**
     * Rotates the arrow from 0 to 180 degrees around its centre over 200 ms. fillAfter keeps it at
     * 180 after the animation, so rotateArrowDownAnimation can start from there.
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);//设置动画持续时间
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);//设置动画持续时间
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexam);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the saved filter and the exam type means that every return to this screen, for
        // example from SearchActivity, shows the unfiltered list again, starting at page 1.
        MyApplication.getInstance().setExamSelectFilterEntity(null);
        examFinishType = "";
        currentPage = 1;
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initListener() {
        initPullRefresh();//下拉刷新
        initLoadMoreListener();//加载更多


        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        screenLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });

        view_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_exam = new Intent(MyExamActivity.this, SearchActivity.class);
                intent_exam.putExtra("SRARCH_TYPE", "exam");
                startActivity(intent_exam);
            }
        });


    }

    public void loadDatas() {
        getExamList(TypeId, currentPage, examFinishType);
    }

    /**
     * 加载列表
     *
     * @param page
     */
    public void getExamList(String TypeId, int page, final String examFinishType) {
        // Sends the page number, a fixed page size of 10 and the exam type as form parameters; the
        // user's sign value is sent as the ASPXAUTH header.
        String url = "https://learning.example/api/mobile/GetExamList?";
        Map<String, String> headsMap = new HashMap<>();
        headsMap.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> map = new HashMap<>();
        map.put("TypeId", TypeId);
        map.put("page", page + "");
        map.put("pageCount", "10");
        map.put("ExamType", examFinishType);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(headsMap).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                //换筛选、刷新之后晚到的旧请求
                if (!examFinishType.equals(MyExamActivity.this.examFinishType) || page > currentPage) {
                    return;
                }
                if (myExamSrLat.isRefreshing()) {
                    myExamSrLat.setRefreshing(false);
                }
                String result = info.getRetDetail();
                LogUtils.e("--------------------", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                // A Type of "401" shows the logout dialog and leaves the list untouched.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(MyExamActivity.this);
                    return;
                } else {
                    JSONObject dataobject = jsonObject.getJSONObject("Data");
                    JSONArray list = dataobject.getJSONArray("List");
                    List<ExamListInfo> lsit = JsonUitl.stringToList(list.toString(), ExamListInfo.class);
                    // Page 1 replaces the content through AddHeaderItem, while later pages are
                    // appended through AddFooterItem.
                    if (page == 1) {
                        myExamSrLat.setRefreshing(false);
                        examItemAdapter.AddHeaderItem(lsit);
                    } else {
                        examItemAdapter.AddFooterItem(lsit);
                        if (lsit.size() == 0) {
                            // Rolls back so that the next pull-up asks for the same page again.
                            // For example, an empty page 4 sets currentPage to 3, and the next
                            // scroll increments it back to 4.
                            currentPage = page - 1;//没有更多时不再往后数
                            examItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);//没有更多
                            showToast("数据已加载完毕");
                        }
                    }
                    // A full page of 10 means there may be more, so load-more stays available. For
                    // example, 7 items set NO_MORE_DATA, which also covers the empty case above.
                    examItemAdapter.changeMoreStatus(lsit.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);//满页时还有下一页
                    // One is subtracted from the adapter's count, so an adapter that reports a
                    // single item is treated as having no exams and shows the empty image.
                    setEmptyNoData(myExamRv, noDataIv, examItemAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (myExamSrLat.isRefreshing()) {
                    myExamSrLat.setRefreshing(false);
                }
                // Only a later page that is still current is rolled back. For example, a failed
                // page 3 while currentPage is 3 sets it to 2, so the next pull-up retries page 3;
                // a failed page 1 leaves it unchanged.
                if (page > 1 && page <= currentPage) {
                    currentPage = page - 1;//下次上拉重新请求这一页
                }
                showToast(info.getRetDetail());
                setEmptyNoData(myExamRv, noDataIv, examItemAdapter.getItemCount() - 1);
            }
        });

    }

    /**
     * 设置空images
     *
     * @param recycle
     * @param iv
     * @param size
     */
    public void setEmptyNoData(RecyclerView recycle, ImageView iv, int size) {
        // With a size of zero the list is hidden and the no-data image is shown. Any other size,
        // including a negative one, shows the list.
        if (size == 0) {
            recycle.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            recycle.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        view_mask_bg = findViewById(R.id.view_mask_bg);
        ll_content_list_view = (LinearLayout) findViewById(R.id.ll_content_list_view);
        lv_screen = (ListView) findViewById(R.id.lv_screen);

        // The mask and the filter panel start hidden; show makes them visible.
        view_mask_bg.setVisibility(View.GONE);
        ll_content_list_view.setVisibility(View.GONE);

        screenLat = (LinearLayout) findViewById(R.id.screenLst);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        pullIv = (ImageView) findViewById(R.id.pullIv);
        searchRat = (RelativeLayout) findViewById(R.id.searchRat);
        myExamSrLat = (SwipeRefreshLayout) findViewById(R.id.myExamSrLat);
        myExamRv = (RecyclerView) findViewById(R.id.myExamRv);
        myExamSrLat.setColorSchemeColors(Color.RED);
        myExamRv.setItemAnimator(new DefaultItemAnimator());
        myExamRv.setLayoutManager(new LinearLayoutManager(this));

        examItemAdapter = new ExamItemAdapter(this);
        myExamRv.setAdapter(examItemAdapter);
        // Load-more starts as finished, so nothing is offered until the first response decides
        // whether a full page arrived.
        examItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        // The spinner is switched on here because onStart sends the first request right after the
        // views are built.
        myExamSrLat.setRefreshing(true);
        noDataIv = (ImageView) findViewById(R.id.myexam_noDataIv);
    }

    /**
     * 下拉刷新
     */
    public void initPullRefresh() {
        myExamSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay, the list restarts at page 1 with the current filter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getExamList(TypeId, currentPage, examFinishType);
                    }
                }, 500);
            }
        });
    }

    /**
     * 加载更多
     */
    private void initLoadMoreListener() {
        myExamRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped and the last adapter position is visible,
                // which is when lastVisibleItem + 1 equals the item count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == examItemAdapter.getItemCount()) {
                    // No load-more starts while a refresh is still showing, so a page-1 reload and
                    // a later-page request are not both sent from here.
                    if (!myExamSrLat.isRefreshing()) {
                        examItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);//正在加载
                        currentPage++;
                        getExamList(TypeId, currentPage, examFinishType);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The last visible position is recorded on every scroll step because
                // onScrollStateChanged reads it when scrolling stops.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }

    public void hide() {
        isShow = false;
        view_mask_bg.setVisibility(View.GONE);
        rotateArrowDownAnimation(pullIv);
        examItemAdapter.setIsShowScreen(false);
        // Slides the panel up by its measured height rather than hiding it. Only the mask is set
        // to GONE.
        ObjectAnimator.ofFloat(ll_content_list_view, "translationY", 0, -panelHeight).setDuration(200).
                start();
    }


    public void setScreenAdapter() {
        List<FilterEntity> entityList = new ArrayList<FilterEntity>();
        // The four entries are rebuilt every time the panel opens. Each entry's third argument is
        // the value sent as ExamType, and the empty string means no filter.
        entityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        entityList.add(new FilterEntity(R.mipmap.green_face, "已过", "Finish"));
        entityList.add(new FilterEntity(R.mipmap.red_face, "未过", "UnFinish"));
        entityList.add(new FilterEntity(R.mipmap.gray_face, "未考", "UnJoin"));

        screenAdapter = new ScreenAdapter(MyExamActivity.this, entityList);
        // The saved selection is restored when present; otherwise the first, default entry is
        // marked.
        if (MyApplication.getInstance().getExamSelectFilterEntity() != null) {
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getExamSelectFilterEntity());
        } else {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }
        lv_screen.setAdapter(screenAdapter);

        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The choice is saved on the application singleton so the next setScreenAdapter
                // marks it again.
                MyApplication.getInstance().setExamSelectFilterEntity(screenAdapter.getItem(position));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(position));

                // The field is updated before the delayed request runs, so any response still
                // carrying the old type is dropped by the check in onSuccess.
                examFinishType = screenAdapter.getItem(position).getValue();
                hide();
                myExamSrLat.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getExamList(TypeId, currentPage, examFinishType);
                    }
                }, 500);

            }
        });
    }

    public void show() {
        if (isShow) {
            hide();
        } else {
            ll_content_list_view.setVisibility(View.VISIBLE);
            view_mask_bg.setVisibility(View.VISIBLE);

            // The panel's height is only known after layout, so the height is measured in a
            // one-shot layout listener. The listener removes itself first and then slides the
            // panel down from -panelHeight to 0.
            ll_content_list_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ll_content_list_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    panelHeight = ll_content_list_view.getHeight();
                    ObjectAnimator.ofFloat(ll_content_list_view, "translationY", -panelHeight, 0).setDuration(200).
                            start();
                }
            });

            rotateArrowUpAnimation(pullIv);
            // The filter list is rebuilt on each opening so the saved selection is shown.
            setScreenAdapter();
            isShow = true;
            examItemAdapter.setIsShowScreen(true);
        }
    }

}
