/*
 * Shows the training classes of one training type in a paged list, ten per request. A Pxevent sets
 * the type and enrolment status and reloads page 1. PxActivity's pull-to-refresh reaches the
 * visible fragment through onPxRefresh, and stopping on the last row asks for the next page. Every
 * request goes through getTrainingClass, which numbers it with lastLoad so that only the newest
 * response updates the list, the loading flag and the page counter.
 */
package com.sytanix.qz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.R;
import com.sytanix.qz.activity.PxActivity;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.PxItemAdapter;
import com.sytanix.qz.bean.PxbInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.event.Pxevent;
import com.sytanix.qz.event.Screenevent;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个培训类型的培训班列表
 */
public class PxFragment extends Fragment implements PxActivity.PxRefreshListener {
    /**
     * Kept across onCreateView calls so the views, adapter and scroll listener are set up once,
     * while EventBus registration is repeated each time and undone in onDestroyView.
     */
    private View view;
    RecyclerView pxRv;
    ImageView noDataIv;
    PxItemAdapter pxItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Stays -1 until the first Pxevent; refresh and load-more do nothing while no type is set.
     */
    private int typeId = -1;
    private String status = "";
    /**
     * Page of the last request; load-more raises it before asking, and a failed later page lowers
     * it back.
     */
    private int currentPage = 1;
    private int lastLoad;//只显示最后一次加载的结果
    private boolean loading;//最后一次加载还没有结果时，不再加载更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
            initViews();
            initLoadMoreListener();
        }
        EventBus.getDefault().register(this);
        // The visible fragment becomes the activity's refresh target; setUserVisibleHint does the
        // same when a hidden fragment later becomes visible.
        if (getUserVisibleHint()) {
            ((PxActivity) getActivity()).setPxRefresh(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, while getActivity() is null;
        // onCreateView then registers it instead.
        if (isVisibleToUser && getActivity() != null) {
            ((PxActivity) getActivity()).setPxRefresh(this);
        }
    }

    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);
        pxItemAdapter = new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);
        // The footer starts as no more data, so nothing looks loadable before the first page
        // arrives.
        pxItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
    }

    /**
     * 切换培训类型或筛选报名状态
     */
    public void onEvent(Pxevent event) {
        // A new type or status always starts again from page 1.
        typeId = event.getTypeId();
        status = event.getStatus();
        currentPage = 1;
        getTrainingClass(typeId, status, currentPage);
    }

    /**
     * 筛选面板显示/隐藏
     */
    public void onEvent(Screenevent event) {
        // Only panel events sent from PxActivity change this list.
        if ("PxActivity".equals(event.getFrom())) {
            pxItemAdapter.setIsShowScreen(event.isShow());
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPxRefresh(int position, SwipeRefreshLayout refreshLayout) {
        // Kept so the response callbacks can stop this spinner; with no type chosen the spinner
        // stops at once.
        this.refreshLayout = refreshLayout;
        if (typeId == -1) {
            refreshLayout.setRefreshing(false);
            return;
        }
        currentPage = 1;
        getTrainingClass(typeId, status, currentPage);
    }

    /**
     * 加载更多
     */
    private void initLoadMoreListener() {
        // onScrolled keeps the last visible position, and a stop on the adapter's last item asks
        // for the next page; with an item count of 11, loading starts when scrolling stops with
        // position 10 visible.
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount()
                        && typeId != -1) {
                    // Skipped while an earlier request has no answer or a pull-to-refresh is
                    // running, so a page is not requested twice at once.
                    if (!loading && (refreshLayout == null || !refreshLayout.isRefreshing())) {
                        pxItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);//正在加载
                        currentPage++;
                        getTrainingClass(typeId, status, currentPage);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void getTrainingClass(int typeId, String status, final int page) {
        // Each call takes a new number; a response compares it with lastLoad and is ignored once a
        // newer request has started.
        final int load = ++lastLoad;
        loading = true;
        String url = "https://training.example/api/mobile/GetTrainingClass?";
        Map<String, String> heads = new HashMap<>();
        // The sign goes in the ASPXAUTH header; the + "" turns a null sign into "null".
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("TypeId", typeId + "");
        params.put("Status", status);
        params.put("pageCount", "10");
        params.put("page", page + "");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // A stale response returns before touching loading, so the newer request
                        // still blocks load-more until it answers. For example, load-more takes
                        // number 3 and a refresh then takes 4: response 3 is dropped.
                        if (load != lastLoad) {
                            return;
                        }
                        loading = false;
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        LogUtils.e("GetTrainingClass", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logout dialog and leaves the list as it is.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {
                            JSONArray list = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<PxbInfo> pxbInfoList = JsonUitl.stringToList(list.toString(), PxbInfo.class);
                            // Page 1 goes through AddHeaderItem and later pages through
                            // AddFooterItem; an empty later page also shows the all-loaded toast.
                            if (page == 1) {
                                pxItemAdapter.AddHeaderItem(pxbInfoList);
                            } else {
                                pxItemAdapter.AddFooterItem(pxbInfoList);
                                if (pxbInfoList.size() == 0) {
                                    ToastUtil.showToast("数据已加载完毕");
                                }
                            }
                            // A page shorter than 10 ends load-more, so 7 items set NO_MORE_DATA;
                            // exactly 10 keeps it on, and the next page may come back empty.
                            pxItemAdapter.changeMoreStatus(pxbInfoList.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                            // The item count less one is passed as the row count, so an adapter
                            // count of 1 shows the no-data image.
                            setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Only the newest request clears loading and gives back its page, so the
                        // next scroll asks for the same page again; the spinner, footer and toast
                        // are reset for any failure.
                        if (load == lastLoad) {
                            loading = false;
                            if (page > 1) {
                                currentPage--;//这一页没有加载到，下次加载更多时重新请求
                            }
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        pxItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                        ToastUtil.showToast(info.getRetDetail());
                        setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                    }
                });
    }

    /**
     * A size of 0 hides the list and shows the no-data image; any other size shows the list.
     */
    public void setEmptyNoData(RecyclerView rv, ImageView noDataIv, int size) {
        if (size == 0) {
            rv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }
}
