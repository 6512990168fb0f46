/*
 * Collects a feedback title, body and category and posts them to the server. On creation
 * CommentType requests the category list, and its callback stops the refresh spinner and fills the
 * grid through setFeedAdapter. Tapping a grid cell stores the matching CommentTypeBean in
 * selectedType. The publish button checks both text fields and selectedType, then passes the text
 * and the category's class code to AddMessage, which closes the screen when the server answers
 * with Type 1. The activity sits in the shared MyApplication.activityList from onCreate until
 * onDestroy.
 */
package com.sytanix.qz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.FeedAdapter;
import com.sytanix.qz.bean.CommentTypeBean;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.widget.BottomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private EditText title;
    private EditText content;
    private Button publish;
    private SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout icon_back;
    GridView gridView;
    View view;
    LinearLayout parent;
    FeedAdapter feedAdapter;
    /**
     * Null until the user taps a category; the publish button refuses to submit while it is null.
     */
    CommentTypeBean selectedType = null;
    BottomDialog bottomDialog = null;
    /**
     * Collects every non-empty category list that CommentType receives; the grid itself is given
     * the list from the latest response.
     */
    List<CommentTypeBean> commentTypeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Added here and removed in onDestroy, so the shared list holds this activity only while
        // it is alive.
        MyApplication.activityList.add(this);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initview() {
        gridView = (GridView) findViewById(R.id.gv);
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setVisibility(View.VISIBLE);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        publish = (Button) findViewById(R.id.publish);
        TextView textView = (TextView) findViewById(R.id.titie);
        textView.setText("反馈中心");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner shows from the start and is turned off by either CommentType callback, so it
        // covers the initial load of categories.
        swipeRefreshLayout.setRefreshing(true);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentText = content.getText().toString();
                String titleText = title.getText().toString();
                // Checks run in the order title, content, category, and only the first missing one
                // is reported; e.g. an empty title with an empty body shows only the title prompt.
                if (TextUtils.isEmpty(titleText)) {
                    ToastUtil.showToast("请输入反馈标题");
                } else if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.showToast("请输入反馈内容");
                } else if (null == selectedType) {
                    ToastUtil.showToast("请选择反馈类型");
                } else {
                    // The fields are read again here, within the same click as the checks above,
                    // so the submitted text is the text that passed them.
                    String Content = FeedbackActivity.this.content.getText().toString();
                    String Title = FeedbackActivity.this.title.getText().toString();
                    String classCode = selectedType.getClassCode();
                    AddMessage(Title, Content, classCode);
                }
            }
        });
        view = LayoutInflater.from(this).inflate(R.layout.feedback_class, null);
        bottomDialog = new BottomDialog(R.style.MenuAnimationFade, view, parent);
    }

    private void initData() {
        CommentType();
    }


    /**
     * Posts the feedback with the user's sign as the ASPXAUTH header and Title, Content and
     * ClassCode as parameters; the reply is handled asynchronously in the callback below.
     */
    public void AddMessage(final String Title, String Content, String ClassCode) {
        String url = "https://training.example/api/mobile/AddMessage?";
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the sign into a String; a null sign becomes the text "null".
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Title", Title);
        stringMap.put("Content", Content);
        stringMap.put("ClassCode", ClassCode);
        OkHttpUtil.Builder().build(FeedbackActivity.this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("AddMessage", result + "ppp");
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // Type 401 shows the login-out dialog. Type 1 is success: it toasts and
                        // closes the screen. Any other Type shows the server's message if one was
                        // sent, and otherwise shows nothing.
                        if (401 == httpResult.getType()) {
                            DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);
                        } else if (httpResult.getType() == 1) {
                            showToast("提交成功");
                            FeedbackActivity.this.finish();
                        } else {
                            if (httpResult.getMessage() != null) {
                                String message = httpResult.getMessage();
                                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Shows the failure detail as a toast; the form stays filled, so the user
                        // can press publish again.
                        showToast(info.getRetDetail());
                    }
                });
    }

    /**
     * Fetches the feedback categories, sending only the auth header; on success the Data.List
     * array is mapped to CommentTypeBean objects and shown in the grid.
     */
    public void CommentType() {
        String url = "https://training.example/api/mobile/CommentType?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(FeedbackActivity.this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // Both callbacks stop the spinner and disable pull-to-refresh, so the
                        // categories load once per screen and cannot be reloaded by swiping.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns Type as text whether the JSON holds it as a number or
                        // a string, so the comparison with "401" matches both forms.
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);
                        } else {
                            // getJSONObject and getJSONArray throw JSONException when Data or List
                            // is absent, so any non-401 reply is expected to carry both.
                            JSONObject json = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = json.getJSONArray("List");
                            List<CommentTypeBean> list = JsonUitl.stringToList(jsonArray.toString(), CommentTypeBean.class);
                            if (list.size() > 0) {
                                commentTypeBeanList.addAll(list);
                            }
                            // Passes the freshly parsed list even when it is empty, so the grid
                            // reflects the latest response rather than the accumulated list.
                            setFeedAdapter(list);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                        Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls hand the new
     * list to the existing adapter instead.
     */
    public void setFeedAdapter(final List<CommentTypeBean> commentTypeBeen) {
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(commentTypeBeen, this);
            gridView.setAdapter(feedAdapter);
        } else {
            feedAdapter.chageFeedAdapte(commentTypeBeen);
        }


        // The listener is replaced on every call and captures the list passed in, so a tap at
        // position n selects element n of the most recent list. For example, tapping the third
        // cell highlights it through changeSelected and stores index 2 in selectedType.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                feedAdapter.changeSelected(position);
                selectedType = commentTypeBeen.get(position);
            }
        });
    }


    //显示对话框
    public void showDialog_comment() {
        // Asks for confirmation and then submits through AddMessage. Unlike the publish button it
        // does not check the fields, so selectedType must already be set before this dialog is
        // shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("是否提交反馈意见?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String Content = FeedbackActivity.this.content.getText().toString();
                String Title = FeedbackActivity.this.title.getText().toString();
                String classCode = FeedbackActivity.this.selectedType.getClassCode();
                AddMessage(Title, Content, classCode);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//关闭对话框
            }
        });
        builder.create().show();
    }
}
