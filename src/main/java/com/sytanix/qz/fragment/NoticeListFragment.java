/*
 * Shows a server-paged notice list, ten rows per page, with pull-to-refresh for page 1 and
 * automatic loading of the next page when scrolling stops on the last row. currentPage and
 * loadingMore are shared by the scroll listener, the refresh listener and the request callbacks;
 * the spinner's refreshing state also blocks load-more. Page 1 goes to the adapter through
 * AddHeaderItem and later pages are appended through AddFooterItem, and a page with fewer than ten
 * rows switches the footer to NO_MORE_DATA. A response whose Type is "401" opens a login dialog
 * instead of changing the list, and an empty list swaps the RecyclerView for a placeholder image.
 */
package com.sytanix.qz.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.NoticeItemAdapter;
import com.sytanix.qz.bean.Notice;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListFragment extends Fragment {
    private View view;
    SwipeRefreshLayout noticeSrlt;
    RecyclerView noticeRv;
    ImageView noDataIv;
    NoticeItemAdapter noticeItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    RelativeLayout backRat;
    /**
     * Page to request next, starting at 1; incremented before a load-more, set back to 1 on
     * refresh and decremented again when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * Blocks a second load-more while one is pending; both callbacks clear it.
     */
    private boolean loadingMore;//加载更多的请求还没有结果

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once so the same list and adapter survive a recreated view.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_notice, container, false);
        }
        initViews();
        initListener();
        loadDatas();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.notice_noDataIv);
        backRat = (RelativeLayout) view.findViewById(R.id.backRat);
        noticeSrlt = (SwipeRefreshLayout) view.findViewById(R.id.notice_infoSrlt);
        noticeSrlt.setColorSchemeColors(Color.RED);
        noticeRv = (RecyclerView) view.findViewById(R.id.notice_infoRv);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        noticeRv.setItemAnimator(new DefaultItemAnimator());
        noticeRv.setLayoutManager(mLinearLayoutManager);
        noticeItemAdapter = new NoticeItemAdapter(getActivity());
        noticeRv.setAdapter(noticeItemAdapter);
        // Starts as NO_MORE_DATA so the footer offers no load-more before the first page arrives.
        noticeItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        // Posted so the spinner is set after layout; while it shows, the scroll listener refuses
        // to load more.
        noticeSrlt.post(new Runnable() {
            @Override
            public void run() {
                noticeSrlt.setRefreshing(true);
            }
        });
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    public void initPullRefresh() {
        noticeSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 is requested 500 ms after the pull, through a Handler made on the UI
                // thread in onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getNoticeList(currentPage);
                    }
                }, 500);
            }
        });
    }

    private void initLoadMoreListener() {
        noticeRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops on the adapter's last row, e.g. with an item
                // count of 11 the last visible position must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == noticeItemAdapter.getItemCount()) {
                    // Skips the request while a refresh is showing or an earlier load-more has not
                    // answered.
                    if (!noticeSrlt.isRefreshing() && !loadingMore) {
                        loadingMore = true;
                        noticeItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        ++currentPage;
                        getNoticeList(currentPage);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //不断更新最后一个可见item的位置
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void loadDatas() {
        getNoticeList(currentPage);
    }

    /**
     * The parameter shadows the field, so the callbacks know which page this response belongs to
     * even if the field has changed meanwhile.
     */
    public void getNoticeList(final int currentPage) {
        String url = "https://training.example/api/mobile/GetNoticeInfoList?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("page", "" + currentPage);
        stringMap.put("Rows", "10");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Flags are cleared before parsing, so an exception in the JSON handling below
                // cannot leave load-more blocked or the spinner running.
                loadingMore = false;
                if (noticeSrlt.isRefreshing()) {
                    noticeSrlt.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<Notice> noticeList = JsonUitl.stringToList(jsonArray.toString(), Notice.class);
                    // Page 1 goes through AddHeaderItem, while later pages are appended with
                    // AddFooterItem.
                    if (currentPage == 1) {
                        noticeSrlt.setRefreshing(false);
                        noticeItemAdapter.AddHeaderItem(noticeList);
                    } else {
                        noticeItemAdapter.AddFooterItem(noticeList);
                        if (noticeList.size() == 0) {
                            noticeItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after both branches and so overrides the status set at 410; a page of 7
                    // rows gives NO_MORE_DATA, while a full page of 10 keeps PULLUP_LOAD_MORE, so
                    // the next request may come back empty.
                    noticeItemAdapter.changeMoreStatus(noticeList.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    // One is subtracted from the item count for the extra footer row, so a size of
                    // 0 means no notices.
                    setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                loadingMore = false;
                if (noticeSrlt.isRefreshing()) {
                    noticeSrlt.setRefreshing(false);
                }
                // Rolls back only a failed load-more that is still the current page: a failed page
                // 3 sets the field back to 2, so the next scroll asks for 3 again; if a refresh
                // has reset it to 1 meanwhile, it is left alone.
                if (currentPage > 1 && currentPage == NoticeListFragment.this.currentPage) {
                    NoticeListFragment.this.currentPage--;//这一页没有加载到，下次加载更多时重新请求
                }
                // The request's RetDetail text is shown directly as the toast message.
                Toast.makeText(getActivity(), info.getRetDetail(), Toast.LENGTH_SHORT).show();
                setEmptyNoData(noticeRv, noDataIv, noticeItemAdapter.getItemCount() - 1);
            }
        });
    }

    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
