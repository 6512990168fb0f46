/*
 * Runs a timed exam screen: it reads the chosen exam from the launching intent, downloads its
 * questions, shows one question per pager page, counts the remaining time down and uploads the
 * answers, then opens the result screen. A background Timer ticks once a second by posting to
 * handlerTime, which updates minute, second and the clock label on the main thread. Starting and
 * stopping the countdown goes through messages 1 and 0 on handlerStopTime, sent by the lifecycle
 * callbacks, the exit and submit dialogs and the question loader. The countdown starts only after
 * the questions load, and a time limit of zero means no countdown at all.
 */
package exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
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
import com.sytanix.qz.widget.ViewPagerScroller;
import com.sytanix.qz.widget.VoteSubmitViewPager;

import exam.bean.AnSwerInfo;
import exam.bean.ItemInfo;
import exam.bean.ThemeInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamContentActivity extends BaseActivity {

    /**
     * Disabled for pulling and only used as a loading spinner, shown from initViews until the
     * question request finishes.
     */
    SwipeRefreshLayout refreshLayout;

    ExaminationSubmitAdapter pagerAdapter;

    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<>();

    /**
     * Answers that uploadExamination sends, both on manual submit and when time runs out.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();

    AlertDialog showSubmitDlg;

    VoteSubmitViewPager viewPager;

    //activity_exam_content.xml
    RelativeLayout examBackRat;
    TextView examTitleTv, timeLimitTv;
    ExamListInfo examListInfo;


    /**
     * One entry per question, built in getExamContent; viewItems holds the page view at the same
     * position.
     */
    List<AnSwerInfo> dataItems = new ArrayList<>();

    /**
     * 考试倒计时的分钟数
     */
    int minute = 0;

    /**
     * 考试倒计时的秒数
     */
    int second = 0;

    private String ExamID = "";
    Timer timer;
    TimerTask timerTask;
    /**
     * 判断是否暂停
     */
    boolean isPause = false;

    List<View> viewItems = new ArrayList<>();
    /**
     * Received from the launching intent and passed through unchanged to the result screen.
     */
    int index;

    /**
     * Set when the questions finish loading; submitAnswer subtracts it from the current time to
     * get the time used.
     */
    String startTime;

    /**
     * Counts ticks that find the clock at 00:00, so showExamTimeEnd runs on the first such tick
     * only, even if another tick is already queued.
     */
    int isFirst;

    /**
     * Total exam length in seconds; 0 means unlimited, in which case the countdown is never
     * started or resumed.
     */
    private int time;


    /**
     * Runs on the main thread, so the Timer thread can change the label through it. Each message
     * is one second. Example from 30:00: second is 0 and minute is not, so it becomes 29:59; from
     * 00:01 it shows 00:00, and the next tick finds both zero and ends the exam.
     */
    Handler handlerTime = new Handler() {
        public void handleMessage(Message msg) {
            // The label turns red once fewer than two whole minutes remain, e.g. from 01:59 down.
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }
            // 判断分钟数
            if (minute == 0) {
                if (second == 0) {
                    isFirst++;
                    if (isFirst == 1) {
                        showExamTimeEnd();
                    }
                    // Stops the Timer here as well as in stopTime, so no further zero ticks arrive
                    // after time is up.
                    timeLimitTv.setText("00:00");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }

                } else {
                    // Minutes are 0 in this branch, so the prefix "0" + minute always renders as
                    // "00".
                    second--;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                if (second == 0) {
                    // Borrows one minute: 5:00 becomes 4:59. The seconds are always 59 here, so no
                    // seconds padding is needed.
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":0" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":0" + second);
                        }
                    }
                }
            }

        }
    };

    /**
     * Submits whatever answers are in questionInfos after a two second delay, giving the toast
     * time to be seen before the result screen replaces this one.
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
     * 设置选中的page的item
     *
     * @param index
     */
    public void setCurrentView(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * 交卷操作
     */
    public void SumbitExam(String title, String message, int dlgType) {
        isPause = true;
        showExamDialog(title, message, dlgType);
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
    }

    /**
     * dlgType 2 means confirm uploads the answers; any other value means confirm closes the exam
     * without submitting. Cancel always resumes the countdown unless the exam is untimed.
     */
    public void showExamDialog(String title, String msg, int dlgType) {

        final AlertDialog alertDialog = new AlertDialog.Builder(ExamContentActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);

        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);

        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPause = false;
                if (time != 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    handlerStopTime.sendMessage(msg);
                }
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Routes a back press or an outside tap through the cancel button, so every way of
                // dismissing without confirming also restarts the clock.
                btn_cancel.performClick();//返回键或点外面关掉也同取消，继续计时
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (dlgType == 2) {
                    try {
                        uploadExamination(questionInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }

            }
        });
    }


    /**
     * 考试计时的handle
     */
    private Handler handlerStopTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stopTime();
                    break;
                case 1:
                    startTime();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        stopTime();
        // With minute at -1 the tick handler can no longer reach its 00:00 branch, so a tick still
        // queued after destruction does not start an automatic submission.
        minute = -1;
        second = -1;
        if (showSubmitDlg != null && showSubmitDlg.isShowing()) {
            showSubmitDlg.dismiss();
        }

        super.onDestroy();
    }


    /**
     * 做完题上传结果
     *
     * @param saveQuestionInfoList
     * @throws JSONException
     */
    public void uploadExamination(List<SaveQuestionInfo> saveQuestionInfoList) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExamId", ExamID);

        JSONArray jsonArray = new JSONArray();
        JSONObject object1;
        for (int i = 0; i < saveQuestionInfoList.size(); i++) {
            object1 = new JSONObject();
            SaveQuestionInfo saveQuestionInfo = saveQuestionInfoList.get(i);
            object1.put("QuestionId", saveQuestionInfo.getQuestionId());
            object1.put("Answer", saveQuestionInfo.getQuestionSelect());
            jsonArray.put(i, object1);
        }
        jsonObject.put("Data", jsonArray);
        submitAnswer(jsonObject);
    }


    /**
     * Sends the JSON body asynchronously with the user's sign as the ASPXAUTH header. A response
     * Type of 1 is treated as success: its Data object becomes the result, and the result screen
     * replaces this one. Any other Type shows the server's message and stays on the exam.
     */
    public void submitAnswer(JSONObject jsonObject) {
        String url = "https://exam-portal.example/api/mobile/UpdateUserExam?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParamJson(jsonObject.toString())
                .setRequestType(1).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                LogUtils.e("submitAnswer", info.getRetDetail());
                if (httpResult.getType() == 1) {
                    JSONObject childJson = new JSONObject(info.getRetDetail()).getJSONObject("Data");
                    ExamResultInfo resultInfo = JsonUitl.stringToObject(childJson.toString(), ExamResultInfo.class);
                    Intent intent = new Intent(ExamContentActivity.this, ExamResultActivity.class);
                    // Time used is measured from when the questions finished loading, not from
                    // when this screen opened.
                    resultInfo.setUserTime(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), startTime));
                    intent.putExtra("EXAM_RESULT", resultInfo);
                    intent.putExtra("index", index);
                    intent.putExtra("examinfo", examListInfo);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(httpResult.getMessage());
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });

    }

    @Override
    protected void onPause() {
        // Stops the countdown whenever the screen leaves the foreground, so background time is not
        // counted against the exam.
        isPause = true;
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts only if something paused the clock and the exam is timed.
        if (isPause && time != 0) {
            Message msg = new Message();
            msg.what = 1;
            handlerStopTime.sendMessage(msg);
            isPause = false;
        }
        super.onResume();
    }

    /**
     * 开始计时
     */
    private void startTime() {
        // Cancels any earlier task first, so two tasks never tick together and halve the real time
        // per displayed second.
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A cancelled Timer cannot schedule again; stopTime sets it to null, so a fresh one is
        // created here after every stop.
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                handlerTime.sendMessage(msg);
            }
        };
        // No initial delay, so the first tick happens immediately and a 30 minute exam shows 29:59
        // right away.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and asks before abandoning, with the clock stopped while the
        // dialog is up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            showExamDialog("退出提示", "是否放弃考试？", 1);
            Message msg = new Message();
            msg.what = 0;
            handlerStopTime.sendMessage(msg);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 停止计时
     */
    private void stopTime() {
        // Both objects are set to null so startTime knows to build a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_content);
        // initViews must run before loadDatas, which writes the title into examTitleTv and needs
        // the views found.
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // Shows the spinner as a load indicator while keeping users from triggering a pull to
        // refresh.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);

        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
        examBackRat = (RelativeLayout) findViewById(R.id.examBackRat);
        examTitleTv = (TextView) findViewById(R.id.examTitleTv);
        timeLimitTv = (TextView) findViewById(R.id.timeLimitTv);
        // Needs viewPager, so it runs after the pager is looked up.
        initViewPagerScroll();
    }

    public void loadDatas() {
        // Expects the examinfo extra to be present; its TimeLimit must be a whole number of
        // minutes, or parseInt throws.
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        examTitleTv.setText(examListInfo.getExamTitle());
        ExamID = String.valueOf(examListInfo.getExamId());
        index = getIntent().getIntExtra("index", 0);
        // Minutes to seconds, e.g. a limit of "45" gives 2700 seconds, which splits below into
        // minute 45 and second 0.
        time = Integer.parseInt(examListInfo.getTimeLimit()) * 60;
        LogUtils.e("getTimeLimit", examListInfo.getTimeLimit() + "   ");
        if (time != 0) {
            //即时转化
            minute = time;
            second = 0;
            minute = time / 60;
            second = time - minute * 60;
        }
        getExamContent(ExamID);
    }

    /**
     * Posts the exam id and parses Data.ThemeInfoList into themes and their options, then converts
     * them into the answer models the pager adapter uses. The clock starts, the spinner stops and
     * the pager is filled only if at least one question arrives; with an empty list the spinner
     * keeps running and no countdown begins.
     */
    public void getExamContent(String examID) {
        String url = "https://exam-portal.example/api/mobile/GetExam?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id", examID);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject object = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = object.getJSONArray("ThemeInfoList");
                List<ThemeInfo> themeInfoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectChild = jsonArray.getJSONObject(i);

                    ThemeInfo themeInfo = new ThemeInfo(objectChild.getInt("ThemeId"), objectChild.getString("ThemeTitle"),
                            objectChild.getString("ThemeType"), objectChild.getDouble("ThemeScore"));
                    JSONArray jsonArrayChild = objectChild.getJSONArray("ItemInfo");
                    List<ItemInfo> itemInfoList = new ArrayList<>();
                    for (int j = 0; j < jsonArrayChild.length(); j++) {
                        JSONObject objectChildTwo = jsonArrayChild.getJSONObject(j);
                        ItemInfo itemInfo = new ItemInfo(objectChildTwo.getString("ThemeItemFlag"), objectChildTwo.getString("ThemeItemTitle"));
                        itemInfoList.add(itemInfo);
                    }
                    themeInfo.setItemInfoList(itemInfoList);
                    themeInfoList.add(themeInfo);
                }

                if (themeInfoList != null && themeInfoList.size() > 0) {
                    for (ThemeInfo themeInfo : themeInfoList) {
                        AnSwerInfo anSwerInfo = new AnSwerInfo();
                        anSwerInfo.setQuestionId(themeInfo.getThemeId() + "");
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
                    // Inflates one page view per question, so viewItems and dataItems stay the
                    // same length for the adapter.
                    for (int i = 0; i < dataItems.size(); i++) {
                        viewItems.add(getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null));
                    }
                    // An untimed exam only gets a label; no Timer is started.
                    if (time == 0) {
                        timeLimitTv.setText("无限制");
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        handlerStopTime.sendMessage(msg);
                    }
                    startTime = TimeUtil.getNowTime();
                    refreshLayout.setRefreshing(false);
                    pagerAdapter = new ExaminationSubmitAdapter(ExamContentActivity.this, viewItems, dataItems);
                    viewPager.setAdapter(pagerAdapter);
                    // Keeps every question page alive instead of recreating them, so pages are not
                    // rebuilt while the user moves between questions.
                    viewPager.setOffscreenPageLimit(dataItems.size());
                    viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Hides the spinner and shows the failure detail; the countdown is not started.
                refreshLayout.setRefreshing(false);
                showToast(info.getRetDetail());
            }
        });
    }


    /**
     * Replaces the pager's private scroller by reflection with the custom ViewPagerScroller. Any
     * failure is ignored, and the pager keeps its default scrolling.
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

    public void initListener() {
        // The title bar back control behaves like the hardware back key: it pauses the clock and
        // asks before abandoning.
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause = true;
                showExamDialog("退出提示", "是否放弃考试？", 1);
                Message msg = new Message();
                msg.what = 0;
                handlerStopTime.sendMessage(msg);
            }
        });
    }


}
