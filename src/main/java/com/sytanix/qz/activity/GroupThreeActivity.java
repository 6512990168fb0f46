/*
 * Lists the children of one group, passed in through the GROUP_ID and GROUP_NAME extras, and
 * returns the user's choice to the caller. loadDatas reads those extras into groupId and
 * groupName, shows the name as the title and calls GetGroupList. The reply fills groupList with
 * the children plus an entry for the group itself. A tap finishes with RESULT_OK and the chosen
 * group in GROUP_NAME and GROUP_ID, and position 0 returns the group that opened this screen.
 * Pull-to-refresh queries the same group again after 500 ms.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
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

public class GroupThreeActivity extends BaseActivity {

    TextView titleTv;
    RelativeLayout backRat;
    SwipeRefreshLayout refreshLayout;
    RecyclerView groupRv;
    ImageView nodataIv;
    LinearLayoutManager mLinearLayoutManager;
    GroupItemAdapter groupItemAdapter;
    List<GetDegreeBean> groupList;
    /**
     * The name and id of the group whose children are listed; loadDatas reads them from the
     * launching intent, and the title, refreshes, position 0 and the appended entry all use them.
     */
    String groupName;
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_three);
        initView();
        loadDatas();
        initPullRefresh();
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the groupId field, so a refresh queries the group this screen was
                        // opened with again.
                        GroupThreeActivity.this.GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }

    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupThreerefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        titleTv = (TextView) findViewById(R.id.titleTv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        // The whole level comes in one response, so the adapter's load-more state is set to no
        // more data.
        groupItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        backRat = (RelativeLayout) findViewById(R.id.backRat);

        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Position 0 returns the group this screen was opened for instead of one of its
                // children.
                if (position == 0) {
                    Intent intent = getIntent();
                    intent.putExtra("GROUP_NAME", groupName);
                    intent.putExtra("GROUP_ID", groupId);
                    GroupThreeActivity.this.setResult(RESULT_OK, intent);
                    GroupThreeActivity.this.finish();
                } else {
                    Intent intent = getIntent();
                    // Other positions index groupList directly, so a tap must come after a load
                    // has set the list.
                    intent.putExtra("GROUP_NAME", groupList.get(position).getUserGroupName());
                    intent.putExtra("GROUP_ID", groupList.get(position).getUserGroupId());
                    GroupThreeActivity.this.setResult(RESULT_OK, intent);
                    GroupThreeActivity.this.finish();
                }
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupThreeActivity.this.finish();
            }
        });
    }


    /**
     * Must run after initView, because it writes to titleTv, and before any refresh, because the
     * refresh reads groupId; a missing GROUP_ID extra reads as 0.
     */
    public void loadDatas() {
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);
        GetGroupList(groupId);
    }

    /**
     * A size of 0 hides the list and shows the no-data image; any other size does the reverse.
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
     * The parameter shadows the field of the same name. The request uses the parameter, while the
     * appended entry pairs the parameter id with the groupName field.
     */
    public void GetGroupList(final int groupId) {
        String url = "https://training.example/api/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", groupId + "");
        OkHttpUtil.Builder().build(GroupThreeActivity.this)
                .doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(map).addParams(params)
                        .build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped before parsing, so it also ends when the reply is
                        // a 401.
                        refreshLayout.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(GroupThreeActivity.this);
                        } else {
                            JSONObject json = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = json.getJSONArray("GroupInfoList");
                            groupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                            if (null != groupList) {
                                // Adds an entry for the parent group after its children, so the
                                // adapter gets at least one item whenever parsing produced a list;
                                // e.g. two children give three entries.
                                groupList.add(new GetDegreeBean(groupId, groupName));
                                groupItemAdapter.AddHeaderItem(groupList);
                                groupItemAdapter.setTag(true);
                            }
                            // The adapter's item count minus one is taken as the number of
                            // entries; an adapter reporting 1 item gives 0 and shows the no-data
                            // image.
                            setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request stops the spinner and toasts the detail, and the list
                        // keeps its previous contents.
                        refreshLayout.setRefreshing(false);
                        showToast(info.getRetDetail());
                    }
                });
    }


}
