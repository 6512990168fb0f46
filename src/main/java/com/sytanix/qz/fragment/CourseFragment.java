/*
 * Shows a paged list of courses for one channel and one class type, with a slide-out left menu
 * holding a channel tree and a drop-down filter panel. onCreateView wires up the views, the
 * sliding menu and the listeners, then asks the presenter for channels. The fragment implements
 * the course callbacks: channel lists arrive in responseCourseChannelList, which builds the tree,
 * and tree clicks come back through onChannelClick. Every course load goes through getCourseList.
 * Pull-to-refresh, scroll-to-end paging, the filter list, channel clicks and onResume all call it,
 * and they share currentPage, mCurrentChannelID and classtypeid as the request state.
 */
package com.sytanix.qz.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.activity.SearchActivity;
import com.sytanix.qz.adapter.CourseFragmentAdapter;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.ScreenAdapter;
import com.sytanix.qz.bean.CourseChannelBean;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.FilterEntity;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.present.CoursePresenter;
import com.sytanix.qz.treeview.MyNodeViewFactory;
import com.sytanix.qz.treeview.TreeNode;
import com.sytanix.qz.treeview.TreeView;
import com.sytanix.qz.treeview.TreeViewAdapter;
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
 * 课程
 */
public class CourseFragment extends Fragment implements ChnnelCallBack.CourseCallBack, ChnnelCallBack.TreeViewCallBack {
    MainActivity mainActivity;
    private CoursePresenter mCoursepresent;
    private View view;
    /**
     * One-based number of the most recently requested page. It is reset to 1 on refresh, resume,
     * channel change and filter change, and raised by one for each load-more. If that later page
     * fails, it is lowered again.
     */
    private int currentPage = 1;
    private RecyclerView course_recycleview;
    RecyclerView menu_rcyView;
    private SwipeRefreshLayout swipeRefreshlayout, course_leftSrlt;
    ImageView noDataIv;
    private ImageView course_arrow;
    private List<CourseChannelBean> mCourseChannelList;
    /**
     * Sent as the ChannelId parameter. It stays empty until a channel arrives through the activity
     * bundle or a tree click.
     */
    private String mCurrentChannelID = "";
    private SlidingMenu mCourseLeftMenu;
    private CourseFragmentAdapter mCourseFragmentAdapter;
    private RelativeLayout courseFragment_mulu;
    private RelativeLayout courseFragment_search;
    private LinearLayout course_filter;
    private LinearLayout ll_content_list_view;
    /**
     * Tracks whether the filter panel is open, so show() acts as a toggle.
     */
    boolean isShow;//判断是否显示
    private ListView lv_screen;
    private ScreenAdapter screenAdapter;
    private View view_mask_bg;
    /**
     * Measured height of the filter panel, taken after its first layout in show(). hide() slides
     * the panel up by this amount.
     */
    private int panelHeight;

    /**
     * Scratch references reused while parseData builds the tree. Afterwards they hold only the
     * last nodes built at each level.
     */
    private TreeNode treeNode;
    private TreeNode treeNode1;
    private TreeNode treeNode2;
    private TextView coursefragment_title;
    private TreeViewAdapter adapter;
    private TreeView treeView;

    /**
     * Callback a host can register through setViewHeightListener to receive a height value.
     */
    public interface SetViewListener {
        public void setViewHeight(int height);
    }

    public SetViewListener setViewListener;
    int frameLayoutHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later onCreateView calls. The find, setup and
        // listener steps below still run every time, so they rebind the same views and create a
        // new presenter and adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_course, null);
        }
        LogUtils.e("CourseFragment", "onCreateView");
        mCoursepresent = new CoursePresenter(this, getActivity());
        // Order matters: initView creates the list adapter that initData uses. initSlidingmeau
        // finds the side refresh layout that initListener registers a listener on.
        initView();
        initSlidingmeau();
        initListener();
        initData();
        return view;
    }


    private void initView() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        coursefragment_title = (TextView) view.findViewById(R.id.coursefragment_title);
        courseFragment_mulu = (RelativeLayout) view.findViewById(R.id.courseFragment_mulu);
        courseFragment_search = (RelativeLayout) view.findViewById(R.id.courseFragment_search);
        course_filter = (LinearLayout) view.findViewById(R.id.course_filter);
        view_mask_bg = view.findViewById(R.id.view_mask_bg);
        view_mask_bg.setVisibility(View.GONE);
        course_arrow = (ImageView) view.findViewById(R.id.course_arrow);
        lv_screen = (ListView) view.findViewById(R.id.lv_screen);
        ll_content_list_view = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        ll_content_list_view.setVisibility(View.GONE);

        course_recycleview = (RecyclerView) view.findViewById(R.id.courseFragment_rcyView);
        swipeRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.courseFragment_fresh);
        swipeRefreshlayout.setColorSchemeColors(Color.RED);

        course_recycleview.setItemAnimator(new DefaultItemAnimator());
        course_recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseFragmentAdapter = new CourseFragmentAdapter(getActivity());
        // Starts in the no-more state, so no loading footer shows before the first page arrives.
        mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        course_recycleview.setAdapter(mCourseFragmentAdapter);
        // Casts the host activity, so this fragment only works inside MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    private void initSlidingmeau() {
        mCourseLeftMenu = (SlidingMenu) view.findViewById(R.id.course_slidingmenulayout);
        mCourseLeftMenu.setMode(SlidingMenu.LEFT);
        mCourseLeftMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影图片的宽度
        mCourseLeftMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
        mCourseLeftMenu.setMenu(R.layout.coursefragment_leftmenu);
        // These lookups come after setMenu, because the side list and its refresh layout belong to
        // the menu layout that setMenu inflates.
        menu_rcyView = (RecyclerView) view.findViewById(R.id.course_leftrcyView);
        course_leftSrlt = (SwipeRefreshLayout) view.findViewById(R.id.course_leftSrlt);
        course_leftSrlt.setColorSchemeColors(Color.RED);
    }

    public void initPullRefresh() {//当用户下拉时的监听事件
        swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms on the main thread, then reloads page 1 with the current channel
                // and class type.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getCourseList(mCurrentChannelID, currentPage, classtypeid);
                    }
                }, 500);
            }
        });
        //侧边栏
        course_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the side menu re-requests the channel list. responseCourseChannelList
                // stops this spinner and rebuilds the tree.
                mCoursepresent.getCourseChannelList();
            }
        });
    }


    private void initLoadMoreListener() {
        // 上拉加载监听
        course_recycleview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll in onScrolled, and read when scrolling settles.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last adapter position is visible
                // and no page-1 refresh is running. For example, with 11 adapter rows,
                // lastVisibleItem must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount() && !swipeRefreshlayout.isRefreshing()) {
                    mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                    // The page is advanced before the request. onFailure lowers it again if this
                    // page fails.
                    currentPage += 1;
                    getCourseList(mCurrentChannelID, currentPage, classtypeid);//更新数据
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in initView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Closes an open side menu when the fragment is hidden, so it is not still open when
            // shown again.
            if (mCourseLeftMenu.isMenuShowing()) {
                mCourseLeftMenu.toggle();
            }


        } else {
            // Calls onResume by hand, so showing the fragment again reruns the same reload logic.
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("CourseFragment", "onResume");
        //如果课程adapter的clickId不为空，调接口更新学习进度
        if (!"".equals(mCourseFragmentAdapter.clickId)) {
            mCoursepresent.GetCourseDetail(mCourseFragmentAdapter.clickId);
            mCourseFragmentAdapter.clickId = "";
        } else {
            Bundle bundle = ((MainActivity) getActivity()).getFragmentData();
            if (bundle != null) {
                // Bundle.getString returns null when the key is absent, so mCurrentChannelID can
                // become null here and is sent as such.
                mCurrentChannelID = bundle.getString("ChannelID");
                String title = bundle.getString("Title");
                if (!TextUtils.isEmpty(title)) {
                    coursefragment_title.setText(title);
                }
                LogUtils.e("CourseFragment", "mCurrentChannelID==" + mCurrentChannelID);
                //初始化之后，将背景的bundle清掉
                ((MainActivity) getActivity()).setFragmentData(null);
            }
            // 先提起刷新，避免没有课程数据的时候，刷新按钮不转
            swipeRefreshlayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshlayout.setRefreshing(true);
                }
            });
            // Every resume without a pending clicked course reloads page 1.
            currentPage = 1;
            getCourseList(mCurrentChannelID, currentPage, classtypeid);//更新数据
        }
    }

    private void initListener() {
        initLoadMoreListener();
        initPullRefresh();
        courseFragment_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCourseLeftMenu.toggle();

            }
        });
        courseFragment_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search and the filter only open while the side menu is closed. Search receives
                // the current classtypeid.
                if (!mCourseLeftMenu.isMenuShowing()) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("classtypeid", classtypeid);
                    intent.putExtra("SRARCH_TYPE", "CourseFragment");
                    startActivity(intent);
                }
            }
        });
        //过滤条件
        course_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCourseLeftMenu.isMenuShowing()) {
                    show();
                }
            }
        });
        //黑色蒙层
        view_mask_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    //筛选条件
    public void show() {
        if (isShow == true) {
            hide();
        } else {//初始化menu左划事件
            // Blocks swipe-to-open of the side menu while the panel is open. hide() restores
            // full-screen swiping.
            mCourseLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            ll_content_list_view.setVisibility(View.VISIBLE);
            view_mask_bg.setVisibility(View.VISIBLE);
            // The panel's height is unknown until it is laid out. This one-shot listener removes
            // itself and then slides the panel down from -panelHeight to 0 over 200 ms.
            ll_content_list_view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            ll_content_list_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            panelHeight = ll_content_list_view.getHeight();

                            ObjectAnimator.ofFloat(ll_content_list_view, "translationY", -panelHeight, 0).setDuration(200).start();
                        }
                    });
            rotateArrowUpAnimation(course_arrow);
            // The filter list is rebuilt every time the panel opens, so its selection always
            // matches classtypeid.
            setScreenAdapter();
            isShow = true;
        }
    }

    //收起条件
    public void hide() {
        // The panel is not set to GONE here. It is only moved up by its own height while the mask
        // disappears.
        mCourseLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        isShow = false;
        view_mask_bg.setVisibility(View.GONE);
        rotateArrowDownAnimation(course_arrow);
        ObjectAnimator.ofFloat(ll_content_list_view, "translationY", 0, -panelHeight).setDuration(200).start();
    }

    public void setScreenAdapter() {
        // Three fixed entries with values "1", "2" and "3", so list position i maps to value i+1.
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity("一般公需课", "1"));
        filterEntityList.add(new FilterEntity("行业公需课", "2"));
        filterEntityList.add(new FilterEntity("专业课", "3"));

        screenAdapter = new ScreenAdapter(getActivity(), filterEntityList);
        //标出课程正按它加载的条件
        screenAdapter.setSelectedEntity(screenAdapter.getItem(Integer.parseInt(classtypeid) - 1));
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                screenAdapter.setSelectedEntity(screenAdapter.getItem(position));
                // The chosen entry is also stored on the application instance, besides updating
                // classtypeid below.
                MyApplication.getInstance().setExamSelectFilterEntity(screenAdapter.getItem(position));
                hide();
                swipeRefreshlayout.setRefreshing(true);
                currentPage = 1;
                // classtypeid is updated before the reload, so page 1 is fetched under the new
                // filter.
                classtypeid = screenAdapter.getItem(position).getValue();//点击之后赋值
                getCourseList(mCurrentChannelID, currentPage, classtypeid);
            }
        });
    }

    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv == null) return;
        // Rotates the arrow half a turn about its center. fillAfter keeps it flipped until
        // rotateArrowDownAnimation turns it back from 180 to 0.
        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }

    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv == null) return;
        RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
    }

    private void initData() {
        // The adapter receives the presenter before the first channel request is sent.
        mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
        mCourseChannelList = new ArrayList<>();
        mCoursepresent.getCourseChannelList();
    }

    @Override
    public void responseCourseChannelList(List<CourseChannelBean> Result) {
        // Stops the side spinner on every response. A null result leaves the existing tree
        // unchanged.
        if (course_leftSrlt.isRefreshing()) {
            course_leftSrlt.setRefreshing(false);
        }
        if (Result != null) {
            parseData(Result);
        }
    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfos) {
        // Only logs the count; the course list itself is filled by getCourseList.
        if (courseInfos != null) {
            LogUtils.e("responseCourseInfoList", "" + courseInfos.size());
        }
    }

    //增加课程信息后回调
    @Override
    public void onCourseDetail(CourseInfo info) {
        if (info != null) {
            // Rebinds only the row the user last opened, passing the fresh info as a RecyclerView
            // payload.
            mCourseFragmentAdapter.notifyItemChanged(mCourseFragmentAdapter.clickposition, info);
        }
    }

    @Override
    public void onChannelClick(TreeNode node) {
        if (node != null) {
            LogUtils.e("onChannelClick", node.getValue() + "--" + node.getChildren() + node.getChannelId());
            mCurrentChannelID = "" + node.getChannelId();
            currentPage = 1;
            // The list reloads for any node, parents included. Only a leaf closes the menu and
            // shows the spinner, so clicking a parent reloads behind the open menu.
            getCourseList(mCurrentChannelID, currentPage, classtypeid);
            coursefragment_title.setText(node.getValue().toString());
            if (!node.hasChild()) {
                mCourseLeftMenu.toggle();
                swipeRefreshlayout.setRefreshing(true);
            }
        }
    }

    private void parseData(List<CourseChannelBean> DataList) {
        // Builds at most three levels by repeated full scans: top channels with parentId 0, their
        // children, and the children's children. For example, channels 1 (parent 0), 2 (parent 1),
        // 3 (parent 2) and 4 (parent 3) yield 1 > 2 > 3, and channel 4 is not shown.
        TreeNode root = TreeNode.root();
        for (int i = 0; i < DataList.size(); i++) {
            CourseChannelBean info = DataList.get(i);
            //先遍历一级目录
            if (info.getParentId() == 0) {
                treeNode = new TreeNode(new String(info.getChannelName()));
                treeNode.setChannelId(info.getChannelId());
                treeNode.setLevel(0);
                //找该一级目录下是否有二级目录
                for (int j = 0; j < DataList.size(); j++) {
                    int channel_id = info.getChannelId();
                    CourseChannelBean info1 = DataList.get(j);
                    if (info1.getParentId() == channel_id) {
                        treeNode1 = new TreeNode(new String(info1.getChannelName()));
                        treeNode1.setChannelId(info1.getChannelId());
                        treeNode1.setLevel(1);
                        //遍历二级目录
                        for (int k = 0; k < DataList.size(); k++) {
                            int channel_id2 = info1.getChannelId();
                            CourseChannelBean info2 = DataList.get(k);
                            if (info2.getParentId() == channel_id2) {
                                treeNode2 = new TreeNode(new String(info2.getChannelName()));
                                treeNode2.setLevel(2);
                                treeNode2.setChannelId(info2.getChannelId());
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }
                }
                // Top-level nodes are added in the order they appear in the response.
                root.addChild(treeNode);
                Log.e("root", treeNode.getValue().toString());
            }
        }
        MyNodeViewFactory factory = new MyNodeViewFactory();
        // Each channel response builds a new tree and a new adapter, replacing the previous ones
        // in the side list.
        treeView = new TreeView(root, getActivity(), factory);

        // Stops touches from being split across rows, so two tree rows cannot be pressed at once.
        menu_rcyView.setMotionEventSplittingEnabled(false);
        menu_rcyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TreeViewAdapter(getActivity(), root, factory, this);
        adapter.setTreeView(treeView);
        menu_rcyView.setAdapter(adapter);
    }

    /**
     * 获取课程分类列表
     *
     * @param ChannelId 父Id
     * @param Page      页数
     */
    public void getCourseList(String ChannelId, final int Page, String classtypeid) {
        // Posts a form with the user's sign in the ASPXAUTH header. It asks for 10 rows per page,
        // newest first by CreateDate.
        String url = "https://course-portal.example/api/mobile/GetCourseInfoList?";
        Map<String, String> header = new HashMap<String, String>();
        header.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> para = new HashMap<>();
        para.put("ChannelId", ChannelId);
        para.put("Page", "" + Page);
        // The page size of 10 must match the < 10 check in onSuccess that decides whether more
        // pages exist.
        para.put("Rows", "10");
        para.put("classtypeid", classtypeid);
        para.put("Sort", "CreateDate");
        para.put("Order", "desc");

        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().addHeads(header).setUrl(url).addParams(para).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The top spinner stops on any successful response, including the 401
                        // case.
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" opens the login-out dialog and leaves the list
                        // untouched.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {
                            // Expects Data.List in the body. If Data is missing, org.json throws a
                            // JSONException out of onSuccess.
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            // Page 1 goes to the adapter's header add; later pages are appended
                            // through the footer add.
                            if (Page == 1) {
                                swipeRefreshlayout.setRefreshing(false);
                                mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                            } else {
                                mCourseFragmentAdapter.AddFooterItem(courseInfos);
                                if (courseInfos.size() == 0) {
                                    mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                                    Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                                }


                            }
                            // Fewer than 10 items means the last page. For example, 7 items gives
                            // no-more, while exactly 10 allows another pull-up, which may then
                            // return 0 and show the toast.
                            mCourseFragmentAdapter.changeMoreStatus(courseInfos.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                            // getItemCount() - 1 is passed as the course count, treating one
                            // adapter row as the load-more footer. A count of 0 shows the no-data
                            // image.
                            setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (swipeRefreshlayout.isRefreshing()) {
                            swipeRefreshlayout.setRefreshing(false);
                        }
                        swipeRefreshlayout.setRefreshing(false);
                        // Rolls back only if the failed page is still the current one, so the next
                        // pull-up retries it. For example, if page 3 fails while currentPage is 3,
                        // it drops to 2. Page 1 failures never roll back.
                        if (Page > 1 && Page == currentPage) {
                            currentPage--;//这一页没有加载到，下次加载更多时重新请求
                        }
                        Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();
                        setEmptyNoData(course_recycleview, noDataIv, mCourseFragmentAdapter.getItemCount() - 1);
                    }
                });
    }

    //显示无数据界面
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        // Exactly 0 hides the list and shows the image. Any other value shows the list.
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }

    }

    public void setViewHeightListener(SetViewListener setViewListener) {
        this.setViewListener = setViewListener;
    }

    /**
     * 过滤条件
     *
     */
    String classtypeid = "1";

}
