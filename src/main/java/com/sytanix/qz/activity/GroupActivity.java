/*
 * Lets the user pick a user group from a tree of groups that is fetched one level at a time. The
 * no-argument GetGroupList loads the groups under parent 1 into groupList and the adapter, and
 * pull-to-refresh reloads them after a short delay. Tapping a group calls GetGroupList with that
 * group's id: if the server returns children, GroupTwoActivity opens for a result; otherwise the
 * tapped group is returned to the caller at once. When a child screen answers RESULT_OK,
 * onActivityResult passes its GROUP_NAME and GROUP_ID back as groupName and groupId and closes
 * this screen.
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
import android.util.Log;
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
import com.sytanix.qz.adapter.GroupItemAdapter;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.bean.GetDegreeBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupActivity extends BaseActivity {

    private RecyclerView groupRv;
    private ImageView noDataIv;
    private LinearLayoutManager mLinearLayoutManager;
    private GroupItemAdapter groupItemAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout backRat;
    /**
     * Replaced by each top-level load; item clicks index into it, so it has to be set before a tap
     * is handled.
     */
    private List<GetDegreeBean> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initView();
        loadDatas();
        initPullRefresh();
    }

    public void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        // The whole level arrives in one response, so the adapter's load-more state is set to no
        // more data from the start.
        groupItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupActivity.this.finish();
            }
        });

        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The position is used as a direct index into groupList, the list from the most
                // recent top-level load.
                GroupActivity.this.GetGroupList(groupList.get(position).getUserGroupId(), groupList.get(position).getUserGroupName());
            }
        });

    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms on a Handler bound to the current (main) thread before reloading;
                // either callback of GetGroupList stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList();

                    }
                }, 500);
            }
        });
    }

    /**
     * A size of 0 hides the list and shows the no-data image; any other size shows the list and
     * hides the image.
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


    /**
     * Asks the server for the children of groupId. If there are any, the name is stored in
     * selectGroupMap under key 0 and GroupTwoActivity starts with request code 0. If there are
     * none, this group becomes the result and the screen finishes.
     */
    public void GetGroupList(final int groupId, final String selectGroupName) {
        String url = "https://training.example/api/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", groupId + "");
        OkHttpUtil.Builder().build(GroupActivity.this)
                .doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(map).addParams(params)
                        .build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        Log.e("resulteeeeeeeeeeeeeeee", result.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(GroupActivity.this);
                            // Returning early means a 401 reply neither opens a child screen nor
                            // finishes this activity.
                            return;
                        }
                        JSONObject json = jsonObject.getJSONObject("Data");
                        JSONArray jsonArray = json.getJSONArray("GroupInfoList");
                        List<GetDegreeBean> getDegreeBeanList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                        if (getDegreeBeanList.size() > 0) {
                            // The application-wide map keeps the first-level name under key 0
                            // before the child screen opens.
                            MyApplication.getInstance().selectGroupMap.put(0, selectGroupName);
                            Intent intent = new Intent(GroupActivity.this, GroupTwoActivity.class);
                            intent.putExtra("GROUP_ID", groupId);
                            intent.putExtra("GROUP_NAME", selectGroupName);
                            startActivityForResult(intent, 0);
                        } else {
                            // The launching intent is reused as the result intent, and the caller
                            // receives the extras groupName and groupId.
                            Intent intent = getIntent();
                            intent.putExtra("groupName", selectGroupName);
                            intent.putExtra("groupId", groupId);
                            GroupActivity.this.setResult(RESULT_OK, intent);
                            GroupActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        showToast(info.getRetDetail());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 0) {
                    String groupName = data.getStringExtra("GROUP_NAME");
                    // A missing GROUP_ID extra reads as 0.
                    int groupId = data.getIntExtra("GROUP_ID", 0);
                    Intent intent = getIntent();
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("groupId", groupId);
                    GroupActivity.this.setResult(RESULT_OK, intent);
                    GroupActivity.this.finish();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Starts the first top-level load and installs the pull-to-refresh listener.
     */
    public void loadDatas() {
        GetGroupList();
        initPullRefresh();
    }

    /**
     * Loads the first level, the groups whose parent id is 1, and replaces groupList with them;
     * clicks on the list depend on this field.
     */
    public void GetGroupList() {
        String url = "https://training.example/api/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", 1 + "");
        OkHttpUtil.Builder().build(GroupActivity.this)
                .doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(map).addParams(params)
                        .build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The spinner is stopped before parsing, so it also ends when the reply is
                        // a 401.
                        refreshLayout.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(GroupActivity.this);
                        } else {
                            JSONObject json = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = json.getJSONArray("GroupInfoList");
                            groupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                            // The adapter is updated only when parsing produced a list; the
                            // empty-state check below runs either way.
                            if (null != groupList) {
                                groupItemAdapter.AddHeaderItem(groupList);
                                groupItemAdapter.setTag(false);
                            }
                            // The adapter's item count minus one is taken as the number of groups.
                            // For example, an adapter reporting 1 item gives 0 and shows the
                            // no-data image, while 4 items gives 3 and shows the list.
                            setEmptyNoData(groupRv, noDataIv, groupItemAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request stops the spinner and toasts the detail; groupList and
                        // the adapter keep their previous contents.
                        refreshLayout.setRefreshing(false);
                        showToast(info.getRetDetail());
                    }
                });
    }
}
