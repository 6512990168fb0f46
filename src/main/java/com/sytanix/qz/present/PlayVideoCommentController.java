/*
 * Runs the comment list for one course: a RecyclerView with a header view, pages of 10 comments,
 * pull-to-refresh, load-more on scroll, and a dialog for posting a rated comment. The constructor
 * binds the views, then fetches page 1. Pull-to-refresh resets currentPage to 1. Scrolling to the
 * last item while CommentList holds exactly currentPage × 10 entries requests the next page. Page
 * 1 results go to the adapter's AddHeaderItem and later pages to AddFooterItem. A successful post
 * resets to page 1 and reloads.
 */
package com.sytanix.qz.present;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.PlayVideoCommentAdapter;
import com.sytanix.qz.bean.CourseCommentBean;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.widget.MyRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoCommentController {

    private RecyclerView evaluate_rcylv;
    private SwipeRefreshLayout evaluate_Srlt ;
    private  RatingBar commenthead_RatingBar ;
    /**
     * Handed to the adapter at construction; the load-more check compares its size with
     * currentPage × 10.
     */
    private  List<CourseCommentBean> CommentList = new ArrayList<> ();
    private PlayVideoCommentAdapter playVideoCommentAdapter;
    private View header,headview;
    /**
     * Score sent with a new comment; reset to 5 whenever the dialog opens and changed by the
     * dialog's rating bar.
     */
    private  int ratingscore = 5 ;
    /**
     * Last visible adapter position, written in onScrolled and read in onScrollStateChanged to
     * tell whether the bottom of the list is reached.
     */
    private int lastVisibleItem;
    private String courseId ;
    private LinearLayout comment_layout;
    private TextView comment_count  ,comment_evalute;
    private Context mContext;
    /**
     * 1-based number of the last page requested; it drives both the Page parameter and the
     * full-page check.
     */
    private int currentPage = 1;
    private View view;
    /**
     * initView must run before initData, because the first load's callback writes to the adapter,
     * the header count text and the refresh layout.
     */
    public PlayVideoCommentController(Context mContext, View view , String courseId ) {
        this.mContext = mContext;
        this.courseId = courseId;
        this.view  = view  ;
        initView(  );
        initData();

    }

    private void initView(  ) {
		//评论记录
        evaluate_rcylv = view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
		//下拉刷新
        evaluate_Srlt = view.findViewById(R.id.evaluate_Srlt);
		//评论内容适配器
        playVideoCommentAdapter = new PlayVideoCommentAdapter(mContext, CommentList);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
		//评论头布局
        header = LayoutInflater.from(mContext).inflate(R.layout.playcomment_head, evaluate_rcylv, false);
        playVideoCommentAdapter.setHeaderView(header);
		//头布局评论评分
        comment_evalute =  header.findViewById(R.id.commenthead_evalute);
		//评论总数
        comment_count =  header.findViewById(R.id.comment_count);
		//我来评论布局
        comment_layout = header.findViewById(R.id.comment_layout);
		//头布局评分
        commenthead_RatingBar =  header.findViewById(R.id.commenthead_RatingBar);
		//点击我来评论
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				//弹出评论
                showCommentDialog();
            }
        });

		//下拉刷新

        evaluate_Srlt.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Going back to page 1 routes the response to AddHeaderItem and restarts
                        // the full-page arithmetic used for load-more.
                        currentPage = 1;
                        getCourseCommentList( courseId  ,"" ,currentPage,  10 );

                    }
                });
		//滑到底部加载更多
        evaluate_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //上一页已到且已满才加载下一页（加载中、已到末页时不再翻页）
                if(newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem  + 1) == playVideoCommentAdapter.getItemCount()
                        && CommentList.size() == currentPage * 10){
                    // Paging is skipped during a pull refresh, so the load-more increment cannot
                    // interleave with the reset to page 1.
                    if(!evaluate_Srlt.isRefreshing()){
					//显示正在加载
                        playVideoCommentAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        // currentPage is advanced before the request is sent; onFailure steps it
                        // back if this page fails.
                        currentPage ++;
                        getCourseCommentList(courseId  ,"" ,currentPage,  10 );
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in initView.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    private void initData() {
        getCourseCommentList(  courseId  ,"" , 1 , 10);
    }

    /**获取课程评论列表
     *
     * */
    public void getCourseCommentList(String courseId  ,String Keyword , final int page , int rows ) {

        String url = "https://training.example/api/mobile/getCourseCommentList?";
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId",courseId );
        params.put("Keyword", Keyword);
        params.put("Page", String.valueOf(page));
        params.put("Rows", String.valueOf(rows));

        HashMap<String, String> map = new HashMap<>();
        // The "" + prefix sends a null sign as the text "null" rather than throwing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url)
                .addParams(params).addHeads(map).setRequestType(1).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("getCourseCommentList", result);
                //失败的页下次再加载
                if (page > 1 && page == currentPage) {
                    currentPage--;
                }
                evaluate_Srlt.setRefreshing(false);
                // After any failure the refresh spinner stops and the footer shows NO_MORE_DATA.
                playVideoCommentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    JSONObject json = jsonObject.getJSONObject("Data");
                    String count = json.optString("TotalCount");
                    JSONArray jsonArray = json.optJSONArray("List");
                    List<CourseCommentBean> list =   JsonUitl.stringToList(jsonArray.toString(),CourseCommentBean.class);
                    // The request's own page value, not currentPage, decides where the items go,
                    // so a late page-1 response is still placed at the head.
                    if (page == 1 ){
                        playVideoCommentAdapter.AddHeaderItem(list);
                    }else {
                        playVideoCommentAdapter.AddFooterItem(list);

                    }
                    // The header count shows the server's TotalCount, not the number of comments
                    // loaded so far.
                    comment_count.setText("评论详情("+count + "个评论)");
                    playVideoCommentAdapter.notifyDataSetChanged();
                    evaluate_Srlt.setRefreshing(false);
                    //修改显示文字
                    playVideoCommentAdapter.changeMoreStatus(list.size() < rows ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    LogUtils.e("getCourseCommentList", result);
                    LogUtils.e("getCourseCommentList", count + "集合长度" + CommentList.size());

                }
            }
        });
    }


    /** 添加课程评论
     * */
    public void AddCourseComment( String courseId  ,String Content  ,  int Score  ){
        String url = "https://training.example/api/mobile/AddCourseComment?";

        HashMap<String, String> params = new HashMap<>();
        params.put("CourseId",courseId);
        params.put("Content", Content);
        params.put("Score", String.valueOf( Score));
        LogUtils.e("AddCourseComment",courseId + Content +  Score  );

        HashMap<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url)
                .addParams(params).addHeads(map).setRequestType(1).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("AddCourseComment", result);
                // A failed request only shows a toast; the comment list is left as it was.
                ToastUtil.showToast("评论提交失败");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();

                JSONObject jsonObject = new JSONObject(result);
                String type1 = jsonObject.optString("Type");
                if ("401".equals(type1)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    // Past the 401 check, getString throws when Type or Message is missing; a Type
                    // other than "1" or "0" only logs the body.
                    String type = jsonObject.getString("Type");
                    String Message = jsonObject.getString("Message");
                    if ("1".equals(type)) {
                        ToastUtil.showToast("评论提交成功");
                        // The reset must come before the reload so that later load-more checks
                        // count from page 1 again.
                        currentPage = 1;
                        getCourseCommentList(courseId, "", 1, 10);

                    } else if ("0".equals(type)) {
                        ToastUtil.showToast("提交失败," + Message);

                    }


                    LogUtils.e("AddCourseComment", result);

                }

            }
        });
    }

						//我来评论dialog布局
    private void showCommentDialog() {
        // ratingscore goes back to 5 so each dialog starts at the default score, whatever the
        // previous dialog chose.
        final AlertDialog alertDialog =   new AlertDialog.Builder(mContext).create();
        ratingscore = 5;
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before setContentView, so the custom layout replaces the content of
        // the already created window.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The dialog is 80% of the screen width; a 1080 px wide screen gives 864 px, with the
        // fraction truncated by the int cast.
        layoutParams.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(layoutParams);
        // Clearing these flags lets the EditText inside the AlertDialog take focus and input. The
        // soft-input mode starts with the keyboard hidden and resizes the window when the keyboard
        // appears.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final MyRatingBar ratingBar = (MyRatingBar) window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et = (EditText) window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend = (TextView) window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        TextView comment_commit = (TextView) window.findViewById(R.id.dialog_comment_commit);
							//评论的RatingBar选中监听
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast truncates, so a rating of 3.5 sends 3; none of the label checks match
                // 3.5, so the label keeps its previous text.
                ratingscore = (int) ratingCount;
                if (ratingCount == 5) {
                    comment_recommend.setText("极佳");
                }
                if (ratingCount == 4) {
                    comment_recommend.setText("推荐");
                }
                if (ratingCount == 3) {
                    comment_recommend.setText("良好");
                }
                if (ratingCount == 2) {
                    comment_recommend.setText("一般");
                }
                if (ratingCount == 1) {
                    comment_recommend.setText("较差");
                }
            }
        });

        //评论提交点击事件
        comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before sending, and the request goes out with the current text
                // and ratingscore whatever their values.
                alertDialog.dismiss();
                String comment_content = comment_et.getText().toString();
                AddCourseComment(  courseId  ,comment_content  , ratingscore);

            }
        });
    }
}
