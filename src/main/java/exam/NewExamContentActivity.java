/*
 * Shows one timed exam: it fetches the paper over HTTP, turns each theme into a question page in a
 * ViewPager, and counts down the time limit on screen. When the user confirms, or when the time
 * runs out, it posts the answers as JSON and opens the result screen. The lists dataItems,
 * viewItems and questionInfos are filled together, so index i in each refers to the same question.
 * The countdown lives in minute and second, which a Timer thread ticks through handlerTime.
 * Starting and stopping always go through handlerStopTime messages. The pause, dialog and
 * lifecycle paths stop the timer and later restart it.
 */
package exam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.R;
import com.sytanix.qz.activity.ExamResultActivity;
import com.sytanix.qz.bean.AnswerItem;
import com.sytanix.qz.bean.ExamListInfo;
import com.sytanix.qz.bean.ExamResultInfo;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.SaveQuestionInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.TimeUtil;
import com.sytanix.qz.utils.ToastUtil;
import com.sytanix.qz.widget.NoScrollHorizontalViewPager;
import com.sytanix.qz.widget.ViewPagerScroller;

import exam.bean.AnSwerInfo;
import exam.bean.ItemInfo;
import exam.bean.ThemeInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewExamContentActivity extends BaseActivity {
    SwipeRefreshLayout refreshLayout;
    RelativeLayout examBackRat;
    TextView examTitleTv;
    TextView timeLimitTv;
    NoScrollHorizontalViewPager viewPager;
    TextView tv_exam_total;
    Button btn_exam_previous;
    Button btn_exam_next;
    ImageView iv_exam_pull;
    public List<Map<String , SaveQuestionInfo>> list = new ArrayList<>();
    NewExamSubmitAdapter pagerAdapter;
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    List<AnSwerInfo> dataItems = new ArrayList<>();
    /**
     * Null whenever the countdown is stopped; a cancelled Timer cannot schedule again, so
     * startTime creates a new one after each stopTime.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Counts how often a tick found 00:00; auto-submit runs only when it first reaches 1, so a
     * tick queued before the timer was cancelled cannot submit twice.
     */
    int isFirst;
    /**
     * Remaining time split into whole minutes and leftover seconds; a limit of 2700 seconds gives
     * minute 45 and second 0.
     */
    int minute = 0;
    int second = 0;
    private ProgressDialog progressDialog;
    ExamListInfo examListInfo;
    private String ExamID = "";
    //传递数据所需定义
    int index;
    private PopupWindow mPopWindow;

    /**
     * Only read in onDestroy, where it is dismissed if it is still showing.
     */
    AlertDialog showSubmitDlg;

    /**
     * Wall-clock time when the paper finished loading; submitAnswer subtracts it from the current
     * time to get the time the user spent.
     */
    String startTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam_content);
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    LinearLayout ll_exam_pull;
    /**
     * Besides binding views, this installs the custom pager scroller. That step needs viewPager to
     * be assigned first.
     */
    public void initViews(){
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.srl_eaxm_refreshcontent);
        // The refresh layout is used only as a loading spinner: pulling is disabled, and the
        // spinner runs until the paper is built or the request fails.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);
        viewPager=(NoScrollHorizontalViewPager)findViewById(R.id.vp_eaxm_content);
        examBackRat=(RelativeLayout)findViewById(R.id.rv_exam_BackRat);
        examTitleTv=(TextView)findViewById(R.id.tv_exam_Title);
        timeLimitTv=(TextView)findViewById(R.id.tv_exam_timeLimit);
        initViewPagerScroll();
        tv_exam_total=(TextView)findViewById(R.id.tv_exam_total);
        btn_exam_previous=(Button)findViewById(R.id.btn_exam_previous);
        btn_exam_next=(Button)findViewById(R.id.btn_exam_next);
        iv_exam_pull=(ImageView)findViewById(R.id.iv_exam_pull);
        ll_exam_pull=(LinearLayout)findViewById(R.id.ll_exam_pull);
    }
    /**
     * Reads the ExamListInfo passed in the intent extra "examinfo"; it must be present, because
     * its title and id are read straight away.
     */
    public void loadDatas(){
        examListInfo= (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        examTitleTv.setText(examListInfo.getExamTitle());
        ExamID=String.valueOf(examListInfo.getExamId());
        index=getIntent().getIntExtra("index",0);
        // TimeLimit arrives in minutes and is stored as seconds; "30" gives time 1800, so minute
        // 30 and second 0. A value of 0 means no limit, so the split is skipped.
        time= Integer.parseInt(examListInfo.getTimeLimit()) * 60;
        LogUtils.e("getTimeLimit",examListInfo.getTimeLimit()+"   ");
        if(time!=0){
            minute=time;
            second=0;
            minute=time/60;
            second=time-minute*60;
        }
        getExamContent(ExamID);
    }
    /**
     * Blocks input with a non-cancelable progress dialog while the paper is posted for. The dialog
     * is dismissed in both callbacks before anything else runs.
     */
    public void getExamContent(String examID) {
        progressDialog = ProgressDialog.show(this, "", "正在获取试卷...", true, false);
        String url = "https://exam-portal.example/api/mobile/GetExam?";
        Map<String, String> map = new HashMap<String, String>();
        // The user's sign goes in the ASPXAUTH header; the exam id and account go as form
        // parameters.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id", examID);
        stringMap.put("Account", User.getInstance().getUserAccount());
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        String Reulst = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(Reulst);
                        int Type = jsonObject.getInt("Type");
                        // Any Type other than 1 counts as a refusal: the server's Message is shown
                        // and the activity closes without building pages.
                        if(1!=Type){
                            ToastUtil.showToast(jsonObject.getString("Message"));
                            NewExamContentActivity.this.finish();
                            return;
                        }
                        JSONObject object = jsonObject.getJSONObject("Data");
                        String ExamTitle = object.getString("ExamTitle");
                        examTitleTv.setText(ExamTitle);
                        // The server's TimeLimit replaces the one from the intent, so the
                        // countdown follows the fetched paper.
                        time= Integer.parseInt(object.getString("TimeLimit")) * 60;
                        if(time!=0){
                            minute=time;
                            second=0;
                            minute=time/60;
                            second=time-minute*60;
                        }
                        // Each ThemeInfoList entry becomes a ThemeInfo holding its ItemInfo
                        // options. The next loop copies these into the AnSwerInfo and AnswerItem
                        // beans that the pager adapter uses.
                        JSONArray jsonArray = object.getJSONArray("ThemeInfoList");
                        List<ThemeInfo> themeInfoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectChild = jsonArray.getJSONObject(i);
                            ThemeInfo themeInfo = new ThemeInfo(objectChild.getInt("ThemeId"),
                                    objectChild.getString("ThemeTitle"),
                                    objectChild.getString("ThemeType"),objectChild.getDouble("ThemeScore"));
                            JSONArray jsonArrayChild = objectChild.getJSONArray("ItemInfo");
                            List<ItemInfo> itemInfoList = new ArrayList<>();
                            for (int j = 0; j < jsonArrayChild.length(); j++) {
                                JSONObject objectChildTwo = jsonArrayChild.getJSONObject(j);
                                ItemInfo itemInfo = new ItemInfo(
                                        objectChildTwo.getString("ThemeItemFlag"),
                                        objectChildTwo.getString("ThemeItemTitle"));
                                itemInfoList.add(itemInfo);
                            }
                            themeInfo.setItemInfoList(itemInfoList);
                            themeInfoList.add(themeInfo);
                        }
                        // If the server returns no themes, nothing below runs: no pages are built,
                        // the timer does not start and the spinner keeps running.
                        if (themeInfoList != null && themeInfoList.size() > 0) {
                            for (ThemeInfo themeInfo : themeInfoList) {
                                AnSwerInfo anSwerInfo = new AnSwerInfo();
                                anSwerInfo.setQuestionId(String.valueOf(themeInfo.getThemeId()));
                                anSwerInfo.setQuestionName(themeInfo.getThemeTitle());
                                anSwerInfo.setQuestionType(themeInfo.getThemeType());
                                List<AnswerItem> answerItemList = new ArrayList<>();
                                for (ItemInfo themeInfoItem : themeInfo.getItemInfoList()) {
                                    AnswerItem answerItem = new AnswerItem();
                                    answerItem.setThemeItemFlag(themeInfoItem.getThemeItemFlag());
                                    answerItem.setThemeItemTitle(themeInfoItem.getThemeItemTitle());
                                    answerItemList.add(answerItem);
                                }
                                anSwerInfo.setAnswerItemList(answerItemList);
                                dataItems.add(anSwerInfo);
                            }
                            // One inflated page view and one SaveQuestionInfo carrying the
                            // question id are added per question. This keeps the three lists the
                            // same length and in the same order.
                            for (int i = 0; i < dataItems.size(); i++) {
                                viewItems.add(getLayoutInflater().inflate(R.layout.viewpager_exam_item, null));
                                SaveQuestionInfo saveQuestionInfo=new SaveQuestionInfo();
                                saveQuestionInfo.setQuestionId(dataItems.get(i).questionId);
                                questionInfos.add(saveQuestionInfo);
                            }
                            // With no limit, the label shows fixed text and no timer is started.
                            // Otherwise a message 1 through handlerStopTime starts the ticking on
                            // the main thread.
                            if(time==0){
                                timeLimitTv.setText("无限制");
                            }else {
                                Message msg=new Message();
                                msg.what=1;
                                handlerStopTime.sendMessage(msg);
                            }
                            startTime=TimeUtil.getNowTime();
                            refreshLayout.setRefreshing(false);
                            pagerAdapter = new NewExamSubmitAdapter(NewExamContentActivity.this, viewItems, dataItems);
                            tv_exam_total.setText("1" + " / " + dataItems.size());
                            viewPager.setAdapter(pagerAdapter);
                            // Setting the offscreen limit to the question count keeps every page's
                            // view alive, rather than only those beside the current page.
                            viewPager.setOffscreenPageLimit(dataItems.size());
                            viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        refreshLayout.setRefreshing(false);
                        showToast(info.getRetDetail());
                        NewExamContentActivity.this.finish();
                    }
                });
    }

    /**
     * Builds {"ExamId": id, "Data": [{"QuestionId", "Answer"}, ...]} in questionInfos order and
     * passes it to submitAnswer.
     */
    public void uploadExamination(List<SaveQuestionInfo> saveQuestionInfoList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExamId", ExamID);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < saveQuestionInfoList.size(); i++) {
            JSONObject object1 = new JSONObject();
            SaveQuestionInfo saveQuestionInfo = saveQuestionInfoList.get(i);
            object1.put("QuestionId", saveQuestionInfo.getQuestionId());
            // For question type "2" the selected letters are sorted, so "CA" is sent as "AC"
            // whatever order they were picked in. Other types send the selection unchanged.
            if (saveQuestionInfo.getQuestionType().equals("2")) {
                char[] ans = saveQuestionInfo.getQuestionSelect().toCharArray();
                Arrays.sort(ans);
                object1.put("Answer", new String(ans));
            } else {
                object1.put("Answer", saveQuestionInfo.getQuestionSelect());
            }
            jsonArray.put(i, object1);
        }
        jsonObject.put("Data", jsonArray);
        submitAnswer(jsonObject);
    }
    /**
     * Posts the JSON as the request body with the same ASPXAUTH header used for fetching.
     */
    public void submitAnswer(JSONObject jsonObject) {
        String url ="https://exam-portal.example/api/mobile/UpdateUserExam?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParamJson(jsonObject.toString()).setRequestType(1).build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        LogUtils.e("submitAnswer", info.getRetDetail());
                        // Type 1 means graded: the Data object becomes an ExamResultInfo, the
                        // elapsed time is added, and the result screen opens with the list index
                        // and exam info.
                        if (httpResult.getType() == 1) {
                            JSONObject childJson = new JSONObject(info.getRetDetail()).getJSONObject("Data");
                            ExamResultInfo resultInfo = JsonUitl.stringToObject(childJson.toString(), ExamResultInfo.class);
                            Intent intent = new Intent(NewExamContentActivity.this, ExamResultActivity.class);
                            resultInfo.setUserTime(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), startTime));
                            intent.putExtra("EXAM_RESULT", resultInfo);
                            intent.putExtra("index", index);
                            intent.putExtra("examinfo",examListInfo);
                            startActivity(intent);
                            NewExamContentActivity.this.finish();
                        } else {
                            // Only this one exact message closes the exam screen. Any other
                            // non-success message is shown as a toast and the user stays on the
                            // paper.
                            if(httpResult.getMessage().equals("等待阅卷 :)")){
                                showToast(httpResult.getMessage());
                                NewExamContentActivity.this.finish();
                            }else{
                                showToast(httpResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        showToast(info.getRetDetail());
                    }
                });
    }
    List<View> viewItems = new ArrayList<View>();

    /**
     * Called once from the tick that reaches 00:00. The toast is shown first, and the answers are
     * submitted 2000 ms later on the main thread.
     */
    public void showExamTimeEnd() {
        showToast("考试时间结束！将自动提交考试成绩");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadExamination(questionInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Sets isPause and stops the countdown while the confirm dialog is open; cancelling the dialog
     * restarts it.
     */
    public void SumbitExam(String title,String message,int dlgType){
        isPause=true;
        showExamDialog(title,message,dlgType);
        Message msg=new Message();
        msg.what=0;
        handlerStopTime.sendMessage(msg);
    }
    /**
     * Shared by the submit flow (dlgType 2) and the quit flow (any other value). Confirm either
     * uploads the answers or just finishes, without submitting.
     */
    public void showExamDialog(String title, String msg,final int dlgType) {
        final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        Window window=alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content=(TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel=(Button)window.findViewById(R.id.btn_cancel);
        Button btn_confim=(Button)window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPause=false;
                // Restarts the countdown only when there is a limit, matching the rule in
                // onResume.
                if(time!=0){
                    Message msg=new Message();
                    msg.what=1;
                    handlerStopTime.sendMessage(msg);
                }
            }
        });
        // Dismissing by the back key or an outside tap follows the same path as Cancel, so the
        // timer is never left stopped.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btn_cancel.performClick();//返回键或点外面关掉也同取消，继续计时
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if(dlgType==2){
                    try {
                        uploadExamination(questionInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    NewExamContentActivity.this.finish();
                }
            }
        });
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller with ViewPagerScroller. If the
     * field cannot be found or set, the errors are ignored and the pager keeps its default
     * scrolling.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * The back area and the back key both show the quit dialog and stop the timer. Previous and
     * next move one page; the pull bar opens the question grid.
     */
    public void initListener(){
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause=true;
                showExamDialog("退出提示","是否放弃考试？",1);
                Message msg=new Message();
                msg.what=0;
                handlerStopTime.sendMessage(msg);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                tv_exam_total.setText((position + 1) + " / " + dataItems.size());
                // On the last page, the next button's label changes to the submit text and Next
                // starts submission instead of paging.
                if((position+1)==dataItems.size()){
                    btn_exam_next.setText("交卷");
                }else{
                    btn_exam_next.setText("下一题");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page 0 has no previous page, so a toast is shown instead of moving.
        btn_exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem()==0){
                    ToastUtil.showToast("已经是第一题");
                }else{
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                }
            }
        });
        btn_exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission starts only from the last page, so reaching it by the grid then
                // pressing the button also submits.
                if((viewPager.getCurrentItem()+1)==viewItems.size()){
                    for(int i=0;i<questionInfos.size();i++){
                        SaveQuestionInfo questionInfo=questionInfos.get(i);
                        // Every "♩" character is stripped before the empty check, so a selection
                        // made only of that character counts as unanswered. One such answer
                        // switches to the "unfinished paper" prompt.
                        String ans=questionInfo.getQuestionSelect().replaceAll("♩","");
                        if(ans.equals("")){
                            SumbitExam("交卷提醒", "试卷未做完，是否确认提交考试",2);
                            return;
                        }
                    }
                    SumbitExam("交卷提醒", "是否确认提交考试",2);
                }else{
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            }
        });
        ll_exam_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExamPopwindow();
            }
        });
    }
    //计时器
    private int time;
    /**
     * Runs on the main thread for each Timer tick and moves the display back one second. From
     * 45:00 the first tick sets second to 59 and minute to 44, showing "44:59". Minutes and
     * seconds below 10 are shown with a leading zero.
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // The label turns red once fewer than two whole minutes remain, e.g. from 01:59 down.
            if(minute<2){
                timeLimitTv.setTextColor(Color.RED);
            }else{
                timeLimitTv.setTextColor(Color.BLACK);
            }
            // At 00:00 the countdown ends: the first time, auto-submit is triggered. Then the
            // timer is cancelled and cleared so startTime would build a new one.
            if(minute==0){
                if(second==0){
                    isFirst++;
                    if(isFirst==1){
                        showExamTimeEnd();
                    }
                    timeLimitTv.setText("00:00");
                    if(timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    if(timerTask!=null){
                        timerTask=null;
                    }
                }else{
                    second--;
                    if(second>=10){
                        timeLimitTv.setText("0"+minute+":"+second);
                    }else{
                        timeLimitTv.setText("0"+minute+":0"+second);
                    }
                }
            }else{
                // At a whole minute, the seconds wrap to 59 and a minute is taken off. For
                // example, 10:00 becomes 09:59.
                if(second==0){
                    second=59;
                    minute--;
                    if(minute>=10){
                        timeLimitTv.setText(minute+":"+second);
                    }else{
                        timeLimitTv.setText("0"+minute+":"+second);
                    }
                }else{
                    second--;
                    if(second>=10){
                        if(minute>=10){
                            timeLimitTv.setText(minute+":"+second);
                        }else{
                            timeLimitTv.setText("0"+minute+":"+second);
                        }
                    }else{
                        if(minute>=10){
                            timeLimitTv.setText(minute+":0"+second);
                        }else{
                            timeLimitTv.setText("0"+minute+":0"+second);
                        }
                    }
                }
            }
        }
    };
    /**
     * Message 0 stops and message 1 starts the countdown. Sending these through the main looper
     * keeps start and stop calls in order with each other.
     */
    private Handler handlerStopTime=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set whenever the countdown is stopped on purpose. onResume restarts the timer only when this
     * flag is set.
     */
    boolean isPause=false;
    @Override
    protected void onPause() {
        isPause=true;
        Message msg=new Message();
        msg.what=0;
        handlerStopTime.sendMessage(msg);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Restarts only after a pause and only when there is a time limit.
        if(isPause&&time!=0){
            Message msg=new Message();
            msg.what=1;
            handlerStopTime.sendMessage(msg);
            isPause=false;
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        stopTime();
        // Setting both to -1 keeps the minute==0 and second==0 branch from being reached, so a
        // tick queued before destruction cannot start the auto-submit.
        minute=-1;
        second=-1;
        if(showSubmitDlg!=null&&showSubmitDlg.isShowing()){
            showSubmitDlg.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause=true;
            showExamDialog("退出提示","是否放弃考试？",1);
            Message msg=new Message();
            msg.what=0;
            handlerStopTime.sendMessage(msg);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Builds a fresh TimerTask every time, because a TimerTask that has been scheduled cannot be
     * scheduled again. The zero delay makes the first tick fire at once.
     */
    private void startTime() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handlerTime.sendMessage(msg);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }
    /**
     * Cancels and clears both objects, so the next startTime creates a new Timer and task.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Rotates the image from 180 to 0 degrees about its centre over 200 ms, and keeps the final
     * angle after the animation ends.
     */
    public static void rotateArrowDownAnimation(ImageView iv) {
        if (null != iv) {
            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    /**
     * Opens a bottom popup grid with one numbered button per question. Tapping one jumps to that
     * page and closes the popup.
     */
    public void showExamPopwindow() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_exam_select, null);
        mPopWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT , true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setAnimationStyle(R.style.ExamSelectDialogAnimation);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable, so that tapping outside
        // the popup dismisses it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.update();
        GridView gridview = (GridView) contentView.findViewById(R.id.gv_eaxm_select);
        List<String> stringList=new ArrayList<>();
        // Labels run from 1 to the question count, so grid position equals pager index.
        for(int i=0;i<questionInfos.size();i++){
            stringList.add(""+(i+1));
        }
        GridViewAdapter gridViewAdapter=new GridViewAdapter(this,stringList);
        gridview.setAdapter(gridViewAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewPager.setCurrentItem(position);
                mPopWindow.dismiss();
            }
        });
        // The anchor is a freshly inflated copy of the activity layout. It only gives
        // showAtLocation a view for placing the popup at the bottom.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_new_exam_content, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }
    /**
     * The grid adapter reads this to highlight the current question.
     */
    public int getIndex(){
        return viewPager.getCurrentItem();
    }
    /**
     * Colours each question-number button: the current page gets the index style. Otherwise the
     * style depends on whether questionInfos holds a selection for that position.
     */
    public class GridViewAdapter extends BaseAdapter {

        private List<String> list;
        private Context context;
        private Button button;
        LayoutInflater layoutInflater;
        public GridViewAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            this.layoutInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is not reused. The button
            // field therefore ends up holding the last button bound.
            View view = layoutInflater.inflate(R.layout.item_exam_gridview, null);
            button = (Button) view.findViewById(R.id.btn_exam_selectitem);
            button.setText(list.get(position));
            if(getIndex()==position){
                button.setBackgroundResource(R.drawable.btn_exam_index);
                button.setTextColor(getResources().getColor(R.color.exam_indexout));
            }else{
                // Only a truly empty string counts as unanswered here. Unlike the check before
                // submitting, a selection made only of "♩" characters shows as answered.
                if(questionInfos.get(position).getQuestionSelect().equals("")){
                    button.setBackgroundResource(R.drawable.btn_exam_select);
                    button.setTextColor(getResources().getColor(R.color.exam_indexout));
                }else{
                    button.setBackgroundResource(R.drawable.btn_exam_selected);
                    button.setTextColor(getResources().getColor(R.color.exam_selectedout));
                }
            }
            return view;
        }
    }
}
